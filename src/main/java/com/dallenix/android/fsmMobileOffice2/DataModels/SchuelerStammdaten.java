/*
 * Holds a student's master data from the "schuelerstammdaten" table, with relations to a
 * registration reason, a course and a country whose setters keep the matching foreign-key fields
 * in step. Stored text fields for course name and nationality take precedence over the related
 * objects' names. Also derives the open balance and classifies the record by its type and
 * issue-kind codes.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SchuelerStammdatenFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SchuelerStammdatenBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

@ORObject(tableName = "schuelerstammdaten", primaryKeyColumn = "_id")
public class SchuelerStammdaten extends SchuelerStammdatenBase
{
    /**
     * Issue-kind codes; pflichtstundenNeccessary tests against two of them.
     */
    public static final String ERTEILUNGSART_SONSTIGE = "S";
    public static final String ERTEILUNGSART_UMSCHREIBER = "U";
    public static final String ERTEILUNGSART_WIEDERERTEILUNG = "I";
	public static final String ERTEILUNGSART_ERSTERWERB = "E";
	public static final String ERTEILUNGSART_ERWEITERUNG = "W";

    @ORRelation(dataObjectClass = Anmeldegrund.class,
            foreignKeyFieldName = "Fidanmeldegrund",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "anmeldegrund")
    private Anmeldegrund Anmeldegrund;

    @ORRelation(dataObjectClass = Kurs.class,
            foreignKeyFieldName = "Fidkurs",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "kurse")
    private Kurs Kurs;

    @ORRelation(dataObjectClass = Staat.class,
			foreignKeyFieldName = "Fidstaat",
			primaryKeyColumnName = "_id",
			primaryKeyTableName = "staaten")
	private Staat Staat;



    public SchuelerStammdaten()
    {

    }

    @Override
    public IDataObjectFactory<SchuelerStammdaten> getFactory()
    {
        return new SchuelerStammdatenFactory();
    }

    /**
     * The stored name wins even when a Kurs is linked; the course's Bezeichnung is used only when
     * no name is stored.
     */
    @Override
    public String getKursName()
    {
        if(this.KursName != null)
            return this.KursName;
        if(this.Kurs != null)
            return this.Kurs.getBezeichnung();
        return null;
    }

    /**
     * Only the stored name changes; the linked Kurs and Fidkurs stay as they are.
     */
    @Override
    public void setKursName(String name)
    {
        notifyPropertyChanged("KursName", name, this.KursName);
        this.KursName = name;
    }

	/**
	 * Same precedence as getKursName: the stored text first, then the linked country's name.
	 */
	@Override
	public String getStaatsangehoerigkeit()
	{
		if(this.Staatsangehoerigkeit != null)
			return this.Staatsangehoerigkeit;
		if(this.Staat != null)
			return this.Staat.getName();
		return null;
	}

    public Kurs getKurs() {
        return Kurs;
    }

    public Anmeldegrund getAnmeldegrund() {
        return Anmeldegrund;
    }

    public void setAnmeldegrund(Anmeldegrund anmeldegrund)
    {
        notifyPropertyChanged("Anmeldegrund", anmeldegrund, this.Anmeldegrund);
        this.Anmeldegrund = anmeldegrund;
        setFidanmeldegrund(anmeldegrund != null ? anmeldegrund.getGuid() : null);
    }

    public void setKurs(Kurs kurs)
    {
        notifyPropertyChanged("Kurs", kurs, this.Kurs);
        this.Kurs = kurs;
        this.setFidkurs(kurs != null ? kurs.getGuid() : null);
    }


	public Staat getStaat() {
		return Staat;
	}

	/**
	 * Unlike the guid-based relations, the country is keyed by its numeric id, and 0 rather than
	 * null marks "no country".
	 */
	public void setStaat(Staat staat)
	{
		notifyPropertyChanged("Staat", staat, this.Staat);
		this.Staat = staat;
		this.setFidstaat(staat != null ? staat.getId() : 0);
	}



	/**
	 * Both amounts are rounded to two places before subtracting, so the result is the difference
	 * of the rounded values.
	 */
	public double getOffen()
    {
        return Global.round(this.getZuzahlen(),2) - Global.round(this.getGezahlt(), 2);
    }

    /**
     * Exact, case-sensitive match; a null type gives false here and in isKostentraeger.
     */
    public boolean isWeiterbildungsteilnehmer()
    {
        return "T".equals(getAtype());
    }

	public boolean isKostentraeger()
	{
		return "K".equals(getAtype());
	}

	/**
	 * False only for the codes "U" and "I"; every other value, including null or an unknown code,
	 * means mandatory lessons apply.
	 */
	public static boolean pflichtstundenNeccessary(String erteilungsart)
	{
		return !(SchuelerStammdaten.ERTEILUNGSART_UMSCHREIBER.equals(erteilungsart) || SchuelerStammdaten.ERTEILUNGSART_WIEDERERTEILUNG.equals(erteilungsart));
	}
}
