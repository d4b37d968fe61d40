/*
 * Cash book record for the "kassenbuecher" table whose labels depend on global settings. With
 * bookkeeping active, a book with Nummer 0 and a Kennung is an accounting account. With
 * bookkeeping off, Nummer 0 marks a payment method. Both kinds are identified by their display
 * label; other books are identified by their number. getIdentifierMobidata builds on
 * getIdentifier, which builds on getBezeichnung.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.KassenbuchFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.KassenbuchBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

import java.util.Locale;

@ORObject(primaryKeyColumn = "_id", tableName = "kassenbuecher")
public class Kassenbuch extends KassenbuchBase {

    @Override
    public IDataObjectFactory<Kassenbuch> getFactory() {
        return new KassenbuchFactory();
    }

    @Override
    public String getBezeichnung(){
        // The first five characters of Kennung are padded to width 5. "1200ABC" with Bezeichnung
        // "Bank" gives "1200A Bank", and a short Kennung "12" is padded out to five characters.
        if(isBuchhaltungskonto())
            return String.format(Locale.GERMAN, "%s %s", Global.rightPad(Kennung.substring(0,Math.min(Kennung.length(), 5)), 5), this.Bezeichnung);

        if (SettingsGeneral.getInstance().fahrlehrerKassen())
            return this.Bezeichnung;

        // A null Kennung becomes "", which leaves a leading space before Bezeichnung.
        return String.format(Locale.GERMAN, "%s %s", this.Kennung != null ? this.Kennung : "", this.Bezeichnung);
    }

    public String getIdentifierMobidata(){
        // Non-account books are padded to width 3, e.g. Nummer 7 becomes a three-character "7".
        if(isBuchhaltungskonto())
            return this.getBezeichnung();
        else
            return Global.leftPad(this.getIdentifier(), 3);
    }

    public String getIdentifier(){
        if(isBuchhaltungskonto() || isZahlungsweg())
            return this.getBezeichnung();
        else
            return Global.getIntString(this.Nummer);
    }

    public boolean isBuchhaltungskonto(){
        // All three conditions must hold: bookkeeping active, Nummer 0 and a non-null Kennung.
        return SettingsGeneral.getInstance().isBuchhaltungAktiv() && this.getNummer() == 0 && getKennung() != null;
    }

    public boolean isZahlungsweg(){
       // This requires bookkeeping to be off, so it never holds together with isBuchhaltungskonto.
       return !SettingsGeneral.getInstance().isBuchhaltungAktiv() && this.getNummer() == 0;
    }
}
