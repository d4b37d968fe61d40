/*
 * Models one booked service record in table leistungen and renders it for exchange as a
 * pipe-separated line via toMobiDataString. It links Schueler, Steuersatz, Filiale and
 * Ausbildungsklasse by foreign keys, and it maps two-letter type codes to Leistungstyp and back.
 * Each relation setter stores the object and copies its key into the matching Fid field, and
 * toMobiDataString re-reads an object from the database when the cached one no longer matches that
 * field. init sets the Erfassungsart marker from the sign of the fsmid, and isSynced decides sync
 * state either from that sign or from the cloud sync tables.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.text.TextUtils;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.LeistungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.LeistungBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@ORObject(tableName = "leistungen", primaryKeyColumn = "_id")
public class Leistung extends LeistungBase implements ILeistung {
    /**
     * Erfassungsart markers; init chooses between NL and EL.
     */
    public static final String Erfassungsart_NeuerLeistungssatz = "NL";
    public static final String Erfassungsart_GeaenderterLeistungssatz = "EL";
    public static final String Erfassungsart_GeloeschterLeistungssatz = "GL";

    public Leistung() {
        this(null);
    }

    /**
     * Sets fsmid to 0, which init treats as a new record; the two-argument constructor does not
     * set fsmid.
     */
    public Leistung(String vk) {
        setFsmid(0);
        setVk(vk);
    }

    public Leistung(String vk, String guid) {
        setVk(vk);
        setGuid(guid);
    }

    @Override
    public IDataObjectFactory<Leistung> getFactory() {
        return new LeistungFactory();
    }


    @ORRelation(dataObjectClass= Schueler.class, foreignKeyFieldName = "Fidschueler", primaryKeyTableName = "schueler", primaryKeyColumnName = "guid")
    private Schueler Schueler;

    public void setSchueler(Schueler value) {
        notifyPropertyChanged("Schueler", value, Schueler);
        Schueler = value;
        // Every relation setter follows this order: notify with the new and old value, store the
        // object, then copy its key into the foreign key field, or null when the object is null.
        String id = value != null ? value.getGuid() : null;
        setFidschueler(id);
    }


    @ORRelation(dataObjectClass= Steuersatz.class, foreignKeyFieldName = "Fidsteuer", primaryKeyTableName = "steuersaetze", primaryKeyColumnName = "guid")
    private Steuersatz Steuersatz;


    public Steuersatz getSteuersatz() {
        return Steuersatz;
    }
    public void setSteuersatz(Steuersatz value) {
        notifyPropertyChanged("Steuersatz", value, Steuersatz);
        Steuersatz = value;
        // Steuersatz is keyed by Kennung, not by guid, so Fidsteuer holds a Kennung.
        String id = value != null ? value.getKennung() : null;
        setFidsteuer(id);
    }

    @ORRelation(dataObjectClass= Filiale.class, foreignKeyFieldName = "Fidfiliale", primaryKeyTableName = "filialen", primaryKeyColumnName = "guid")
    private Filiale Filiale;

    public Filiale getFiliale() {
        return Filiale;
    }

    public void setFiliale(Filiale value) {
        notifyPropertyChanged("Filiale", value, Filiale);
        Filiale = value;

        String id = value != null ? value.getGuid() : null;
        setFidfiliale(id);
    }

    @ORRelation(dataObjectClass= Ausbildungsklasse.class, foreignKeyFieldName = "Fidausbildungsklasse", primaryKeyTableName = "ausbildungsklassen", primaryKeyColumnName = "guid")
    private Ausbildungsklasse Ausbildungsklasse;

    public Ausbildungsklasse getAusbildungsklasse() {
        return Ausbildungsklasse;
    }

    public void setAusbildungsklasse(Ausbildungsklasse value) {
        notifyPropertyChanged("Ausbildungsklasse", value, Ausbildungsklasse);
        Ausbildungsklasse = value;

        String id = value != null ? value.getGuid() : null;
        setFidausbildungsklasse(id);
    }

    public Schueler getSchueler() {
        return Schueler;
    }

    public boolean vorabmodus() {
        // A Leistung without a Datum counts as vorabmodus.
        return Datum == null;
    }

    public boolean abgerechnet() {
        // Counts as abgerechnet when there is no Vk or when the Berechnet flag is set.
        return Global.isNullOrBlank(getVk()) || getBerechnet();
    }

    public Leistungstyp getLeistungstyp() {
        return getLeistungstyp(Leistungstypkennzeichen);
    }

    public void init() throws Exception {
        // Flag ob neue Leistung erstellt wurde
        if (getFsmid() != 0) {
            // A negative fsmid marks a locally created record (see MobiData.getNewFsmId) and gives
            // NL, a positive one gives EL, and 0, as set by the one-argument constructor, also
            // gives NL; for example -1001 yields NL and 42 yields EL.
            if (getFsmid() < 0)
                setErfassungsartkennzeichen(Erfassungsart_NeuerLeistungssatz);
            else
                setErfassungsartkennzeichen(Erfassungsart_GeaenderterLeistungssatz);
        } else
            setErfassungsartkennzeichen(Erfassungsart_NeuerLeistungssatz);
        // Clears the dirty flag so that setting the marker alone is not seen as an unsaved change.
        setDirty(false);
    }

    public String toMobiDataString() throws Exception {

        Filiale filiale = getFiliale();
        // Uses the cached Filiale only while its guid still equals Fidfiliale; otherwise the row
        // is loaded by guid, so a foreign key changed without the setter still exports the
        // matching Kennung.
        if (filiale == null || !TextUtils.equals(filiale.getGuid(), Fidfiliale))
            filiale = getItemByGuid(Filiale.class, Fidfiliale);

        Ausbildungsklasse ausbildungsklasse = getAusbildungsklasse();
        if (ausbildungsklasse == null || !TextUtils.equals(ausbildungsklasse.getGuid(), Fidausbildungsklasse))
            ausbildungsklasse = getItemByGuid(Ausbildungsklasse.class, Fidausbildungsklasse);

        Steuersatz steuersatz = getSteuersatz();
        if (steuersatz == null || !TextUtils.equals(steuersatz.getKennung(), Fidsteuer))
            steuersatz = getItem(Steuersatz.class, "kennung = ?", new String[]{Fidsteuer});

        Schueler schueler = getSchueler();
        if (schueler == null || !TextUtils.equals(schueler.getGuid(), Fidschueler))
            schueler = getItemByGuid(Schueler.class, Fidschueler);

        // Fourteen fields, each followed by a pipe: date, type code padded to 2, Filiale Kennung
        // padded to 3, Ausbildungsklasse Kennung padded to 2, description, amount, tax Kennung,
        // Berechnet flag, fsmid, 0, invoice number, invoice date or the fixed 00010101 when
        // absent, 0, and the student's Karteinr; missing related objects and a null description
        // become empty fields.
        String text = String.format(Locale.GERMAN, "%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
                Global.MobiDataDateFormat().format(getDatum()),
                Global.rightPad(getLeistungstypkennzeichen(), 2),
                Global.rightPad(filiale != null ? filiale.getKennung() : "", 3),
                Global.rightPad(ausbildungsklasse != null ? ausbildungsklasse.getKennung() : "", 2),
                getBeschreibung() != null ? getBeschreibung() : "",
                Global.getCurrencyString(getBetrag(), false),
                steuersatz != null ? steuersatz.getKennung() : "",
                Global.getBooleanString(getBerechnet()),
                getFsmid(), "0",
                getRechnungsnummer(),
                getRechnungsdatum() != null ? Global.MobiDataDateFormat().format(getRechnungsdatum()) : "00010101",
                "0",
                schueler != null ? schueler.getKarteinr() : "");
        return text;
    }

    public static Leistungstyp getLeistungstyp(String leistungstypkennzeichen) {
        // Null maps to null and any code not listed throws InvalidParameterException; for example
        // "FT" gives LehrerTheorie and "XX" throws.
        if (leistungstypkennzeichen == null)
            return null;
        else if (leistungstypkennzeichen.equals("BM"))
            return Leistungstyp.Bemerkung;
        else if (leistungstypkennzeichen.equals("ZG"))
            return Leistungstyp.Zahlung;
        else if (leistungstypkennzeichen.equals("PR"))
            return Leistungstyp.Pruefung;
        else if (leistungstypkennzeichen.equals("PP"))
            return Leistungstyp.GeplantePruefung;
        else if (leistungstypkennzeichen.equals("ST"))
            return Leistungstyp.Fahrstunde;
        else if (leistungstypkennzeichen.equals("TH"))
            return Leistungstyp.Theoriestunde;
        else if (leistungstypkennzeichen.equals("SF"))
            return Leistungstyp.SonstigeTaetigkeit;
        else if (leistungstypkennzeichen.equals("SG"))
            return Leistungstyp.SonstigeGebuehr;
        else if (leistungstypkennzeichen.equals("TB"))
            return Leistungstyp.Testbogen;
        else if (leistungstypkennzeichen.equals("LM"))
            return Leistungstyp.Lehrmaterial;
        else if (leistungstypkennzeichen.equals("RG"))
            return Leistungstyp.Rechnung;
        else if (leistungstypkennzeichen.equals("KB"))
            return Leistungstyp.Kasse;
        else if (leistungstypkennzeichen.equals("EA"))
            return Leistungstyp.Einzugsauftrag;
        else if (leistungstypkennzeichen.equals("MA"))
            return Leistungstyp.Mahnung;
        else if (leistungstypkennzeichen.equals("FT"))
            return Leistungstyp.LehrerTheorie;
        else if (leistungstypkennzeichen.equals("GG"))
            return Leistungstyp.Grundbetrag;
        else if (leistungstypkennzeichen.equals("DA"))
            return Leistungstyp.Datapartabrechnung;
        throw new InvalidParameterException("Unknown Leistungstyp " + leistungstypkennzeichen);
    }

    public static String getLeistungstypekennzeichen(Leistungstyp typ) {
        // Inverse of getLeistungstyp for the listed values; Alle and Datapartabrechnung fall
        // through to null, and a null typ makes the switch throw NullPointerException.
        switch (typ) {
            case Bemerkung:
                return "BM";
            case Zahlung:
                return "ZG";
            case Pruefung:
                return "PR";
            case GeplantePruefung:
                return "PP";
            case Fahrstunde:
                return "ST";
            case Theoriestunde:
                return "TH";
            case LehrerTheorie:
                return "FT";
            case SonstigeTaetigkeit:
                return "SF";
            case Testbogen:
                return "TB";
            case Lehrmaterial:
                return "LM";
            case Rechnung:
                return "RG";
            case Kasse:
                return "KB";
            case Einzugsauftrag:
                return "EA";
            case Mahnung:
                return "MA";
            case SonstigeGebuehr:
                return "SG";
            case Grundbetrag:
                return "GG";
        }
        return null;
    }

    public static String getLeistungstypekennzeichen(Gebuehr.Gebuehrentyp typ) {
        // Maps the three fee kinds to the code of the Leistungstyp of the same name, so
        // Grundbetrag gives "GG"; any other value gives null.
        switch (typ) {
            case Lehrmaterial:
                return getLeistungstypekennzeichen(Leistungstyp.Lehrmaterial);
            case Grundbetrag:
                return getLeistungstypekennzeichen(Leistungstyp.Grundbetrag);
            case SonstigeGebuehr:
                return getLeistungstypekennzeichen(Leistungstyp.SonstigeGebuehr);
        }
        return null;
    }

    @Override
    public boolean schuelerNeccessary() {
        Leistungstyp typ = getLeistungstyp();
        // A missing type code needs no student; an unknown code makes getLeistungstyp throw
        // instead.
        if (typ == null) {
            return false;
        }
        switch (getLeistungstyp()) {
            // Teacher theory, other activities and cash entries need no student; every other type
            // does.
            case LehrerTheorie:
            case SonstigeTaetigkeit:
            case Kasse:
                return false;
            default:
                return true;
        }
    }

    @Override
    public Leistung getLeistung() {
        return this;
    }

    public boolean newLeistungRequired(Leistung old) {
        // With no old record, or an old one without a Datum, no new Leistung is needed.
        if (old == null || old.getDatum() == null) {
            return false;
        } else {
            // A new record is needed when the guid differs ignoring case, the Betrag differs, or
            // Fidsteuer differs, where null against non-null counts as different and two nulls as
            // equal.
            if (!getGuid().equalsIgnoreCase(old.getGuid())
                    || getBetrag() != old.getBetrag()
                    || getFidsteuer() == null && old.getFidsteuer() != null
                    || getFidsteuer() != null && !getFidsteuer().equals(old.getFidsteuer())) {
                return true;
            }
        }
        return false;
    }

    public boolean isSynced() {
        // Without cloud sync, a non-negative fsmid counts as synced, and the negative local ids
        // from MobiData.getNewFsmId count as not synced.
        if (!SettingsDevice.getInstance().isCloudSyncActive())
            return getFsmid() >= 0;
        else {
            try {
                // With cloud sync, follows the SyncObject for this guid to its SyncBatch; only a
                // batch whose state equals SUCCESS, ignoring case, counts as synced, and a missing
                // object or batch gives false.
                SyncObject syncObject = SyncObject.getItem(SyncObject.class, "fidobject = ?", new String[]{getGuid()});
                if (syncObject != null) {
                    SyncBatch batch = SyncBatch.getItemByGuid(SyncBatch.class, syncObject.getFidsyncbatch());
                    if (batch != null) {
                        return "SUCCESS".equalsIgnoreCase(batch.getState());
                    }
                }
            } catch (Exception e) {
                // Lookup errors are logged and the record is then reported as not synced.
                Log.e("Leistung", Global.getExceptionString(e));
            }
        }
        return false;
    }

    public String getFidsteuer(Date leistungDate) {

        // A null date means the current time.
        if (leistungDate == null) {
            leistungDate = Calendar.getInstance().getTime();
        }
        // Strictly inside the window from Global.MwSt2020Start() to Global.MwSt2020End(), codes 5
        // and 2 are swapped for 1 and 6; outside it, 1 and 6 are swapped back to 5 and 2, and any
        // other code comes back unchanged, so Fidsteuer "2" on a date inside the window yields
        // "6".
        if (leistungDate.after(Global.MwSt2020Start()) && leistungDate.before(Global.MwSt2020End())) {
            if ("5".equals(Fidsteuer)) {
                return  "1";
            } else  if ("2".equals(Fidsteuer)) {
                return "6";
            }
        } else {
            if ("1".equals(Fidsteuer)) {
                return "5";
            } else  if ("6".equals(Fidsteuer)) {
                return "2";
            }
        }
        return Fidsteuer;
    }
}
