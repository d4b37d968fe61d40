/*
 * Maps rows of the zahlungsteilbetraege table, keyed by _id, and marks them syncable. getFactory
 * builds a new ZahlungsteilbetragFactory on every call, so callers never share an instance.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.ZahlungsteilbetragFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.ZahlungsteilbetragBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "zahlungsteilbetraege", primaryKeyColumn = "_id")
public class Zahlungsteilbetrag extends ZahlungsteilbetragBase implements ISyncableObject {
    @Override
    public IDataObjectFactory<Zahlungsteilbetrag> getFactory() {
        return new ZahlungsteilbetragFactory();
    }
}
