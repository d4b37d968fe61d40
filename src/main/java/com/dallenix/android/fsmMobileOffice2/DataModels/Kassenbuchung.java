/*
 * Cash booking for the "kassenbuchungen" table that owns a child Leistung, linked through
 * Fidleistung. The constructor creates that Leistung already tagged as Leistungstyp.Kasse.
 * getChild and setChild expose the same Leistung. Dirtiness is judged only from this child.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.KassenbuchungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.KassenbuchungBase;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

@ORObject(primaryKeyColumn = "_id", tableName = "kassenbuchungen")
public class Kassenbuchung extends KassenbuchungBase implements ILeistung {

    // region Overrides
    @Override
    public IDataObjectFactory<Kassenbuchung> getFactory()
    {
        return new KassenbuchungFactory();
    }
    // endregion

    public Kassenbuchung() {
        // The child takes this booking's guid. setLeistung then copies that guid into Fidleistung.
        setLeistung(new Leistung("", this.getGuid()));
        // The booking type lives in the Leistung's Leistungstypkennzeichen, set here to the Kasse
        // marker.
        getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.Kasse));

    }

    // region Kindbeziehung
    @Override
    public IDataObject getChild() {
        return Leistung;
    }

    @Override
    public void setChild(IDataObject obj) {
        this.setLeistung((Leistung)obj);
    }

    public Leistung getLeistung() {
        return this.Leistung;
    }

    @ORRelation(dataObjectClass = Leistung.class, primaryKeyTableName = "leistungen", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidleistung")
    private Leistung Leistung;
    public void setLeistung(Leistung leistung) {
        // The change is announced before assignment, while the old value is still available.
        this.notifyPropertyChanged("Leistung", leistung, this.Leistung);
        this.Leistung = leistung;
        // setFidleistung is not overridden here, so unlike Gebuehr the guid is not written back
        // into the Leistung.
        this.setFidleistung(leistung != null ? leistung.getGuid() : null);
    }
    // endregion Kindbeziehung



    @Override
    public boolean isDirty() {
        // Only the child Leistung is consulted; the base-class dirty state is not. A null Leistung
        // reports not dirty.
        return this.Leistung != null && this.Leistung.isDirty();
    }

    @Override
    public boolean schuelerNeccessary() {
        return true;
    }

}
