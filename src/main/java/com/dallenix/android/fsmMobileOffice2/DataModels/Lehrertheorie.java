/*
 * Persists a teacher-theory entry in table lehrertheorie as a wrapper around one
 * Fahrlehrerleistung child, which supplies the Leistung that callers see through getLeistung. The
 * constructor builds that child and stamps its Leistung with the LehrerTheorie code. The two
 * setters keep the child reference and the foreign key Fidfahrlehrerleistung on the same guid.
 * Dirty state and the child accessors both look through to the Fahrlehrerleistung, so saving code
 * sees a change in either object.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.LehrertheorieFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.LehrertheorieBase;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

@ORObject(tableName = "lehrertheorie", primaryKeyColumn = "_id")
public class Lehrertheorie extends LehrertheorieBase implements ILeistung, ISyncableObject {
    public Lehrertheorie() {
        super();
        // The child gets this object's guid, so both records share one key from the start.
        setFahrlehrerleistung(new Fahrlehrerleistung("*", getGuid()));
        // set the type
        getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.LehrerTheorie));
    }


    @Override
    public void setFidfahrlehrerleistung(String fidfahrlehrerleistung) {
        notifyPropertyChanged("Fidfahrlehrerleistung", fidfahrlehrerleistung, Fidfahrlehrerleistung);
        Fidfahrlehrerleistung = fidfahrlehrerleistung;
        // Keeps the child's guid equal to the foreign key whenever the key is set directly.
        if (getFahrlehrerleistung() != null)
            getFahrlehrerleistung().setGuid(fidfahrlehrerleistung);
    }

    @ORRelation(dataObjectClass= Fahrlehrerleistung.class, foreignKeyFieldName = "Fidfahrlehrerleistung", primaryKeyTableName = "fahrlehrerleistungen", primaryKeyColumnName = "guid")
    private Fahrlehrerleistung Fahrlehrerleistung;


    public Fahrlehrerleistung getFahrlehrerleistung() {
        return Fahrlehrerleistung;
    }

    public void setFahrlehrerleistung(Fahrlehrerleistung value) {
        notifyPropertyChanged("Fahrlehrerleistung", value, Fahrlehrerleistung);
        Fahrlehrerleistung = value;

        // A null child clears the foreign key; a non-null child's guid goes to
        // setFidfahrlehrerleistung, which writes it back to that same child.
        String id = value != null ? value.getGuid() : null;
        setFidfahrlehrerleistung(id);
    }


    @Override
    public Leistung getLeistung() {
        return getFahrlehrerleistung().getLeistung();
    }

    @Override
    public IDataObjectFactory<Lehrertheorie> getFactory() {
        return new LehrertheorieFactory();
    }

    @Override
    public boolean isDirty() {
        // The non-short-circuit | evaluates both sides; the result is true when either this record
        // or its child is dirty.
        return super.isDirty() |
                (getFahrlehrerleistung() != null && getFahrlehrerleistung().isDirty());
    }

    @Override
    public boolean schuelerNeccessary() {
        return false;
    }

    @Override
    public IDataObject getChild() {
        return Fahrlehrerleistung;
    }

    @Override
    public void setChild(IDataObject value) {
        setFahrlehrerleistung((Fahrlehrerleistung)value);
    }
}
