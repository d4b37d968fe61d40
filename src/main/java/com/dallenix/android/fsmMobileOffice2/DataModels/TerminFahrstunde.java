/*
 * A driving-lesson record in termine_fahrstunden that wraps a Termin holding the shared
 * appointment data and adds lesson details: two vehicles, a Schueler and a Fahrstundenart. Each of
 * these is kept in step with a guid foreign key by its setter. The Termin is the ORM child; it is
 * created in the constructor with this record's guid, and setFidtermin keeps its guid equal to
 * Fidtermin. isDirty also reports changes made only in the Termin. setText writes a summary into
 * the Termin's Texte, and toMobiDataString flattens lesson and appointment fields into one
 * pipe-separated line.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.TerminFahrstundeFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TerminFahrstundeBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Locale;

@ORObject(tableName = "termine_fahrstunden",
		primaryKeyColumn = "_id")
public class TerminFahrstunde extends TerminFahrstundeBase implements ISyncableObject{

    @ORRelation(dataObjectClass = Fahrzeug.class,
            foreignKeyFieldName = "Fidfahrzeug",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "fahrzeuge")
	private Fahrzeug Fahrzeug;

    @ORRelation(dataObjectClass = Fahrzeug.class,
            foreignKeyFieldName = "Fidfahrzeug2",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "fahrzeuge")
	private Fahrzeug Fahrzeug2;

    @ORRelation(dataObjectClass = Schueler.class,
            foreignKeyFieldName = "Fidschueler",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "schueler")
	private Schueler Schueler;

    @ORRelation(dataObjectClass = Fahrstundenart.class,
            foreignKeyFieldName = "Fidfahrstundenart",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "fahrstundenarten")
	private Fahrstundenart Fahrstundenart;

	/**
	 * The parent appointment, which getChild and setChild read and replace.
	 */
	@ORRelation(dataObjectClass = Termin.class,
            foreignKeyFieldName = "Fidtermin",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "termine")
	private Termin Termin;

    public TerminFahrstunde() {
        super();
        // The base constructor runs first, so the new Termin takes whatever guid getGuid returns
        // at this point, and setTermin then copies that guid into Fidtermin.
        this.setTermin(new Termin(this.getGuid()));
    }

    @Override
    public IDataObjectFactory<TerminFahrstunde> getFactory(){
        return new TerminFahrstundeFactory();
    }

    @Override
    public IDataObject getChild() {
        return this.Termin;
    }

    @Override
    public boolean isDirty() {
        // Uses a non-short-circuit OR of both flags, and a null Termin counts as clean.
        return super.isDirty() | ((this.getTermin() != null && this.getTermin().isDirty()));
    }

    @Override
    public void setChild(IDataObject newChild) {
        this.setTermin((Termin) newChild);
    }

	@Override
	public void setFidtermin(String fidtermin){
		// Assigns the field directly and then gives the attached Termin the same guid, so
		// Fidtermin and Termin.guid stay equal; a null fidtermin is copied into the Termin's guid
		// as well.
		this.Fidtermin = fidtermin;

		if(this.getTermin() != null) this.getTermin().setGuid(fidtermin);
	}

    public Fahrzeug getFahrzeug() {
        return Fahrzeug;
    }
    public void setFahrzeug(Fahrzeug newValue){
        this.notifyPropertyChanged("Fahrzeug", newValue, this.Fahrzeug);
        this.Fahrzeug=newValue;

        // Set foreign key
        this.setFidfahrzeug(newValue != null ? newValue.getGuid() : null);
    }

    public Fahrzeug getFahrzeug2() {
        return Fahrzeug2;
    }
    public void setFahrzeug2(Fahrzeug newValue){
        this.notifyPropertyChanged("Fahrzeug2", newValue, this.Fahrzeug2);
        this.Fahrzeug2=newValue;

        // Set foreign key
        this.setFidfahrzeug2(newValue != null ? newValue.getGuid() : null);
    }

    public Schueler getSchueler() {
        return Schueler;
    }
    public void setSchueler(Schueler newValue){
        this.notifyPropertyChanged("Schueler", newValue, this.Schueler);

        this.Schueler=newValue;

        // Set foreign key
        this.setFidschueler(newValue != null ? newValue.getGuid() : null);
    }

    public Fahrstundenart getFahrstundenart() {
        return Fahrstundenart;
    }
    public void setFahrstundenart(Fahrstundenart newValue){
        this.notifyPropertyChanged("Fahrstundenart", newValue, this.Fahrstundenart);

        this.Fahrstundenart=newValue;

        // Set foreign key
        this.setFidfahrstundenart(newValue != null ? newValue.getGuid() : null);
    }

    public Termin getTermin() {
        return Termin;
    }
    public void setTermin(Termin newValue){
        this.notifyPropertyChanged("Termin", newValue, this.Termin);

        // The field must be assigned before setFidtermin runs, because setFidtermin writes the
        // guid into whatever Termin is current; in the other order it would rekey the previous
        // Termin.
        this.Termin=newValue;

        // Set foreign key
        this.setFidtermin(newValue != null ? newValue.getGuid() : null);

    }

    /**
     * Date, times, Kennzeichen, Bemerkung, Texte and Min come from the passed termin, and the
     * first vehicle and the Fahrlehrer are reloaded by that termin's keys, while the second
     * vehicle, the Schueler and the Fahrstundenart use this record's keys. A missing vehicle or
     * Fahrlehrer becomes an empty string, a missing Fahrstundenart or Schueler throws
     * NullPointerException to the caller, and a null Bemerkung or Texte is written as the text
     * null.
     */
    public String toMobiDataString(Termin termin) throws Exception
    {
	    IRepository fahrzeugRepository = RepositoryFactory.createRepository(Fahrzeug.class);
	    IRepository fahrlehrerRepository = RepositoryFactory.createRepository(Fahrlehrer.class);
	    IRepository schuelerRepository = RepositoryFactory.createRepository(Schueler.class);
	    IRepository fahrstundenartRepository = RepositoryFactory.createRepository(Fahrstundenart.class);

	    Fahrzeug fahrzeug1 = (Fahrzeug) fahrzeugRepository.getItem(termin.getFidfahrzeug());
	    Fahrzeug fahrzeug2 = (Fahrzeug) fahrzeugRepository.getItem(this.getFidfahrzeug2());
	    Fahrlehrer fahrlehrer = (Fahrlehrer) fahrlehrerRepository.getItem(termin.getFidfahrlehrer());
	    Schueler schueler = (Schueler) schuelerRepository.getItem(this.getFidschueler());
	    Fahrstundenart fahrstundenart = (Fahrstundenart) fahrstundenartRepository.getItem(this.getFidfahrstundenart());

    	return String.format(Locale.GERMAN,
	                "%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
	                Global.MobiDataDateFormat().format(termin.getDatum()),
	                termin.getVon(),
	                termin.getBis(),
	                fahrlehrer != null ? fahrlehrer.getKennung() : "",
	                fahrzeug1 != null ? fahrzeug1.getKennung() : "",
	                fahrzeug2 != null ? fahrzeug2.getKennung() : "",
	                this.getAusbildungsklasseName(),
	                termin.getKennzeichen(),
	                fahrstundenart.getKennung(),
	                termin.getBemerkung(),
	                termin.getTexte(),
	                termin.getMin(),
	                schueler.getKarteinr());
    }

	public void setText(){
		try {
			// text entry format: "<Fahrstundenart>-<Klasse> <Schueler>", followed by the remark if present

			Ausbildungsklasse ausbildungsklasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, this.getFidausbildungsklasse());
			String ausbildungsklasseText = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(ausbildungsklasse != null ? ausbildungsklasse.getKennung() : this.getAusbildungsklasseName());

			Fahrzeug fahrzeug = this.getItemByGuid(Fahrzeug.class, this.getFidfahrzeug());

			// The suffixes apply only when a Schueler is set and the vehicle looked up by
			// Fidfahrzeug, not the cached Fahrzeug field, is automatic; both can be added, so an
			// abbreviation X becomes X(197)(78).
			if (this.getSchueler() != null && fahrzeug != null && fahrzeug.getAutomatik()) {
				if (this.getSchueler().getB197()) {
					ausbildungsklasseText = ausbildungsklasseText + "(197)";
				}

				if (this.getSchueler().getB78()) {
					ausbildungsklasseText = ausbildungsklasseText + "(78)";
				}
			}

			// A missing Schueler shows as "?", but a null Fahrstundenart throws here, and so does
			// a null Termin below; either sends the method to the catch.
			String droidSummary = String.format(Locale.GERMAN, "%s-%s %s", this.getFahrstundenart().getKennung(), ausbildungsklasseText, this.getSchueler() != null ? this.getSchueler().toString() : "?");

			// With cloud sync active, the Bemerkung follows on the same line after a space;
			// otherwise it goes on a new line after TP. A null or blank Bemerkung adds nothing in
			// either mode.
			if (SettingsDevice.getInstance().isCloudSyncActive()) {

				droidSummary = Global.isNullOrBlank(this.getTermin().getBemerkung()) ? droidSummary : String.format(Locale.GERMAN, "%s %s", droidSummary, this.getTermin().getBemerkung());
			} else {

				droidSummary = Global.isNullOrBlank(this.getTermin().getBemerkung()) ? droidSummary : String.format(Locale.GERMAN, "%s\nTP %s", droidSummary, this.getTermin().getBemerkung());
			}

			// This is the only write, so any earlier failure leaves the Termin's Texte as it was.
			this.getTermin().setTexte(droidSummary);
		}
		catch (Exception e){ Log.e("Termin",Global.getExceptionString(e)); }
	}
}
