/*
 * Ties a termine_theoriestunden row to its Termin and Filiale and turns it into a pipe-separated
 * MobiData line. Each relation setter keeps its object field and its foreign key in step. isDirty
 * adds the Termin's own changes to this object's. toMobiDataString reads the date, times and texts
 * from the Termin passed in, not from the field, and fetches the Fahrlehrer and Filiale through
 * repositories.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.TerminTheoriestundeFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TerminTheoriestundeBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Locale;

@ORObject(tableName = "termine_theoriestunden", primaryKeyColumn = "_id")
public class TerminTheoriestunde extends TerminTheoriestundeBase implements ISyncableObject
{
    public TerminTheoriestunde()
    {
        // Every new instance starts with a Termin built from this object's guid, so Fidtermin is
        // filled from that Termin's guid at once.
        setTermin(new Termin(getGuid()));
    }

    @Override
    public IDataObjectFactory<TerminTheoriestunde> getFactory()
    {
        return new TerminTheoriestundeFactory();
    }

    @Override
    public boolean isDirty()
    {
        // The non-short-circuit | evaluates both sides, and the null check on the right means a
        // missing Termin adds no dirtiness.
        return super.isDirty() | (getTermin() != null && getTermin().isDirty());
    }

    @Override
    public void setChild(IDataObject child)
    {
        setTermin((Termin) child);
    }

    @Override
    public IDataObject getChild()
    {
        return Termin;
    }

    @ORRelation(primaryKeyTableName = "termine",
            primaryKeyColumnName = "guid",
            foreignKeyFieldName = "Fidtermin",
            dataObjectClass = Termin.class)
    private Termin Termin;
    public Termin getTermin()
    {
        return Termin;
    }
    public void setTermin(Termin value)
    {
        notifyPropertyChanged("Termin", value, Termin);
        Termin = value;
        // Passing null clears Fidtermin as well, so through this setter the key and the object
        // never disagree.
        setFidtermin(value == null ? null : value.getGuid());
    }

    @ORRelation(primaryKeyTableName = "filialen",
            primaryKeyColumnName = "guid",
            foreignKeyFieldName = "Fidfiliale",
            dataObjectClass = Filiale.class)
    private Filiale Filiale;
    public Filiale getFiliale()
    {
        return Filiale;
    }
    public void setFiliale(Filiale value)
    {
        notifyPropertyChanged("Filiale", value, Filiale);
        Filiale = value;
        setFidfiliale(value == null ? null : value.getGuid());
    }

    public String toMobiDataString(Termin termin) throws Exception
    {
        IRepository<Fahrlehrer> fahrlehrerRepository = RepositoryFactory.createRepository(Fahrlehrer.class);
        IRepository<Filiale> filialenRepository = RepositoryFactory.createRepository(Filiale.class);
        Fahrlehrer fahrlehrer = fahrlehrerRepository.getItem(termin.getFidfahrlehrer());
        // The Filiale is looked up by the stored Fidfiliale key, not taken from the Filiale field.
        Filiale filiale = filialenRepository.getItem(getFidfiliale());

        // Thirteen fields, each followed by '|'. The sixth, ninth and last are always empty. A
        // missing Fahrlehrer or Filiale gives an empty field, and the class name Grundstoff is
        // written as empty. Null values from the Termin print as null through %s.
        return String.format(Locale.GERMAN,"%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
                Global.MobiDataDateFormat().format(termin.getDatum()),
                termin.getVon(),
                termin.getBis(),
                fahrlehrer != null ? fahrlehrer.getKennung() : "",
                filiale != null ? Global.rightPad(filiale.getKennung(),3) : "",
                "",
                "Grundstoff".equals(getAusbildungsklasseName()) ? "" : getAusbildungsklasseName(),
                termin.getKennzeichen(),
                "",
                termin.getBemerkung(),
                termin.getTexte(),
                termin.getMin(),
                "");
    }
}
