/*
 * Turns the current row of a Cursor into one ViewSchueler, implementing IDataObjectFactory
 * directly rather than extending DataObjectFactory. getItem reads every column by name into the
 * matching setter: strings, ints, doubles, flags stored as integers and several dates parsed with
 * Global.StandardDbDateTimeFormat(). Foreign keys such as fidfiliale and fidfahrlehrer1 stay as
 * guid strings, because no related objects are looked up. Each date is parsed in its own try
 * block, so one bad date does not stop the others or the rest of the row.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObjectFactory;

public class ViewSchuelerFactory implements IDataObjectFactory<ViewSchueler> {
    @Override
    public ViewSchueler getItem(Cursor cursor) throws Exception {
        ViewSchueler objRet = new ViewSchueler();
        objRet.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        objRet.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        objRet.setFidschuelerstammdaten(cursor.getString(cursor.getColumnIndex("fidschuelerstammdaten")));

        objRet.setName(cursor.getString(cursor.getColumnIndex("name")));

        objRet.setVornamen(cursor.getString(cursor.getColumnIndex("vornamen")));

        objRet.setStrasse(cursor.getString(cursor.getColumnIndex("strasse")));

        objRet.setWohnort(cursor.getString(cursor.getColumnIndex("wohnort")));

        objRet.setAusbildungsklasse1(cursor.getString(cursor.getColumnIndex("ausbildungsklasse1")));

        objRet.setAusbildungsklasse2(cursor.getString(cursor.getColumnIndex("ausbildungsklasse2")));

        objRet.setAusbildungsklasse3(cursor.getString(cursor.getColumnIndex("ausbildungsklasse3")));

        objRet.setAusbildungsklasse4(cursor.getString(cursor.getColumnIndex("ausbildungsklasse4")));

        objRet.setVorhandeneklassen(cursor.getString(cursor.getColumnIndex("vorhandene_klassen")));

        objRet.setFidfiliale(cursor.getString(cursor.getColumnIndex("fidfiliale")));

        // karteinr is read as an int, so a non-numeric or fractional value in that column does not
        // reach the object as stored.
        objRet.setKarteinr(cursor.getInt(cursor.getColumnIndex("karteinr")));

        objRet.setTelefonfirma(cursor.getString(cursor.getColumnIndex("telefonfirma")));

        objRet.setTelefonmobil(cursor.getString(cursor.getColumnIndex("telefonmobil")));

        objRet.setTelefonprivat(cursor.getString(cursor.getColumnIndex("telefonprivat")));

        // Only a stored 1 gives true. For example, 0 or 2 both give false.
        objRet.setBf17(cursor.getInt(cursor.getColumnIndex("bf17")) == 1);

        // Each date column follows the same pattern. It reads the text, skips it when null or
        // blank, parses it otherwise, and logs any exception under Factory. On failure the setter
        // is never called, and the object keeps its constructed value.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("geburtsdatum"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setGeburtsdatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("geburtsdatum"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("last_change"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        // The two instructor references are stored as guid strings without loading the instructor
        // records.
        objRet.setFidfahrlehrer1(cursor.getString(cursor.getColumnIndex("fidfahrlehrer1")));
        objRet.setFidfahrlehrer2(cursor.getString(cursor.getColumnIndex("fidfahrlehrer2")));
        // zuzahlen and gezahlt are read as doubles, so amounts keep their fractional part, for
        // example 12.5 stays 12.5.
        objRet.setZuzahlen(cursor.getDouble(cursor.getColumnIndex("zuzahlen")));
        objRet.setGezahlt(cursor.getDouble(cursor.getColumnIndex("gezahlt")));
        objRet.setBankname(cursor.getString(cursor.getColumnIndex("bankname")));
        objRet.setRuecklaufnummer(cursor.getString(cursor.getColumnIndex("ruecklaufnummer")));

        // The column is named ruecklauf_datum while the setter is setRuecklaufdatum, so a rename
        // on either side must keep this mapping.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("ruecklauf_datum"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setRuecklaufdatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("ruecklauf_datum"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        objRet.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        objRet.setZusatzfeld1(cursor.getString(cursor.getColumnIndex("zusatzfeld1")));
        objRet.setZusatzfeld2(cursor.getString(cursor.getColumnIndex("zusatzfeld2")));
        objRet.setZusatzfeld3(cursor.getString(cursor.getColumnIndex("zusatzfeld3")));

        // A bad anmeldedatum is only logged and does not affect ausstellungsdatum or the other
        // dates parsed below.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("anmeldedatum"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setAnmeldedatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("anmeldedatum"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        objRet.setBehoerde(cursor.getString(cursor.getColumnIndex("behoerde")));
        // kostentraeger is taken as an int code rather than text.
        objRet.setKostentraeger(cursor.getInt(cursor.getColumnIndex("kostentraeger")));
        objRet.setVorhandeneklassen(cursor.getString(cursor.getColumnIndex("vorhandeneklassen")));
        objRet.setPreisliste1(cursor.getString(cursor.getColumnIndex("preisliste1")));
        // Each individuelle_preise flag is true only for a stored 1, and each is read right after
        // its own preisliste column.
        objRet.setIndividuelle_preise1(cursor.getInt(cursor.getColumnIndex("individuelle_preise1")) == 1);
        objRet.setPreisliste2(cursor.getString(cursor.getColumnIndex("preisliste2")));
        objRet.setIndividuelle_preise2(cursor.getInt(cursor.getColumnIndex("individuelle_preise2")) == 1);

        // The liste2 and liste3 validity dates are optional. When blank, they are left unset,
        // while the matching preisliste string is still copied.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("liste2_gueltig_ab"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setListe2_gueltig_ab(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("liste2_gueltig_ab"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        objRet.setPreisliste3(cursor.getString(cursor.getColumnIndex("preisliste3")));
        objRet.setIndividuelle_preise3(cursor.getInt(cursor.getColumnIndex("individuelle_preise3")) == 1);

        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("liste3_gueltig_ab"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setListe3_gueltig_ab(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("liste3_gueltig_ab"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("ausstellungsdatum"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setAusstellungsdatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("ausstellungsdatum"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        // atype and geburtsort are plain strings, and pflichttheorie is read as an int while
        // theoriestunden is a double, so a count like 12.5 is kept only in theoriestunden.
        objRet.setAtype(cursor.getString(cursor.getColumnIndex("atype")));

        objRet.setPflichttheorie(cursor.getInt(cursor.getColumnIndex("pflichttheorie")));

        objRet.setTheoriestunden(cursor.getDouble(cursor.getColumnIndex("theoriestunden")));

        objRet.setGeburtsort(cursor.getString(cursor.getColumnIndex("geburtsort")));

        // passbild is true only when the column holds exactly 1.
        objRet.setPassbild(cursor.getInt(cursor.getColumnIndex("passbild")) == 1);

        return objRet;
    }
}
