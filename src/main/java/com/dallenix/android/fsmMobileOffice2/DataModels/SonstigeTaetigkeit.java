/*
 * Mapped record for the sonstigetaetigkeiten table that wraps a Fahrlehrerleistung child, which
 * holds the shared Leistung data, and can point to a Fahrzeug. Each relation setter fires a change
 * notification and keeps the matching Fid foreign-key column in step with the related object's
 * guid. The dirty check includes the child, and toMobiDataString puts the child's own string first
 * and then appends this record's fields.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SonstigeTaetigkeitFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SonstigeTaetigkeitBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Locale;

@ORObject(primaryKeyColumn = "_id", tableName = "sonstigetaetigkeiten")
public class SonstigeTaetigkeit extends SonstigeTaetigkeitBase implements IMobiDataObject, ILeistung, ISyncableObject {

	@ORRelation(dataObjectClass = Fahrlehrerleistung.class, foreignKeyFieldName = "Fidfahrlehrerleistung", primaryKeyColumnName = "guid", primaryKeyTableName = "fahrlehrerleistungen")
	private Fahrlehrerleistung Fahrlehrerleistung;
	@ORRelation(dataObjectClass = Fahrzeug.class, foreignKeyFieldName = "Fidfahrzeug", primaryKeyColumnName = "guid", primaryKeyTableName = "fahrzeuge")
	private Fahrzeug Fahrzeug;

	/**
	 * The child is built with this object's guid and an empty first argument, and its Leistung is
	 * tagged as SonstigeTaetigkeit at once, so a child exists from the start.
	 */
	public SonstigeTaetigkeit() {
		super();
		setFahrlehrerleistung(new Fahrlehrerleistung("", getGuid()));
		getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.SonstigeTaetigkeit));
	}

	@Override
	public IDataObjectFactory<SonstigeTaetigkeit> getFactory() {
		return new SonstigeTaetigkeitFactory();
	}

	@Override
	public IDataObject getChild() {
		return Fahrlehrerleistung;
	}

	/**
	 * Throws ClassCastException for any child that is not a Fahrlehrerleistung; going through the
	 * setter also updates Fidfahrlehrerleistung.
	 */
	@Override
	public void setChild(IDataObject aChild) {
		setFahrlehrerleistung((Fahrlehrerleistung) aChild);

	}

	public Fahrlehrerleistung getFahrlehrerleistung() {
		return Fahrlehrerleistung;
	}

	/**
	 * Notifies with the new and old value before assigning, then copies the guid into
	 * Fidfahrlehrerleistung, or null when the child is cleared.
	 */
	public void setFahrlehrerleistung(Fahrlehrerleistung aFahrlehrerleistung) {
		notifyPropertyChanged("Fahrlehrerleistung", aFahrlehrerleistung, Fahrlehrerleistung);
		this.Fahrlehrerleistung = aFahrlehrerleistung;
		this.setFidfahrlehrerleistung((aFahrlehrerleistung != null) ? aFahrlehrerleistung.getGuid() : null);
	}

	public void setFahrzeug(Fahrzeug aFahrzeug) {
		notifyPropertyChanged("Fahrzeug", aFahrzeug, Fahrzeug);
		this.Fahrzeug = aFahrzeug;
		this.setFidfahrzeug((aFahrzeug != null) ? aFahrzeug.getGuid() : null);
	}

	@Override
	public boolean schuelerNeccessary() {
		return false;
	}

	public Fahrzeug getFahrzeug() {
		return Fahrzeug;
	}

	/**
	 * Delegates to the child, so it needs a non-null Fahrlehrerleistung; after
	 * setFahrlehrerleistung(null) this throws NullPointerException.
	 */
	@Override
	public Leistung getLeistung() {
		return this.Fahrlehrerleistung.getLeistung();
	}

	/**
	 * Also reports true when only the linked Fahrlehrerleistung has changed.
	 */
	@Override
	public boolean isDirty() {
		boolean isDirty = super.isDirty();

		if (this.Fahrlehrerleistung != null && this.Fahrlehrerleistung.isDirty()) isDirty = true;

		return isDirty;
	}

	@Override
	public String toMobiDataString() throws Exception {
		// Falls back to loading the vehicle by Fidfahrzeug when no Fahrzeug object is held or the
		// check against Fidfahrzeug fails.
		Fahrzeug fzg = getFahrzeug();
		if (fzg == null || (fzg.getGuid() != this.Fidfahrzeug)) {
			fzg = getItemByGuid(Fahrzeug.class, this.Fidfahrzeug);
		}

		// Layout: child string, then vehicle Kennung (empty when none is found), kilometres, paid
		// flag and practical flag, each followed by '|'; nothing is inserted between the child
		// string and the Kennung.
		return String.format(Locale.GERMAN, "%s%s|%s|%s|%s|", getFahrlehrerleistung().toMobiDataString(), (fzg != null) ? fzg.getKennung() : "", getKilometer(), Global.getBooleanString(getBezahlt()), Global.getBooleanString(getPraktischetaetigkeit()));
	}
}
