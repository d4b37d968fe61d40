/*
 * Turns a Termin appointment into a SyncObject of old and new field values for synchronisation.
 * visit either fills a SyncObject handed in by a wrapping converter, as the Fahrstunde and
 * Theoriestunde converters do, or creates one whose type comes from the appointment's Kennzeichen.
 * Each field pair uses null as the old value when no old Termin exists. Deletion fields are added
 * only for deleted appointments, and for "add" or "upd" operations the default Fahrlehrer's user
 * number is stamped. The filled object is appended to the inherited _syncObjects list before the
 * base visit runs.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;

import java.util.Calendar;
import java.util.Date;

public class TerminConverter extends Converter<Termin> {

    /**
     * Appointment state before the change; null for a new appointment, in which case every old
     * value sent is null.
     */
    private final Termin _oldTermin;
    /**
     * Supplied by a wrapping converter so the Termin fields land in that converter's record, or
     * created on the first visit; not final because visit may assign it.
     */
    private SyncObject _syncObject;

    /**
     * Standalone use: visit builds its own SyncObject.
     */
    public TerminConverter(Termin oldTermin) {
        this(null, oldTermin);
    }

    /**
     * Wrapping converters pass their own SyncObject here so the appointment fields are merged into
     * one record instead of a separate one.
     */
    public TerminConverter(SyncObject syncObject, Termin oldTermin) {
        super(oldTermin);
        _syncObject = syncObject;
        _oldTermin = oldTermin;
    }

    @Override
    public void visit(IVisitorAcceptor iVisitorAcceptor) throws Exception {
        Termin newTermin = (Termin)iVisitorAcceptor;
        Termin oldTermin = _oldTermin;

        // Only a standalone Termin gets its own object and "id" entry; a wrapper has already
        // recorded its own id.
        if (_syncObject == null) {
            // The type is derived from the Kennzeichen, e.g. a Fahrstunde code gives
            // "fsmpraxistermin"; an unknown code throws IllegalArgumentException before any data
            // is added.
            _syncObject = new SyncObject(newTermin.getGuid(), getType(newTermin.getKennzeichen()), _operation);
            _syncObject.addData("id", oldTermin != null ? oldTermin.getGuid() : null, newTermin.getGuid());
        }

        _syncObject.addData("fidfahrlehrer", oldTermin != null ? oldTermin.getFidfahrlehrer() : null, newTermin.getFidfahrlehrer());
        _syncObject.addData("fidfahrzeug", _oldObject != null ? _oldObject.getFidfahrzeug() : null, newTermin.getFidfahrzeug());
        // The Kennzeichen is sent under "fidterminart", the same value that chose the sync type.
        _syncObject.addData("fidterminart", oldTermin != null ? oldTermin.getKennzeichen() : null, newTermin.getKennzeichen());
        _syncObject.addData("datum", oldTermin != null ? oldTermin.getDatum() : null, newTermin.getDatum());
        _syncObject.addData("texte", oldTermin != null ? oldTermin.getTexte() : null, newTermin.getTexte());
        _syncObject.addData("von", oldTermin != null ? oldTermin.getVon() : null, newTermin.getVon());
        _syncObject.addData("bis", oldTermin != null ? oldTermin.getBis() : null, newTermin.getBis());
        _syncObject.addData("min", oldTermin != null ? oldTermin.getMin() : null, newTermin.getMin());
        _syncObject.addData("bemerkung", oldTermin != null ? oldTermin.getBemerkung() : null, newTermin.getBemerkung());
        _syncObject.addData("gebucht", oldTermin != null ? oldTermin.getGebucht() : null, newTermin.getGebucht());
        _syncObject.addData("idextern", oldTermin != null ? oldTermin.getEventid() : null, newTermin.getEventid());
        _syncObject.addData("terminanfrage", oldTermin != null ? oldTermin.getTerminanfrage() : null, newTermin.getTerminanfrage());
        _syncObject.addData("anfragestatus", oldTermin != null ? oldTermin.getAnfragestatus() : null, newTermin.getAnfragestatus());

        // Deletion fields travel only when the new state is deleted; a non-deleted appointment
        // sends no geloescht entries at all.
        if(newTermin.getGeloescht()) {
            _syncObject.addData("geloescht",oldTermin != null ? oldTermin.getGeloescht() : null, newTermin.getGeloescht());
            _syncObject.addData("geloescht_datum", oldTermin != null ? oldTermin.getGeloescht_datum() : null, newTermin.getGeloescht_datum());
            _syncObject.addData("geloescht_zeit", oldTermin != null ? oldTermin.getGeloescht_zeit() : null, newTermin.getGeloescht_zeit());
            _syncObject.addData("geloescht_user", oldTermin != null ? oldTermin.getGeloescht_user() : null, newTermin.getGeloescht_user());
        }

        // Any exception in this block is logged and swallowed, so the record is still added, just
        // without the user stamp.
        try {
            Date lastChangeNew = newTermin.getLast_change();
            Calendar calNew = Calendar.getInstance();
            calNew.setTime(lastChangeNew);
            // The operation is read from the object, which for a wrapper is the wrapper's
            // operation. "add" stamps erstellt_user, "upd" stamps geaendert_user and other
            // operations neither; nothing is stamped when no default Fahrlehrer is set.
            if("add".equals(_syncObject.getOperation())){
                Fahrlehrer newFahrlehrerUser = SettingsDevice.getInstance().getDefaultFahrlehrer();
                if(newFahrlehrerUser != null) _syncObject.addData("erstellt_user", null, newFahrlehrerUser.getUsernummer());
            }else if("upd".equals(_syncObject.getOperation())) {
                Fahrlehrer newFahrlehrerUser = SettingsDevice.getInstance().getDefaultFahrlehrer();
                if(newFahrlehrerUser != null) _syncObject.addData("geaendert_user", null, newFahrlehrerUser.getUsernummer());
            }
        } catch (Exception e){
            Log.e("ILeistungConverter",Global.getExceptionString(e));
        }

        // With a supplied object, the wrapper also adds this same object to its own list after
        // this visit returns.
        _syncObjects.add(this._syncObject);
        super.visit(iVisitorAcceptor);
    }

    /**
     * Maps the Terminart for a Kennzeichen to its sync type; Sonstiges and Privat share
     * "fsmtermin", and any other Terminart throws.
     */
    private String getType(String id) {
        switch (Termin.getTerminart(id)) {
            case Fahrstunde:
                return "fsmpraxistermin";
            case Theoriestunde:
                return "fsmtheorietermin";
            case Sonstiges:
            case Privat:
                return "fsmtermin";
            default:
                throw new IllegalArgumentException("Unknown Terminart " + id);
        }
    }
}
