/*
 * Fee record for the "gebuehren" table that owns a child Leistung, linked through Fidleistung and
 * the Leistung's guid. setLeistung, setFidleistung and the constructor keep the link consistent
 * both ways. The fee type is stored as the Leistung's Leistungstypkennzeichen, not as a field of
 * its own. setGebuehrentyp and getGebuehrentyp translate between Gebuehrentyp and Leistungstyp.
 * toMobiDataString and isDirty both reach into the child, so the Leistung must be set before they
 * are used.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.GebuehrFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.GebuehrBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Locale;

@ORObject(primaryKeyColumn = "_id", tableName = "gebuehren")
public class Gebuehr extends GebuehrBase implements IMobiDataObject, ILeistung, ISyncableObject {

    /**
     * Hier muss der Gebuehrentyp explizit gesetzt werden.
     */
    public Gebuehr()  {
        // Creates the child Leistung with "*" and this fee's guid. Through setLeistung, that guid
        // becomes Fidleistung.
        this.setLeistung(new Leistung("*", this.getGuid()));
    }

    public Gebuehr(Gebuehr.Gebuehrentyp gebuehrentyp){
        // this() must run first: setGebuehrentyp dereferences getLeistung() and would throw
        // without the child.
        this();
        this.setGebuehrentyp(gebuehrentyp);
    }


    @Override
    public IDataObjectFactory<Gebuehr> getFactory() {
        return new GebuehrFactory();
    }

    @Override
    public IDataObject getChild() {
        return this.Leistung;
    }

    @Override
    public void setChild(IDataObject obj) { this.setLeistung((Leistung)obj);}

    @Override
    public void setFidleistung(String fidleistung){
        // The change is announced before assignment, while the old value is still in the field.
        this.notifyPropertyChanged("Fidleistung", fidleistung, this.Fidleistung);
        this.Fidleistung = fidleistung;

        // Keeps the child's guid equal to the foreign key. The guard covers calls made while no
        // Leistung is set.
        if(this.getLeistung() != null)
            this.getLeistung().setGuid(fidleistung);
    }

    @Override
    public Leistung getLeistung() {
        return this.Leistung;
    }

    @ORRelation(dataObjectClass = Leistung.class, primaryKeyTableName = "leistungen", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidleistung")
    private Leistung Leistung;
    public void setLeistung(Leistung leistung) {
        this.notifyPropertyChanged("Leistung", leistung, this.Leistung);
        this.Leistung = leistung;
        // Passing the Leistung's own guid to setFidleistung writes that guid back to the same
        // Leistung, so both sides always agree.
        this.setFidleistung(leistung != null ? leistung.getGuid() : null);
    }

    @Override
    public String toMobiDataString() throws Exception {
        // Output is the Leistung's MobiData string, two padding characters, "|", the minutes, "|",
        // and the boolean string for weitere Grundgebühr. A null Leistung throws a
        // NullPointerException here.
        return String.format(Locale.GERMAN, "%s%s|%s|%s",
                // Leistung als Mobi-Data-kompatibles Objekt
                this.getLeistung().toMobiDataString(),
                // diese 2 Bytes sind defakto nicht belegt
                Global.rightPad("", 2),
                // Dauer der Gebuehr in Minuten
                this.getLeistung().getMinuten(),
                // Weitere Grundgebuehr
                Global.getBooleanString(this.getWeitere_grundgebuehr())
        );
    }

    @Override
    public boolean isDirty() {
        // The non-short-circuit | evaluates both sides. The fee counts as dirty if either its own
        // fields or its child Leistung changed.
        return super.isDirty() | (this.getLeistung() != null && this.getLeistung().isDirty());
    }

    /**
     * Um die Gebuehrentypen voneinander zu unterscheiden
     */
    public enum Gebuehrentyp{
        Lehrmaterial,
        Grundbetrag,
        SonstigeGebuehr,
    }

    public void setGebuehrentyp(Gebuehr.Gebuehrentyp gebuehrentyp){
        Leistungstyp leistungstyp;
        // Anything other than Grundbetrag or Lehrmaterial, including null, maps to
        // SonstigeGebuehr.
        if(gebuehrentyp == Gebuehrentyp.Grundbetrag)
            leistungstyp = Leistungstyp.Grundbetrag;
        else if (gebuehrentyp == Gebuehrentyp.Lehrmaterial)
            leistungstyp = Leistungstyp.Lehrmaterial;
        else
            leistungstyp = Leistungstyp.SonstigeGebuehr;

        this.getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(leistungstyp));
    }

    public Gebuehr.Gebuehrentyp getGebuehrentyp(){

        // This throws if no Leistung is set.
        String LeistuntypKennzeichen = this.Leistung.getLeistungstypkennzeichen();

        if(Global.isNullOrBlank(LeistuntypKennzeichen))
            return null;

        Leistungstyp leistungstyp = Leistung.getLeistungstyp(LeistuntypKennzeichen);

        // A Leistungstyp with no matching Gebuehrentyp, such as Kasse, falls through and returns
        // null.
        switch (leistungstyp){
            case Lehrmaterial:
                return Gebuehrentyp.Lehrmaterial;
            case Grundbetrag:
                return Gebuehrentyp.Grundbetrag;
            case SonstigeGebuehr:
                return Gebuehrentyp.SonstigeGebuehr;
        }
        return null;
    }

    @Override
    public boolean schuelerNeccessary() {
        return true;
    }
}
