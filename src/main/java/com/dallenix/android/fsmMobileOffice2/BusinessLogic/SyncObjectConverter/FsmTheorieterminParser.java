/*
 * Builds a TerminTheoriestunde from a SyncObject, then runs FsmTerminParser on that same
 * SyncObject to build its Termin. Add creates the record and upd loads it by guid, skipping
 * unknown ones. Del queues the stored record and returns before the Termin parser runs.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminTheoriestunde;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmTheorieterminParser extends SyncObjectParser {
    public FsmTheorieterminParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        _syncObject = (SyncObject) visitorAcceptor;

        TerminTheoriestunde theoriestunde = null;

        if("add".equalsIgnoreCase(_syncObject.getOperation())) {
            theoriestunde = new TerminTheoriestunde();
        } else if("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            theoriestunde = TerminTheoriestunde.getItemByGuid(TerminTheoriestunde.class, getGuid());

            if(theoriestunde == null)
                return;
        } else if("del".equalsIgnoreCase(_syncObject.getOperation())) {
            TerminTheoriestunde tt = TerminTheoriestunde.getItemByGuid(TerminTheoriestunde.class, getGuid());

            if(tt != null)
                _toDeleteObjects.add(tt);

            return;
        }

        for(SyncObjectData data : _syncObject) {
            String key = data.getAttribute();
            String value = data.getValue_new();

            if("id".equalsIgnoreCase(key)) {
                theoriestunde.setGuid(value);
                // The id also becomes fidtermin; the nested Termin parser reads the same id, so
                // both records share one guid.
                theoriestunde.setFidtermin(value);
            } else if("fidfiliale".equalsIgnoreCase(key)) {
                theoriestunde.setFidfiliale(value);
            } else if("kapitel".equalsIgnoreCase(key) || "bemerkung".equalsIgnoreCase(key)) {
                theoriestunde.setTheoriekapitel(value);
            } else if("idsystemtheoriegruppe".equalsIgnoreCase(key)) {
                // A value of exactly "*" becomes "Grundstoff"; any other value passes through
                // unchanged.
                if ("*".equalsIgnoreCase(value))
                    value = value.replace("*", "Grundstoff");
                theoriestunde.setAusbildungsklasseName(value);
            }
        }

        final FsmTerminParser terminParser = new FsmTerminParser(_transactionSet);
        _syncObject.accept(terminParser);

        // Takes the first result of the nested parser, which is the Termin it built for this add
        // or upd.
        theoriestunde.setTermin((Termin) terminParser.getResultObjects().get(0));

        _resultObjects.add(theoriestunde);
        // Deletions collected by the nested parser are carried into this parser's list so the
        // caller sees them.
        _toDeleteObjects.addAll(terminParser.getToDeleteObjects());
    }
}
