/*
 * Vehicle record for the "fahrzeuge" table. It builds the list caption from Bezeichnung,
 * Kennzeichen and, depending on a device setting, Kennung. It also splits the comma-separated
 * Klassen column into a list.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FahrzeugFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FahrzeugBase;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@ORObject(primaryKeyColumn = "_id", tableName = "fahrzeuge")
public class Fahrzeug extends FahrzeugBase {

    // region Overrides
    @Override
    public IDataObjectFactory<Fahrzeug> getFactory() {
        return new FahrzeugFactory();
    }
    // endregion

    @Override
    public String getListItemName() {
        // With Bezeichnung "Golf" and Kennzeichen "AB-1" this gives "Golf (AB-1)". If car
        // identification is visible and Kennung is "3", the result is "3 Golf (AB-1)".
        String baseName = String.format(Locale.GERMAN, "%s (%s)", this.getBezeichnung(), this.getKennzeichen());
        if(SettingsDevice.getInstance().isCarIdentificationVisible())
            baseName = String.format(Locale.GERMAN, "%s %s", this.getKennung(), baseName);
        return baseName;
    }

    public List<String> getAusbildungsklassen()
    {
        try {
            List<String> klassen = new ArrayList<>();
            // "B, BE" yields ["B", "BE"]. An empty Klassen yields a one-element list holding "". A
            // null Klassen throws, which is caught below and returns null.
            for (String klasse : this.getKlassen().split(",")) {
                klassen.add(klasse.trim());
            }
            return klassen;
        }catch (Exception exc){
            return null;
        }
    }
}
