/*
 * Maps a SyncObject onto a Termin and also serves as the nested parser that FsmTheorieterminParser
 * runs on its own SyncObject. Add reuses a stored Termin with the same guid, so replaying an add
 * acts like an update. Upd needs an existing record, and del queues the stored one for deletion.
 * The attribute loop then copies the fields, and the Termin goes into _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmTerminParser extends SyncObjectParser {

    public FsmTerminParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        Termin termin = null;

        // A Termin passed in directly is used as is; this branch does not assign _syncObject, so
        // the loop below reads the SyncObject the field already holds.
        if(visitorAcceptor instanceof Termin) {
            // visitorAcceptor war bereits ein Termin
            termin = (Termin) visitorAcceptor;

        } else {
            _syncObject = (SyncObject) visitorAcceptor;
            final String operation = _syncObject.getOperation();

            if ("add".equalsIgnoreCase(operation)) {
                termin = Termin.getItemByGuid(Termin.class, getGuid());

                if (termin == null) {
                    termin = new Termin();
                    // Default for a newly created Termin; an "anfragestatus" attribute later in
                    // the loop overwrites it.
                    termin.setAnfragestatus(0);
                }

            } else if ("upd".equalsIgnoreCase(operation)) {
                termin = Termin.getItemByGuid(Termin.class, getGuid());
                if (termin == null) {
                    return;
                }

            } else if ("del".equalsIgnoreCase(operation)) {
                Termin tDel = Termin.getItemByGuid(Termin.class, getGuid());
                if (tDel != null) {
                    _toDeleteObjects.add(tDel);
                }
                return;
            }
        }

        for(SyncObjectData data : _syncObject) {
            String key = data.getAttribute();
            String value = data.getValue_new();

            if("id".equalsIgnoreCase(key)) {
                termin.setGuid(value);
            } else if("bemerkung".equalsIgnoreCase(key)) {
                termin.setBemerkung(value);
            } else if("bis".equalsIgnoreCase(key)) {
                termin.setBis(value);
            } else if("datum".equalsIgnoreCase(key)) {
                Log.d("FsmTerminParser", "Oha");
                termin.setDatum(Global.getDate(value));
            } else if("idextern".equalsIgnoreCase(key)) {
                termin.setEventid(Global.getInt(value));
            } else if("fidfahrlehrer".equalsIgnoreCase(key)) {
                termin.setFidfahrlehrer(value);
            } else if("fidfahrzeug".equalsIgnoreCase(key)) {
                termin.setFidfahrzeug(value);
            } else if("gebucht".equalsIgnoreCase(key)) {
                termin.setGebucht(Global.getBoolean(value));
            } else if("min".equalsIgnoreCase(key)) {
                termin.setMin(Global.getInt(value));
            } else if("texte".equalsIgnoreCase(key)) {
                termin.setTexte(value);
            } else if("von".equalsIgnoreCase(key)) {
                termin.setVon(value);
            } else if("fidterminart".equalsIgnoreCase(key)) {
                // The fidterminart value is stored as the Kennzeichen.
                termin.setKennzeichen(value);
            } else if("terminanfrage".equalsIgnoreCase(key)) {
                termin.setTerminanfrage(Global.getBoolean(value));
            } else if("anfragestatus".equalsIgnoreCase(key)) {
                termin.setAnfragestatus(Global.getInt(value));
            } else if("geloescht".equalsIgnoreCase(key)) {
                termin.setGeloescht(Global.getBoolean(value));
            } else if("geloescht_datum".equalsIgnoreCase(key)) {
                // geloescht_datum arrives either in the form Global.getDate parses or as an FSM
                // integer date; if the first parse throws, the value is converted with
                // CalendarUtils.convertFSMDatum instead.
                try {
                    termin.setGeloescht_datum(Global.getDate(value));
                } catch(Exception ex) {
                    termin.setGeloescht_datum(CalendarUtils.convertFSMDatum(Global.getInt(value)));
                }
            } else if("geloescht_zeit".equalsIgnoreCase(key)) {
                termin.setGeloescht_zeit(value);
            } else if("geloescht_user".equalsIgnoreCase(key)) {
                termin.setGeloescht_user(value);
            }
        }

        _resultObjects.add(termin);
    }
}
