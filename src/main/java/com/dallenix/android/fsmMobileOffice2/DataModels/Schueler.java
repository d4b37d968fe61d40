/*
 * Models a student record stored in the "schueler" table, linked to a branch and to a separate
 * master-data object that the constructor always creates. Up to four training-class codes are kept
 * in numbered slots 1 to 4; most methods walk these slots in order, skip blank ones and resolve
 * each code to an Ausbildungsklasse or Ausbildungsstand row by a "kennung = ?" or "fidschueler = ?
 * AND klasse = ?" query. getDependingObjects gathers every row that refers to this student through
 * fidschueler, and the relation setters keep each related object and its foreign-key field in
 * step.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsstandLogic;
import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SchuelerFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SchuelerBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@ORObject(tableName = "schueler", primaryKeyColumn = "_id")
public class Schueler extends SchuelerBase implements ISyncableObject
{
	public static final int Field_Name = 2;
	public static final int Field_Vornamen = 3;
	public static final int Field_Strasse = 4;
	public static final int Field_Plz = 5;
	public static final int Field_Ort = 6;
	public static final int Field_Mobile = 9;
	public static final int Field_Email = 10;
	public static final int Field_Zusatzfeld1 = 11;
	public static final int Field_Zusatzfeld2 = 12;
	public static final int Field_Zusatzfeld3 = 13;
	public static final int Field_TelefonFirma = 8;
	public static final int Field_TelefonPrivat = 7;

	@ORRelation(dataObjectClass = Filiale.class,
			foreignKeyFieldName = "Fidfiliale",
			primaryKeyColumnName = "guid",
			primaryKeyTableName = "filialen")
	private Filiale Filiale;

	@ORRelation(dataObjectClass = SchuelerStammdaten.class,
			foreignKeyFieldName = "Fidschuelerstammdaten",
			primaryKeyColumnName = "guid",
			primaryKeyTableName = "schuelerstammdaten")
	private SchuelerStammdaten SchuelerStammdaten;

	/**
	 * The new SchuelerStammdaten goes through the setter, so Fidschuelerstammdaten takes that
	 * object's guid from the start and getSchuelerStammdaten is not null until someone sets it to
	 * null.
	 */
	public Schueler()
	{
		super();
		setSchuelerStammdaten(new SchuelerStammdaten());
	}

	@Override
	public IDataObjectFactory<Schueler> getFactory()
	{
		return new SchuelerFactory();
	}

	@Override
	public IDataObject getChild()
	{
		return SchuelerStammdaten;
	}

	/**
	 * The cast means passing any IDataObject other than SchuelerStammdaten throws
	 * ClassCastException.
	 */
	@Override
	public void setChild(IDataObject object)
	{
		setSchuelerStammdaten((SchuelerStammdaten)object);
	}

	/**
	 * Price, individual-price and training-status rows are loaded directly by fidschueler.
	 * Lessons, payments, fees, remarks, exams and invoices are found through their ViewLeistung*
	 * rows, and each concrete object is then reloaded by the view row's guid. Any query exception
	 * propagates to the caller.
	 */
	@Override
	public List<IDataObject> getDependingObjects() throws Exception
	{
		List<IDataObject> dependingObjects = new ArrayList<>();

		dependingObjects.addAll(Ausbildungsstand.getList(Ausbildungsstand.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				""));

		dependingObjects.addAll(Preisliste.getList(Preisliste.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				""));

		dependingObjects.addAll(IndividuellerPreis.getList(IndividuellerPreis.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				""));

		for(ViewLeistungFahrstunde item : ViewLeistungFahrstunde.getList(
				ViewLeistungFahrstunde.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				"")
				)
		{
			dependingObjects.add(Fahrstunde.getItemByGuid(Fahrstunde.class, item.getGuid()));
		}

		for(ViewLeistungZahlung item : ViewLeistungZahlung.getList(
				ViewLeistungZahlung.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				"")
				)
		{
			dependingObjects.add(Zahlung.getItemByGuid(Zahlung.class, item.getGuid()));
		}

		for(ViewLeistungTheoriestunde item : ViewLeistungTheoriestunde.getList(
				ViewLeistungTheoriestunde.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				"")
				)
		{
			dependingObjects.add(Theoriestunde.getItemByGuid(Theoriestunde.class, item.getGuid()));
		}

		for(ViewLeistungGebuehr item : ViewLeistungGebuehr.getList(
				ViewLeistungGebuehr.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				"")
				)
		{
			dependingObjects.add(Gebuehr.getItemByGuid(Gebuehr.class, item.getGuid()));
		}

		for(ViewLeistungBemerkung item : ViewLeistungBemerkung.getList(
				ViewLeistungBemerkung.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				"")
				)
		{
			dependingObjects.add(Bemerkung.getItemByGuid(Bemerkung.class, item.getGuid()));
		}

		for(ViewLeistungPruefung item : ViewLeistungPruefung.getList(
				ViewLeistungPruefung.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				"")
				)
		{
			dependingObjects.add(Pruefung.getItemByGuid(Pruefung.class, item.getGuid()));
		}

		for(ViewLeistungRechnung item : ViewLeistungRechnung.getList(
				ViewLeistungRechnung.class,
				"fidschueler = ?",
				new String[] {getGuid()},
				"")
				)
		{
			dependingObjects.add(Rechnung.getItemByGuid(Rechnung.class, item.getGuid()));
		}

		return dependingObjects;
	}

	public SchuelerStammdaten getSchuelerStammdaten()
	{
		return SchuelerStammdaten;
	}

	/**
	 * The change is reported before the field is replaced, so the listener still gets the old
	 * object; the foreign key follows the new object, and null clears it.
	 */
	public void setSchuelerStammdaten(SchuelerStammdaten stammdaten)
	{
		notifyPropertyChanged("SchuelerStammdaten", stammdaten, SchuelerStammdaten);
		SchuelerStammdaten = stammdaten;
		setFidschuelerstammdaten(stammdaten != null ? stammdaten.getGuid() : null);
	}

	public Filiale getFiliale()
	{
		return Filiale;
	}

	/**
	 * Same order as setSchuelerStammdaten: notify with the old value, replace it, then copy the
	 * branch guid into Fidfiliale, or null when none is given.
	 */
	public void setFiliale(Filiale filiale)
	{
		notifyPropertyChanged("Filiale", filiale, Filiale);

		Filiale = filiale;

		setFidfiliale(filiale != null ? filiale.getGuid() : null);
	}

	/**
	 * Joins the non-null class slots with ", ". The trailing "$" marks the end so that the last
	 * separator can be found. For example "B", null, "A", null gives "B, null, A, null$", then "B,
	 * , A, $", then "B, A, $", and finally "B, A". All four null gives an empty string.
	 */
	public String getAusbildungsklassenString()
	{
		return
			String.format(Locale.GERMAN, "%s, %s, %s, %s$",
					getAusbildungsklasse1(),
					getAusbildungsklasse2(),
					getAusbildungsklasse3(),
					getAusbildungsklasse4())
			.replace("null", "")
			.replace(" ,", "")
			.replace(", $", "")
			.replaceAll("^, |\\$$", "")
			.trim();
	}

	@Override
	public String toString()
	{
		// Gives "name, first names", with "-" in place of blank first names. compareTo sorts by
		// this text.
		return getName() + ", " + (!Global.isNullOrBlank(getVornamen()) ? getVornamen() : "-");
	}

	public String toShortString()
	{
		// Shortens the first names to their first character followed by a dot, or "-" when they
		// are blank.
		return String.format(Locale.GERMAN, "%s, %s.", getName(), !Global.isNullOrBlank(getVornamen()) ? getVornamen().substring(0,1) : "-");
	}

	public int compareTo(Schueler schueler)
	{
		return toString().compareTo(schueler.toString());
	}

	/**
	 * Slot numbers outside 1 to 4 give null, and the setter below ignores them.
	 */
	public String getAusbildungsklasse(int nummer)
	{
		switch(nummer)
		{
			case 1:
				return getAusbildungsklasse1();
			case 2:
				return getAusbildungsklasse2();
			case 3:
				return getAusbildungsklasse3();
			case 4:
				return getAusbildungsklasse4();
			default:
				return null;
		}
	}

	public void setAusbildungsklasse(int nummer, String kennung)
	{
		switch(nummer)
		{
			case 1:
				setAusbildungsklasse1(kennung);
				break;
			case 2:
				setAusbildungsklasse2(kennung);
				break;
			case 3:
				setAusbildungsklasse3(kennung);
				break;
			case 4:
				setAusbildungsklasse4(kennung);
				break;
			default:
				break;
		}
	}

	/**
	 * Needs the master data to be set. Returns null unless its Passbild flag is set; otherwise the
	 * path is the application directory plus "images/50-<guid>.jpg".
	 */
	public String getPhotoUrl()
	{
		if(!getSchuelerStammdaten().getPassbild())
			return null;

		String dataFile = String.format(Locale.GERMAN, "50-%s.jpg", getGuid());
		String dataPath = Global.getApplicationDirectory() + "images";
		return dataPath + "/" + dataFile;
	}

	/**
	 * The first slot, in order 1 to 4, whose code the vehicle's class list contains wins, and that
	 * code is then resolved to an Ausbildungsklasse. Any failure, such as no vehicle for the guid,
	 * gives null, as does no matching slot.
	 */
	public Ausbildungsklasse getAusbildungsklasse(String fahrzeugGuid)
	{
		String ausbildungsklasse = null;
		try
		{
			Fahrzeug fahrzeug = RepositoryFactory.createRepository(Fahrzeug.class).getItem(fahrzeugGuid);
			if (fahrzeug.getAusbildungsklassen().contains(getAusbildungsklasse1()))
				ausbildungsklasse = getAusbildungsklasse1();
			else if (fahrzeug.getAusbildungsklassen().contains(getAusbildungsklasse2()))
				ausbildungsklasse = getAusbildungsklasse2();
			else if (fahrzeug.getAusbildungsklassen().contains(getAusbildungsklasse3()))
				ausbildungsklasse = getAusbildungsklasse3();
			else if (fahrzeug.getAusbildungsklassen().contains(getAusbildungsklasse4()))
				ausbildungsklasse = getAusbildungsklasse4();

			if(ausbildungsklasse != null)
				return Ausbildungsklasse.getItem(Ausbildungsklasse.class,"kennung = ?", new String[] {ausbildungsklasse});
		}
		catch (Exception ex)
		{
			// Fehler werden ignoriert, es wird null geliefert
		}
		return null;
	}

	/**
	 * Same slot selection as getAusbildungsklasse(String) but returns the code itself without a
	 * database lookup.
	 */
	public String getAusbildungsklassenKennung(String fahrzeugGuid)
	{
		try
		{
			Fahrzeug fahrzeug = RepositoryFactory.createRepository(Fahrzeug.class).getItem(fahrzeugGuid);
			if (fahrzeug.getAusbildungsklassen().contains(getAusbildungsklasse1()))
				return getAusbildungsklasse1();
			else if (fahrzeug.getAusbildungsklassen().contains(getAusbildungsklasse2()))
				return getAusbildungsklasse2();
			else if (fahrzeug.getAusbildungsklassen().contains(getAusbildungsklasse3()))
				return getAusbildungsklasse3();
			else if (fahrzeug.getAusbildungsklassen().contains(getAusbildungsklasse4()))
				return getAusbildungsklasse4();
		}
		catch (Exception ex)
		{
			// Fehler werden ignoriert, es wird null geliefert
		}
		return null;
	}

	/**
	 * Keeps slot order and skips blank codes and codes with no Ausbildungsklasse row. Unlike the
	 * vehicle-based lookups, query exceptions propagate here.
	 */
	public List<Ausbildungsklasse> getAusbildungsklassenList() throws Exception {
		ArrayList<Ausbildungsklasse> ausbildungsklassen = new ArrayList<>();

		for (int i = 1; i <= 4; i++) {
			String kennung = getAusbildungsklasse(i);
			if(!Global.isNullOrBlank(kennung)) {
				Ausbildungsklasse item = Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", new String[]{kennung});

				if(item != null)
					ausbildungsklassen.add(item);
			}
		}
		return ausbildungsklassen;
	}

	/**
	 * Always four entries in slot order, with null or blank slots left as they are.
	 */
	public String[] getAusbildungsklassen() {
		return new String[] {
				getAusbildungsklasse1(),
				getAusbildungsklasse2(),
				getAusbildungsklasse3(),
				getAusbildungsklasse4()
		};
	}

	public List<String> getAusbildungsklassenkennungenList() {
		ArrayList<String> kennungen = new ArrayList<>();

		if(!Global.isNullOrBlank(getAusbildungsklasse1()))
			kennungen.add(getAusbildungsklasse1());

		if(!Global.isNullOrBlank(getAusbildungsklasse2()))
			kennungen.add(getAusbildungsklasse2());

		if(!Global.isNullOrBlank(getAusbildungsklasse3()))
			kennungen.add(getAusbildungsklasse3());

		if(!Global.isNullOrBlank(getAusbildungsklasse4()))
			kennungen.add(getAusbildungsklasse4());

		return kennungen;
	}

	/**
	 * Yields the class's "entspricht" value, or "" when the code is unknown or the lookup throws.
	 */
	private String getSystemklasse(String kennung)
	{
		try
		{
			Ausbildungsklasse klasse = Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", new String[] {kennung});
			return klasse == null ? "" : klasse.getEntspricht();
		}
		catch(Exception ex)
		{
			return "";
		}
	}

	public String getSystemklasse1()
	{
		return getSystemklasse(getAusbildungsklasse1());
	}

	public String getSystemklasse2()
	{
		return getSystemklasse(getAusbildungsklasse2());
	}

	public String getSystemklasse3()
	{
		return getSystemklasse(getAusbildungsklasse3());
	}

	public String getSystemklasse4()
	{
		return getSystemklasse(getAusbildungsklasse4());
	}


	/**
	 * The exam date passed on is taken from the newest matching practical or departure-check exam,
	 * ordered by datum descending, and falls back to the current time when there is none. The
	 * background value comes from this slot's Ausbildungsstand if one exists.
	 */
	public AusbildungsstandLogic.Pflichtstunden getPflichtstunden(int nummer) throws Exception
	{
		AusbildungsstandLogic logic = new AusbildungsstandLogic();

		String[] ausbildungsklassen =
				{
						getAusbildungsklasse1(),
						getAusbildungsklasse2(),
						getAusbildungsklasse3(),
						getAusbildungsklasse4()
				};

		ViewLeistungPruefung pruefung =
				ViewLeistungPruefung.getItem(ViewLeistungPruefung.class,
						"fidschueler = ? AND klasse = ? AND (praxis = 1 or abfahrtkontrolle = 1)",
						new String[]{getGuid(), getAusbildungsklasse1()},
						"datum desc");

		Ausbildungsstand stand = getAusbildungsstand(nummer);

		return
				logic.getPflichtstunden(
						getGuid(),
						nummer,
						ausbildungsklassen,
						pruefung != null ? pruefung.getDatum() : new Date(System.currentTimeMillis()),
						getSchuelerStammdaten().getVorhandeneklassen(),
						getSchuelerStammdaten().getAusstellungsdatum(),
						stand != null ? stand.getHintergrund() : null,
						getSchuelerStammdaten().getErteilungsart());
	}

	public Ausbildungsstand getAusbildungsstand(int nummer) throws Exception
	{
		return getAusbildungsstand(getAusbildungsklasse(nummer));
	}

	/**
	 * A null or unknown code is passed straight into the query and yields whatever getItem returns
	 * for no match.
	 */
	public Ausbildungsstand getAusbildungsstand(String kennung) throws Exception
	{
		return Ausbildungsstand.getItem(Ausbildungsstand.class, "fidschueler = ? AND klasse = ?", new String[] {getGuid(), kennung});
	}


	/**
	 * Only slots with a non-blank code and an existing Ausbildungsstand row are included, in slot
	 * order.
	 */
	public List<Ausbildungsstand> getAusbildungsstaende() throws Exception {
		ArrayList<Ausbildungsstand> ausbildungsstaende = new ArrayList<>();

		for (int i = 1; i <= 4; i++) {
			String kennung = getAusbildungsklasse(i);
			if(!Global.isNullOrBlank(kennung)) {
				Ausbildungsstand stand = getAusbildungsstand(kennung);

				if (stand != null)
					ausbildungsstaende.add(stand);
			}
		}
		return ausbildungsstaende;
	}

	/**
	 * Adds one entry for each non-blank slot, so two filled slots give two entries; each entry
	 * runs its own queries through getPflichtstunden(int).
	 */
	public List<AusbildungsstandLogic.Pflichtstunden> getPflichstunden() throws Exception
	{
		ArrayList<AusbildungsstandLogic.Pflichtstunden> pflichtstunden = new ArrayList<>();

		for(int i = 1; i <= 4; i++)
		{
			if(!Global.isNullOrBlank(getAusbildungsklasse(i)))
				pflichtstunden.add(getPflichtstunden(i));
		}

		return pflichtstunden;
	}


	/**
	 * The branch is reloaded by Fidfiliale, not taken from the cached Filiale field. All
	 * conditions must hold: the global setting is on, the cost-bearer value is 0, the branch
	 * exists, and its datapart flag is not "X" in any case. Any exception is logged and treated as
	 * false.
	 */
	public boolean isDatapartAktiv()
	{

		try
		{
			Filiale filiale = getItemByGuid(Filiale.class, getFidfiliale());
			return
					SettingsGeneral.getInstance().isDatapartAktiv() &&
					getSchuelerStammdaten().getKostentraeger() == 0 &&
					filiale != null && !"X".equalsIgnoreCase(filiale.getDatapart_filiale());
		}
		catch(Exception ex)
		{
			Log.e("Schueler", Global.getExceptionString(ex));
			return false;
		}

	}

}
