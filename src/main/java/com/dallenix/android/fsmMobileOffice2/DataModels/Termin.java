/*
 * An appointment stored in termine that links to a Fahrlehrer and a Fahrzeug through guid foreign
 * keys and classifies itself with a two-letter Kennzeichen. The Kennzeichen encodes both the
 * Terminart and the Gebucht flag: getTerminart decodes it, getTerminartKennzeichen builds it, and
 * setGebucht re-encodes it whenever the flag changes. init assigns an Fsmid when none is set and
 * then clears the dirty flag. onStore and onDelete ask Android to sync the calendar when the
 * device setting allows it, and toMobiDataString flattens a Termin into a pipe-separated line.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.TerminFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TerminBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.fsmMobileOffice2.TimeSpan;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Locale;

@ORObject(tableName = "termine",
		primaryKeyColumn = "_id")
public class Termin extends TerminBase implements ISyncableObject {

    public enum Terminart {
        Fahrstunde,
        Theoriestunde,
        Sonstiges,
        Privat
    }

    public final static String Erfassungsart_NeuerTermin = "NT";
    public final static String Erfassungsart_GeloeschterTermin = "GT";

    /**
     * Resolved through Fidfahrlehrer against fahrlehrer.guid, and setFahrlehrer keeps the field
     * and the key in step.
     */
    @ORRelation(dataObjectClass = Fahrlehrer.class,
            foreignKeyFieldName = "Fidfahrlehrer",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "fahrlehrer")
	private Fahrlehrer Fahrlehrer;

    @ORRelation(dataObjectClass = Fahrzeug.class,
            foreignKeyFieldName = "Fidfahrzeug",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "fahrzeuge")
	private Fahrzeug Fahrzeug;

    @Override
	public IDataObjectFactory<Termin> getFactory(){
		return new TerminFactory();
	}

	// Property Setter Override because the kennzeichen field has to be updated (PS, PT, PP, PX, ST, ...)
	@Override
	public void setGebucht(boolean newValue){
		// The art comes from the current Kennzeichen and is re-encoded with the new flag, so PS
		// with true becomes ST and ST with false becomes PS; a Privat code becomes PP either way,
		// and a null Kennzeichen is left as it is.
		this.notifyPropertyChanged("Gebucht", newValue, this.Gebucht);
		this.Gebucht = newValue;
		if(this.getTerminart() != null) { this.setKennzeichen(getTerminartKennzeichen(this.getTerminart(), newValue)); }
	}

    public void setFahrlehrer(Fahrlehrer newValue){
        this.notifyPropertyChanged("Fahrlehrer", newValue, this.Fahrlehrer);

        this.Fahrlehrer=newValue;

        // Set foreign key
        this.setFidfahrlehrer(newValue != null ? newValue.getGuid() : null);
    }
    public Fahrlehrer getFahrlehrer(){
        return Fahrlehrer;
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

    /**
     * Anfragestatus defaults to 4 in both constructors.
     */
    public Termin() {
	    super();
        // Default value for the anfragestatus
	    this.setAnfragestatus(4);
    }

    /**
     * TerminFahrstunde uses this constructor to create its linked Termin with the same guid.
     */
    public Termin(String guid) {
        super();

        this.setGuid(guid);
        this.setAnfragestatus(4);
    }

	/**
	 * Call this after filling a new object: an Fsmid of 0 means none has been assigned yet, so one
	 * is fetched from MobiData, and dirty is cleared afterwards so these setup writes do not mark
	 * the object as modified.
	 */
	public void init() throws Exception{
		int fsmid = this.getFsmid();

		if(fsmid == 0) {
			this.setFsmid(MobiData.getNewFsmId());
		}

		this.setDirty(false); // we are currently creating the object
	}

	public Terminart getTerminart(){
		return getTerminart(this.getKennzeichen());
	}
    /**
     * The reverse of getTerminartKennzeichen, where each art has a booked and an unbooked code
     * (ST/PS, FT/PT, SF/PX). Null gives null, and any other code, including PP, maps to Privat;
     * contentEquals is case-sensitive, so "st" also maps to Privat.
     */
    public  static Terminart getTerminart(String kennzeichen) {
		if (kennzeichen == null)
			return null;

		if (kennzeichen.contentEquals("ST") || kennzeichen.contentEquals("PS"))
			return Terminart.Fahrstunde;
		if (kennzeichen.contentEquals("PT") || kennzeichen.contentEquals("FT"))
			return Terminart.Theoriestunde;
		if (kennzeichen.contentEquals("PX") || kennzeichen.contentEquals("SF"))
			return Terminart.Sonstiges;

		return Terminart.Privat;
	}

    /**
     * For Privat both branches return PP, so the booked state of a private appointment cannot be
     * read back from its code; a null art throws NullPointerException at the switch.
     */
    public static String getTerminartKennzeichen(Terminart art, boolean gebucht) {
        if(gebucht) {
            switch (art) {
                case Fahrstunde: return "ST";
                case Theoriestunde: return "FT";
                case Sonstiges: return "SF";
            }
            return "PP";
        }
        else {
            switch (art) {
                case Fahrstunde: return "PS";
                case Theoriestunde: return "PT";
                case Sonstiges: return "PX";
            }
            return "PP";
        }
    }

    /**
     * Returns a display label; null or any unmatched value gives Unbekannt.
     */
    public static String getTerminartString(Terminart art) {
        if(art == Terminart.Fahrstunde)
            return "Fahrstunde";
        if(art == Terminart.Theoriestunde)
            return "Theoriestunde";
        if(art == Terminart.Sonstiges)
            return "Sonstige T\u00e4tigkeit";
        if(art == Terminart.Privat)
            return "Privat";

        return "Unbekannt";
    }

    /**
     * Builds a span from von to bis; if parsing or construction fails, the result is null, so
     * callers must handle null.
     */
    public TimeSpan getTimeSpan() {
        TimeSpan result;
        try {
            Time timeVon = new Time(this.getVon());
            Time timeBis = new Time(this.getBis());
            result = new TimeSpan(timeVon, timeBis);
        }
        catch(Exception ex) {
            result = null;
        }
        return result;
    }

    /**
     * True only when the device has a default Fahrlehrer whose guid equals this Termin's
     * Fidfahrlehrer; a null default guid or a settings error is caught and gives false.
     */
    public boolean isOwnTermin() {
        try
        {
	        Fahrlehrer defaultFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
	        return defaultFahrlehrer != null && defaultFahrlehrer.getGuid().equals(this.getFidfahrlehrer());
        }
        catch(Exception e)
        {
	        Log.e("Termin",Global.getExceptionString(e));
	        return false;
        }
    }

    /**
     * Formats the passed termin, not this one, and reloads the Fahrlehrer from the repository by
     * Fidfahrlehrer instead of using the cached relation. The thirteen fields end with a trailing
     * pipe, the vehicle, class, Fahrstundenart and Karteinr slots stay empty, and a null Bemerkung
     * or Texte becomes an empty string.
     */
    public String toMobiDataString(Termin termin) throws Exception
    {
        IRepository fahrlehrerRepository = RepositoryFactory.createRepository(Fahrlehrer.class);
        Fahrlehrer fahrlehrer = (Fahrlehrer) fahrlehrerRepository.getItem(termin.getFidfahrlehrer());

        return String.format(Locale.GERMAN,
                "%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
                Global.MobiDataDateFormat().format(termin.getDatum()),
                termin.getVon(),
                termin.getBis(),
                fahrlehrer != null ? fahrlehrer.getKennung() : "",
                "",
                "",
                "",
                termin.getKennzeichen(),
                "",
                termin.getBemerkung() != null ? termin.getBemerkung() : "",
                termin.getTexte() != null ? termin.getTexte() : "",
                termin.getMin(),
                "");
    }

    @Override
    public void onStore() {
	    try
	    {
		    // Any exception, for example from the settings lookup, is logged here and does not
		    // propagate out of the store callback.
		    boolean syncCalendar = SettingsDevice.getInstance().isCalendarSyncEnabled();
            if (syncCalendar) {
                // Requests a sync for this fixed account name and type on the calendar authority
                // with empty extras; onDelete uses the same pair.
                Account account = new Account("fsmAndroid", "com.dallenix.android.fsmmobileoffice");

                ContentResolver.requestSync(account, CalendarContract.AUTHORITY, new Bundle());
            }
	    }
	    catch(Exception e)
	    {
		    Log.e("Termin",Global.getExceptionString(e));
	    }
    }

    @Override
    public void onDelete() {
	    try
	    {
		    // Makes the same request as onStore, so a deletion also triggers a calendar sync when
		    // the setting is enabled.
		    boolean syncCalendar = SettingsDevice.getInstance().isCalendarSyncEnabled();
		    if(syncCalendar) {

			    Account account = new Account("fsmAndroid", "com.dallenix.android.fsmmobileoffice");
			    ContentResolver.requestSync(account, CalendarContract.AUTHORITY, new Bundle());
		    }
	    }
	    catch(Exception e)
	    {
		    Log.e("TerminActivity",Global.getExceptionString(e));
	    }
    }

}
