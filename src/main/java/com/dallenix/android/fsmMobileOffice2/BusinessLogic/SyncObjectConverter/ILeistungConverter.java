/*
 * Adds the fields that every service record shares to a SyncObject that a calling converter has
 * already created, pairing each field's previous value with its new one. The Kassenbuchung,
 * Lehrertheorie and Pruefung converters build their own SyncObject, then pass it here with their
 * previous record through accept, so both sets of fields end up in one object. Without a previous
 * record every old value is null. After the plain fields, visit resolves the invoice reference,
 * adds the creating user for add operations, and ends by calling the base visit.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.ILeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;

import java.util.Calendar;
import java.util.Date;

public class ILeistungConverter extends Converter<ILeistung> {
    /**
     * Object shared with the calling converter; visit only adds entries to it and never creates or
     * queues one itself.
     */
    private final SyncObject _syncObject;
    /**
     * Previous record, the same reference passed to the base class; when it is null each old value
     * is sent as null.
     */
    private final ILeistung _oldLeistung;

    public ILeistungConverter(ILeistung leistung){
        this(null, leistung);
    }

    public ILeistungConverter(SyncObject syncObject, ILeistung leistung){
        super(leistung);
        _syncObject = syncObject;
        _oldLeistung = leistung;
    }

    @Override
    public void visit(IVisitorAcceptor object) throws Exception {
        ILeistung newLeistung = (ILeistung)object;
        _syncObject.addData("datum", _oldLeistung != null ? _oldLeistung.getLeistung().getDatum() : null, newLeistung.getLeistung().getDatum());
        _syncObject.addData("minuten", _oldLeistung != null ? _oldLeistung.getLeistung().getMinuten() : null, newLeistung.getLeistung().getMinuten());
        _syncObject.addData("fidfiliale", _oldLeistung != null ? _oldLeistung.getLeistung().getFidfiliale() : null, newLeistung.getLeistung().getFidfiliale());
        // The key fidkunde carries the Fidschueler value of both records, and fidsystemleistung
        // below carries the Leistungstypkennzeichen.
        _syncObject.addData("fidkunde", _oldLeistung != null ? _oldLeistung.getLeistung().getFidschueler() : null, newLeistung.getLeistung().getFidschueler());
        _syncObject.addData("betrag", _oldLeistung != null  ? _oldLeistung.getLeistung().getBetrag() : null, newLeistung.getLeistung().getBetrag());
        _syncObject.addData("fidsteuer", _oldLeistung != null  ? _oldLeistung.getLeistung().getFidsteuer() : null, newLeistung.getLeistung().getFidsteuer());
        _syncObject.addData("beschreibung", _oldLeistung != null  ?  _oldLeistung.getLeistung().getBeschreibung() : null, newLeistung.getLeistung().getBeschreibung());
        _syncObject.addData("fidsystemleistung", _oldLeistung != null  ? _oldLeistung.getLeistung().getLeistungstypkennzeichen() : null, newLeistung.getLeistung().getLeistungstypkennzeichen());
        _syncObject.addData("fidklasse", _oldLeistung != null  ? _oldLeistung.getLeistung().getFidausbildungsklasse() : null, newLeistung.getLeistung().getFidausbildungsklasse());
        _syncObject.addData("fidkostentraeger", _oldLeistung != null  ? _oldLeistung.getLeistung().getFidkostentraeger() : null, newLeistung.getLeistung().getFidkostentraeger());
        _syncObject.addData("berechnet", _oldLeistung != null  ? _oldLeistung.getLeistung().getBerechnet() : null, newLeistung.getLeistung().getBerechnet());
        _syncObject.addData("zahlung", _oldLeistung != null  ? _oldLeistung.getLeistung().getZahlung() : null, newLeistung.getLeistung().getZahlung());
        _syncObject.addData("verarbeitungskennzeichen", _oldLeistung != null  ? _oldLeistung.getLeistung().getVk() : null, newLeistung.getLeistung().getVk());
        _syncObject.addData("vorabberechnet", _oldLeistung != null  ? _oldLeistung.getLeistung().getVorausberechnet() : null, newLeistung.getLeistung().getVorausberechnet());
        _syncObject.addData("rechnungsstatus", _oldLeistung != null  ? _oldLeistung.getLeistung().getRstatus() : null, newLeistung.getLeistung().getRstatus());
        _syncObject.addData("dpstatus", _oldLeistung != null  ? _oldLeistung.getLeistung().getDPStatus() : null, newLeistung.getLeistung().getDPStatus());
        // The previous invoice is found by the previous record's invoice number so that its guid
        // can be paired with the new guid; it stays null without a previous record or a match.
        Rechnung oldRechnung = null;
        if(_oldLeistung != null){
            String[] whereArgs = new String[] { Global.getIntString(_oldLeistung.getLeistung().getRechnungsnummer()) };
            oldRechnung = Rechnung.getItem(Rechnung.class, "rechnungsnummer = ?", whereArgs);
         }
         // A stored fidleistung_rechnung is sent as it is; only a null or blank one is replaced by
         // the guid of the invoice looked up by number, e.g. number 42 binds the converted 42 to
         // rechnungsnummer = ? and sends that invoice's guid.
         if(Global.isNullOrBlank(newLeistung.getLeistung().getFidleistung_rechnung())){
            // A number of zero or less, or no matching invoice, adds no fidleistung_rechnung entry
            // at all.
            if(newLeistung.getLeistung().getRechnungsnummer() > 0){
                String[] whereArgs = new String[] { Global.getIntString(newLeistung.getLeistung().getRechnungsnummer()) };
                Rechnung rechnung = Rechnung.getItem(Rechnung.class, "rechnungsnummer = ?", whereArgs);
                if (rechnung != null)
                    _syncObject.addData("fidleistung_rechnung",    oldRechnung != null ? oldRechnung.getGuid()  : null, rechnung.getGuid());
                }
         }else
            _syncObject.addData("fidleistung_rechnung", _oldLeistung != null ? _oldLeistung.getLeistung().getFidleistung_rechnung() : null, newLeistung.getLeistung().getFidleistung_rechnung());
        try {
            Date dt = newLeistung.getLast_change();
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            // Only add operations get an erstellt_user entry, with no old value, taken from the
            // device's default Fahrlehrer; without a default the entry is left out.
            if("add".equals(_syncObject.getOperation()) ){
                Fahrlehrer fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
                if(fahrlehrer != null)
                    _syncObject.addData("erstellt_user", null, fahrlehrer.getUsernummer());
            }
        } catch (Exception ex) {
            // Any exception in this block, including one from a null last-change date, is logged
            // and swallowed, so the fields already added stay and erstellt_user is simply missing.
            Log.e("ILeistungConverter", Global.getExceptionString(ex));
        }
        // The base visit runs last, after every field is in place.
        super.visit(object);
    }
}
