/*
 * Maps the bemerkungen table. Each instance owns a Leistung child created in the constructor,
 * marked with the Bemerkung service type and linked back through this object's GUID. The child
 * drives dirty tracking and supplies most of the mobile data string.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.BemerkungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.BemerkungBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Locale;

/**
 * OR Mappings for class BEMERKUNG
 */
@ORObject (primaryKeyColumn = "_id", tableName = "bemerkungen")
public class Bemerkung extends BemerkungBase implements IMobiDataObject, ILeistung, ISyncableObject {
	@ORRelation (
			dataObjectClass = Leistung.class, foreignKeyFieldName = "Fidleistung", primaryKeyColumnName = "guid", primaryKeyTableName = "leistungen")
	private Leistung Leistung_2 = null;

	// The child Leistung is built before any other setup, so getLeistung is non-null for a newly
	// constructed object.
	public Bemerkung () {
		setLeistung(new Leistung("", this.getGuid()));
		getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.Bemerkung));
	}

	@Override
	public IDataObjectFactory<Bemerkung> getFactory () {
		return new BemerkungFactory();
	}

	@Override
	public IDataObject getChild () {
		return Leistung_2;
	}

	@Override
	public void setChild (final IDataObject value) {
		setLeistung((Leistung) value);
	}

	@Override
	public Leistung getLeistung () {
		return Leistung_2;
	}

	// Fires the change notification with new value then old, replaces the child, and copies its
	// GUID into Fidleistung; null clears the key.
	public void setLeistung (final Leistung value) {
		notifyPropertyChanged("Leistung", value, Leistung_2);
		Leistung_2 = value;
		setFidleistung(value != null ? value.getGuid() : null);
	}

	// Only changes in the child Leistung count; edits to this object's own fields do not make it
	// dirty.
	@Override
	public boolean isDirty () {
		return Leistung_2 != null && Leistung_2.isDirty();
	}

	// Output is the Leistung's string, then the Fahrlehrer's Kennung passed through
	// Global.rightPad with width 2, a bar, the minutes and a closing bar. A missing Fahrlehrer
	// gives an empty Kennung, while a null Leistung throws.
	@Override
	public String toMobiDataString () throws Exception {
		Fahrlehrer fahrlehrer = getItemByGuid(Fahrlehrer.class, Fidfahrlehrer);
		String kennung = (fahrlehrer != null) ? fahrlehrer.getKennung() : "";
		return String.format(Locale.GERMAN, "%s%s|%s|", Leistung_2.toMobiDataString(),
							 Global.rightPad(kennung, 2),
							 getLeistung().getMinuten()
		);
	}

	@Override
	public boolean schuelerNeccessary () {
		return true;
	}
}
