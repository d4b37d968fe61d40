/*
 * Applies one synchronized lesson-type record to a local Fahrstundenart. "add" creates a new
 * object, "upd" loads the existing one by guid, and "del" queues the stored one for deletion. An
 * update of an unknown guid, or any other operation, ends without output. For add and update each
 * listed attribute name maps to a setter, with integers and booleans converted through Global and
 * other values stored as text.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmLeistungsartParser extends SyncObjectParser
{

    public FsmLeistungsartParser(TransactionSet transactionSet)
    {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception
    {
        _syncObject = (SyncObject) acceptor;


        Fahrstundenart l = null;
        if ("add".equalsIgnoreCase(_syncObject.getOperation()))
        {
            l = new Fahrstundenart();
        }
        else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
        {
            l = Fahrstundenart.getItemByGuid(Fahrstundenart.class, getGuid());
        }
        else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            // A delete of an unknown guid is ignored.
            l = Fahrstundenart.getItemByGuid(Fahrstundenart.class, getGuid());
            if (l!=null)
                _toDeleteObjects.add(l);
            return;
        }

        // Covers an unknown guid on update and any operation other than add, upd or del.
        if (l == null)
            return;

        // Names are compared case-insensitively; an unlisted attribute is ignored and a repeated
        // one overwrites the earlier value.
        for (SyncObjectData syncObjectData : _syncObject)
        {
            String attr = syncObjectData.getAttribute();
            String value_ne = syncObjectData.getValue_new();

            if ("id".equalsIgnoreCase(attr))
            {
                l.setGuid(value_ne);
            }
            else if ("abrechnungseinheit".equalsIgnoreCase(attr))
            {
                l.setAbrechnungseinheit(Global.getInt(value_ne));
            }
            else if ("bezeichnung".equalsIgnoreCase(attr))
            {
                l.setBezeichnung(value_ne);
            }
            else if ("bezeichnung_mehrzahl".equalsIgnoreCase(attr)) {
                l.setBezeichnung_mehrzahl(value_ne);
            }
            else if ("druck_auf_ausbildungsnachweis".equalsIgnoreCase(attr)) {
                l.setDruckaufausbildungsnachweis(Global.getBoolean(value_ne));
            }
            else if ("druck_auf_tagesnachweis".equalsIgnoreCase(attr)) {
                // Unlike druck_auf_ausbildungsnachweis, this value is stored as the raw string
                // without Global.getBoolean.
                l.setDruckauftagesnachweis(value_ne);
            }
            else if ("gruppenunterricht_moeglich".equalsIgnoreCase(attr)) {
                l.setGruppenunterrichtmoeglich(Global.getBoolean(value_ne));
            }
            else if ("kennung".equalsIgnoreCase(attr)) {
                l.setKennung(value_ne);
            }
            else if ("lohnsatzart".equalsIgnoreCase(attr)) {
                l.setLohnsatzart(value_ne);
            }
            else if ("fidsystemleistung".equalsIgnoreCase(attr)) {
                // The attribute names differ from the setters here: fidsystemleistung fills
                // Originalart, and idsystemspalte below fills Summenbildung.
                l.setOriginalart(value_ne);
            }
            else if("idsystemspalte".equalsIgnoreCase(attr))
            {
                l.setSummenbildung(value_ne);
            }

        }

        // For "add" and for "upd" of a known guid the object is added to the results.
        _resultObjects.add(l);
    }
}
