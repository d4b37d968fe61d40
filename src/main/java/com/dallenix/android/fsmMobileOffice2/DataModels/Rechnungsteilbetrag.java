/*
 * Holds one part amount of an invoice in public fields plus a Guid for syncing; getId always
 * returns 0 and setId discards its argument, so only Guid gives an object an identity.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;

public class Rechnungsteilbetrag extends DataObject implements ISyncableObject {
    private String Guid;

    @Override
    public String getGuid() {
        return Guid;
    }

    @Override
    public void setGuid(String guid) {
        this.Guid = guid;
    }

    public String fidRechnung;
    public int fidSteuer;
    public double betrag;
    public double offenerTeilbetrag;
    public double offenerTeilbetragOld;

    @Override
    public int getId() { return 0; }

    @Override
    public void setId(int id) {}
}
