/*
 * Builds one SchuelerStammdaten from the cursor's current row. Text, number and integer-flag
 * columns are copied into setters in column order. Every date column is parsed inside its own try
 * block, so a bad date is logged and skipped rather than failing the row. The vorhandeneklassen
 * text is trimmed of bracketed groups before it is stored. The last step resolves the linked
 * Staat, Kurs and Anmeldegrund from the key columns read earlier, so it must follow their setters.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Anmeldegrund;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kurs;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.Staat;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SchuelerStammdatenFactory extends DataObjectFactory<SchuelerStammdaten> {
    /**
     * Reads only the row the cursor is on. Any exception from a read outside the date try blocks,
     * such as a failed getInt, leaves this method, and no partial object is returned.
     */
    @Override
    public SchuelerStammdaten getItem(Cursor cursor) throws Exception {
        SchuelerStammdaten schuelerStammdaten = new SchuelerStammdaten();

        schuelerStammdaten.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        schuelerStammdaten.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        schuelerStammdaten.setErteilungsart(cursor.getString(cursor.getColumnIndex("erteilungsart")));

        // Every date in this method follows the same pattern. A null or blank string skips the
        // setter, and a parse error is logged under Factory and the field left unset.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("anmeldedatum")))) {
                schuelerStammdaten.setAnmeldedatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("anmeldedatum"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        // The kurs column is kept as a plain name string. The Kurs object itself is resolved at
        // the end from the separate fidkurs guid.
        schuelerStammdaten.setKursName(cursor.getString(cursor.getColumnIndex("kurs")));
        schuelerStammdaten.setAnrede(cursor.getString(cursor.getColumnIndex("anrede")));
        schuelerStammdaten.setWeiterevornamen(cursor.getString(cursor.getColumnIndex("weiterevornamen")));
        schuelerStammdaten.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        schuelerStammdaten.setStaatsangehoerigkeit(cursor.getString(cursor.getColumnIndex("staatsangehoerigkeit")));
        schuelerStammdaten.setBehoerde(cursor.getString(cursor.getColumnIndex("behoerde")));

        schuelerStammdaten.setSprache(cursor.getString(cursor.getColumnIndex("sprache")));
        schuelerStammdaten.setFidanmeldegrund(cursor.getString(cursor.getColumnIndex("fidanmeldegrund")));
        // fidstaat is read as an integer, while the other fid columns here are strings. That is
        // why Staat is later fetched with getItem rather than getItemByGuid.
        schuelerStammdaten.setFidstaat(cursor.getInt(cursor.getColumnIndex("fidstaat")));
        schuelerStammdaten.setFidkurs(cursor.getString(cursor.getColumnIndex("fidkurs")));
        schuelerStammdaten.setGeburtsort(cursor.getString(cursor.getColumnIndex("geburtsort")));
        schuelerStammdaten.setGeburtsname(cursor.getString(cursor.getColumnIndex("geburtsname")));

        schuelerStammdaten.setZusatzfeld1(cursor.getString(cursor.getColumnIndex("zusatzfeld1")));
        schuelerStammdaten.setZusatzfeld2(cursor.getString(cursor.getColumnIndex("zusatzfeld2")));
        schuelerStammdaten.setZusatzfeld3(cursor.getString(cursor.getColumnIndex("zusatzfeld3")));
        schuelerStammdaten.setRuecklaufnummer(cursor.getString(cursor.getColumnIndex("ruecklaufnummer")));

        // Every bracketed group is removed, together with the whitespace before it. For example,
        // "B (2019), A1 (2020)" becomes "B, A1". The pattern stops at the first closing bracket,
        // so "B (x (y) z)" becomes "B z)". An opening bracket with no closing one is kept as is.
        String vorhandeneklassen = cursor.getString(cursor.getColumnIndex("vorhandeneklassen"));
        // A null column value skips the replace and is stored as null.
        if (vorhandeneklassen != null) {
            vorhandeneklassen = vorhandeneklassen.replaceAll("\\s*\\([^)]*\\)", "");
        }
        schuelerStammdaten.setVorhandeneklassen(vorhandeneklassen);
        schuelerStammdaten.setSchalterstunden(cursor.getDouble(cursor.getColumnIndex("schalterstunden")));

        // Like every flag in this method, sehhilfe is true only when the stored integer is exactly
        // 1.
        schuelerStammdaten.setSehhilfe(cursor.getInt(cursor.getColumnIndex("sehhilfe")) == 1);

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("ausstellungsdatum")))) {
                schuelerStammdaten.setAusstellungsdatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("ausstellungsdatum"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        schuelerStammdaten.setAusstellungsbehoerde(cursor.getString(cursor.getColumnIndex("ausstellungsbehoerde")));

        // probezeit is read as a date, not a duration, and is parsed like the other date columns.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("probezeit")))) {
                schuelerStammdaten.setProbezeit(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("probezeit"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        schuelerStammdaten.setBankname(cursor.getString(cursor.getColumnIndex("bankname")));
        schuelerStammdaten.setKontoinhaber(cursor.getString(cursor.getColumnIndex("kontoinhaber")));
        schuelerStammdaten.setBlz(cursor.getString(cursor.getColumnIndex("blz")));

        schuelerStammdaten.setRechnungsanschrift_name(cursor.getString(cursor.getColumnIndex("rechnungsanschrift_name")));
        schuelerStammdaten.setRechnungsanschrift_firma(cursor.getString(cursor.getColumnIndex("rechnungsanschrift_firma")));
        schuelerStammdaten.setRechnungsanschrift_strasse(cursor.getString(cursor.getColumnIndex("rechnungsanschrift_strasse")));
        schuelerStammdaten.setRechnungsanschrift_ort(cursor.getString(cursor.getColumnIndex("rechnungsanschrift_ort")));

        // kostentraeger is an integer, while the three preisliste columns are text. Each
        // preisliste has its own individuelle_preise flag, and lists 2 and 3 each carry a
        // gueltig_ab date parsed below.
        schuelerStammdaten.setKostentraeger(cursor.getInt(cursor.getColumnIndex("kostentraeger")));
        schuelerStammdaten.setPreisliste1(cursor.getString(cursor.getColumnIndex("preisliste1")));
        schuelerStammdaten.setIndividuelle_preise1(cursor.getInt(cursor.getColumnIndex("individuelle_preise1")) == 1);
        schuelerStammdaten.setPreisliste2(cursor.getString(cursor.getColumnIndex("preisliste2")));
        schuelerStammdaten.setIndividuelle_preise2(cursor.getInt(cursor.getColumnIndex("individuelle_preise2")) == 1);

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("liste2_gueltig_ab")))) {
                schuelerStammdaten.setListe2_gueltig_ab(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("liste2_gueltig_ab"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        schuelerStammdaten.setPreisliste3(cursor.getString(cursor.getColumnIndex("preisliste3")));

        schuelerStammdaten.setFidfahrlehrer1(cursor.getString(cursor.getColumnIndex("fidfahrlehrer1")));
        schuelerStammdaten.setFidfahrlehrer2(cursor.getString(cursor.getColumnIndex("fidfahrlehrer2")));

        schuelerStammdaten.setIndividuelle_preise3(cursor.getInt(cursor.getColumnIndex("individuelle_preise3")) == 1);


        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("liste3_gueltig_ab")))) {
                schuelerStammdaten.setListe3_gueltig_ab(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("liste3_gueltig_ab"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        // These amount and hour totals are copied exactly as stored. Nothing here recomputes them
        // or checks them against each other, for example zuzahlen against gezahlt.
        schuelerStammdaten.setZuzahlen(cursor.getDouble(cursor.getColumnIndex("zuzahlen")));
        schuelerStammdaten.setGezahlt(cursor.getDouble(cursor.getColumnIndex("gezahlt")));

        schuelerStammdaten.setBerechnet(cursor.getDouble(cursor.getColumnIndex("berechnet")));
        schuelerStammdaten.setTheoriestunden(cursor.getDouble(cursor.getColumnIndex("theoriestunden")));

        schuelerStammdaten.setPflichttheorie(cursor.getInt(cursor.getColumnIndex("pflichttheorie")));
        schuelerStammdaten.setAusbildungskartei(cursor.getString(cursor.getColumnIndex("ausbildungskartei")));
        schuelerStammdaten.setFlmaxid(cursor.getInt(cursor.getColumnIndex("flmaxid")));
        schuelerStammdaten.setAusweisnummer(cursor.getString(cursor.getColumnIndex("ausweisnummer")));
        schuelerStammdaten.setFamilienstand(cursor.getString(cursor.getColumnIndex("familienstand")));

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("ruecklauf_datum")))) {
                schuelerStammdaten.setRuecklauf_datum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("ruecklauf_datum"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        schuelerStammdaten.setKontonummer(cursor.getString(cursor.getColumnIndex("kontonummer")));

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("datum_letzter_kontoeintrag")))) {
                schuelerStammdaten.setDatum_letzter_kontoeintrag(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_letzter_kontoeintrag"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("datum_letzte_leistung")))) {
                schuelerStammdaten.setDatum_letzte_leistung(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_letzte_leistung"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        schuelerStammdaten.setSelbstzahler(cursor.getInt(cursor.getColumnIndex("selbstzahler")) == 1);

        // The six teilbetrag columns are copied one to one as doubles, the same way
        // RechnungFactory copies its own teilbetrag columns.
        schuelerStammdaten.setTeilbetrag1(cursor.getDouble(cursor.getColumnIndex("teilbetrag1")));
        schuelerStammdaten.setTeilbetrag2(cursor.getDouble(cursor.getColumnIndex("teilbetrag2")));
        schuelerStammdaten.setTeilbetrag3(cursor.getDouble(cursor.getColumnIndex("teilbetrag3")));
        schuelerStammdaten.setTeilbetrag4(cursor.getDouble(cursor.getColumnIndex("teilbetrag4")));
        schuelerStammdaten.setTeilbetrag5(cursor.getDouble(cursor.getColumnIndex("teilbetrag5")));
        schuelerStammdaten.setTeilbetrag6(cursor.getDouble(cursor.getColumnIndex("teilbetrag6")));

        schuelerStammdaten.setKostentraeger_zu_zahlen(cursor.getDouble(cursor.getColumnIndex("kostentraeger_zu_zahlen")));
        schuelerStammdaten.setKostentraeger_berechnet(cursor.getDouble(cursor.getColumnIndex("kostentraeger_berechnet")));

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("datum_letzte_fahrstunde")))) {
                schuelerStammdaten.setDatum_letzte_fahrstunde(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_letzte_fahrstunde"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        schuelerStammdaten.setFid_letzter_fahrlehrer(cursor.getString(cursor.getColumnIndex("fid_letzter_fahrlehrer")));
        schuelerStammdaten.setAtype(cursor.getString(cursor.getColumnIndex("atype")));
        schuelerStammdaten.setAbrechnungsart(cursor.getString(cursor.getColumnIndex("abrechnungsart")));

        // last_change is parsed like the other dates, so a bad timestamp leaves it unset rather
        // than failing the row.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                schuelerStammdaten.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("datum_letzte_theoriestunde")))) {
                schuelerStammdaten.setDatum_letzte_theoriestunde(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_letzte_theoriestunde"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        schuelerStammdaten.setPassbild(cursor.getInt(cursor.getColumnIndex("passbild")) == 1);
        schuelerStammdaten.setListen_Flag(cursor.getInt(cursor.getColumnIndex("listen_flag")) == 1);

        // These three lookups read fidstaat, fidkurs and fidanmeldegrund back through getters, so
        // they must run after those setters. Each SchuelerStammdaten built triggers three more
        // lookups.
        schuelerStammdaten.setStaat(Staat.getItem(Staat.class, schuelerStammdaten.getFidstaat()));
        schuelerStammdaten.setKurs(Kurs.getItemByGuid(Kurs.class, schuelerStammdaten.getFidkurs()));
        schuelerStammdaten.setAnmeldegrund(Anmeldegrund.getItemByGuid(Anmeldegrund.class, schuelerStammdaten.getFidanmeldegrund()));

        return schuelerStammdaten;
    }
}
