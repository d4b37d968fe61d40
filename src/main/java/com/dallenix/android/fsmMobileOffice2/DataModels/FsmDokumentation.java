/*
 * Holds one documentation entry for a pupil, as plain fields with getters and setters. Unlike the
 * other types here, it carries no @ORObject table mapping. The static createPassbildEntry builds a
 * ready-filled passport-photo entry for a pupil. It timestamps the entry through CalendarUtils and
 * resolves the instructor from the device's default instructor Kennung. The instance has no
 * numeric id: getId is fixed at 0 and setId stores nothing.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.DataObject;

import java.util.Calendar;
import java.util.Date;

public class FsmDokumentation extends DataObject implements ISyncableObject
{
    protected String Guid;
    protected String Kennung;
    protected Date Datum;
    protected String Fidschueler;
    protected String Beschreibung;
    protected String Fidfahrlehrer;
    protected String Fidsystemleistung;
    /**
     * Creation date and time are kept as ints in the form produced by CalendarUtils.getFSMDatum
     * and getFSMTime.
     */
    protected int Erstellt_datum;
    protected int Erstellt_zeit;
    protected String Rtftext;
    protected int Fidsystemdokumentationsart;
    protected String Dateitype;

    // region Getter/Setter

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        this.Guid = guid;
    }

    public String getKennung() {
        return Kennung;
    }

    public void setKennung(String kennung) {
        this.Kennung = kennung;
    }

    public Date getDatum() {
        return Datum;
    }

    public void setDatum(Date datum) {
        this.Datum = datum;
    }

    public String getFidschueler() {
        return Fidschueler;
    }

    public void setFidschueler(String fidschueler) {
        this.Fidschueler = fidschueler;
    }

    public String getBeschreibung() {
        return Beschreibung;
    }

    public void setBeschreibung(String beschreibung) {
        this.Beschreibung = beschreibung;
    }

    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String fidfahrlehrer) {
        this.Fidfahrlehrer = fidfahrlehrer;
    }

    public String getFidsystemleistung() {
        return Fidsystemleistung;
    }

    public void setFidsystemleistung(String fidsystemleistung) {
        this.Fidsystemleistung = fidsystemleistung;
    }

    public int getErstellt_datum() {
        return Erstellt_datum;
    }

    public void setErstellt_datum(int erstellt_datum) {
        this.Erstellt_datum = erstellt_datum;
    }

    public int getErstellt_zeit() {
        return Erstellt_zeit;
    }

    public void setErstellt_zeit(int erstellt_zeit) {
        this.Erstellt_zeit = erstellt_zeit;
    }

    public String getRtftext() {
        return Rtftext;
    }

    public void setRtftext(String rtftext) {
        this.Rtftext = rtftext;
    }

    public int getFidsystemdokumentationsart() {
        return Fidsystemdokumentationsart;
    }

    public void setFidsystemdokumentationsart(int fidsystemdokumentationsart) {
        this.Fidsystemdokumentationsart = fidsystemdokumentationsart;
    }

    public String getDateitype() {
        return Dateitype;
    }

    public void setDateitype(String dateitype) {
        this.Dateitype = dateitype;
    }

    /**
     * The passed string goes into Fidschueler unchanged. The file type, description and RTF text
     * are fixed for a photo entry.
     */
    public static FsmDokumentation createPassbildEntry(String idschueler)
    {
        FsmDokumentation fsmDokumentation = new FsmDokumentation();
        fsmDokumentation.setDateitype(".jpg");
        fsmDokumentation.setDatum(new Date());
        // Date and time each read their own Calendar.getInstance(), so they come from two separate
        // calls.
        fsmDokumentation.setErstellt_datum(CalendarUtils.getFSMDatum(Calendar.getInstance()));
        fsmDokumentation.setErstellt_zeit(CalendarUtils.getFSMTime(Calendar.getInstance()));
        fsmDokumentation.setFidschueler(idschueler);
        fsmDokumentation.setFidsystemdokumentationsart(1);
        fsmDokumentation.setFidsystemleistung("BM");
        fsmDokumentation.setRtftext("Passbild");
        fsmDokumentation.setBeschreibung("Passbild");

        // set fidfahrlehrer from the default fahrlehrer in the device settings
        String defaultFahrlehrerKennung = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();
        // With no default Kennung configured, the lookup is skipped and Fidfahrlehrer stays null.
        if (defaultFahrlehrerKennung != null) {
            try {
                // Both the raw and the trimmed Kennung are matched. A stored value equal to either
                // form is found, e.g. a configured " 07" matches a stored " 07" or "07".
                String[] selectionArgs = {defaultFahrlehrerKennung, defaultFahrlehrerKennung.trim()};
                Fahrlehrer spLehrer = Fahrlehrer.getItem(Fahrlehrer.class, "kennung = ? OR kennung = ?", selectionArgs);
                if (spLehrer != null)
                    fsmDokumentation.setFidfahrlehrer(spLehrer.getGuid());
            } catch (Exception ex) {
                // A failed lookup is only logged. The entry is still returned, just without
                // Fidfahrlehrer.
                Log.e("FsmDokumentation", Global.getExceptionString(ex));
            }
        }

        return fsmDokumentation;
    }

    // endregion

    // region IDataObject implementation

    @Override
    public int getId() {
        // Always 0; the matching setId discards its argument.
        return 0;
    }

    @Override
    public void setId(int id) {

    }

    // endregion
}
