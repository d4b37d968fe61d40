/*
 * Models a theoriestunden row linked to one Fahrlehrerleistung, through which it reaches its
 * Leistung and Schueler. The relation setter and the overridden key setter keep the linked
 * object's guid equal to Fidfahrlehrerleistung. isDirty also reports changes in that linked
 * object. toMobiDataString appends the Leistung's description and class to the
 * Fahrlehrerleistung's own MobiData text.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.TheoriestundeFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TheoriestundeBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Locale;

@ORObject(tableName = "theoriestunden", primaryKeyColumn = "_id")
public class Theoriestunde extends TheoriestundeBase implements ISyncableObject, IMobiDataObject, ILeistung
{
    public Theoriestunde()
    {
        // The Fahrlehrerleistung is created with this lesson's guid, and its Leistung is then
        // marked as a Theoriestunde. This needs the new Fahrlehrerleistung to already hold a
        // Leistung.
        setFahrlehrerleistung(new Fahrlehrerleistung("*", getGuid()));
        getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.Theoriestunde));
    }

    @Override
    public IDataObjectFactory<Theoriestunde> getFactory()
    {
        return new TheoriestundeFactory();
    }

    @Override
    public void setChild(IDataObject child)
    {
        setFahrlehrerleistung((Fahrlehrerleistung) child);
    }

    @Override
    public IDataObject getChild()
    {
        return Fahrlehrerleistung;
    }

    @Override
    public void setFidfahrlehrerleistung(String value)
    {
        notifyPropertyChanged("Fidfahrlehrerleistung", value, this.Fidfahrlehrerleistung);
        this.Fidfahrlehrerleistung = value;
        // Setting the key directly renames the linked Fahrlehrerleistung to the same guid. When
        // called from setFahrlehrerleistung, it just reassigns that object's own guid.
        if (getFahrlehrerleistung() != null) getFahrlehrerleistung().setGuid(value);
    }

    @ORRelation(primaryKeyTableName = "fahrlehrerleistungen",
            primaryKeyColumnName = "guid",
            foreignKeyFieldName = "Fidfahrlehrerleistung",
            dataObjectClass = Fahrlehrerleistung.class)
    private Fahrlehrerleistung Fahrlehrerleistung;
    public Fahrlehrerleistung getFahrlehrerleistung()
    {
        return Fahrlehrerleistung;
    }
    public void setFahrlehrerleistung(Fahrlehrerleistung value)
    {
        notifyPropertyChanged("Fahrlehrerleistung", value, Fahrlehrerleistung);
        Fahrlehrerleistung = value;
        setFidfahrlehrerleistung(value == null ? null : value.getGuid());
    }

    public Schueler getSchueler()
    {
        // Throws NullPointerException when no Fahrlehrerleistung or Leistung is attached;
        // getLeistung below has the same precondition.
        return getFahrlehrerleistung().getLeistung().getSchueler();
    }

    @Override
    public boolean isDirty()
    {
        return super.isDirty() | (getFahrlehrerleistung() != null && getFahrlehrerleistung().isDirty());
    }

    @Override
    public Leistung getLeistung()
    {
        return getFahrlehrerleistung().getLeistung();
    }

    /**
     * Gibt die Theoriestunde als MobiData String zurück
     * @return Die Theoriestunde als MobiData String
     */
    @Override
    public String toMobiDataString() throws Exception
    {
        // No separator follows the Fahrlehrerleistung text. A missing description becomes empty, a
        // missing class becomes a single space, and the last field is always False.
        return String.format(Locale.GERMAN, "%s%s|%s|False|",
        getFahrlehrerleistung().toMobiDataString(),
        getLeistung().getBeschreibung() != null ? getLeistung().getBeschreibung() : "",
        getLeistung().getAusbildungsklasse() != null ? Global.rightPad(getLeistung().getAusbildungsklasse().getKennung(),2) : " ");
    }

    @Override
    public boolean schuelerNeccessary()
    {
        return true;
    }
}
