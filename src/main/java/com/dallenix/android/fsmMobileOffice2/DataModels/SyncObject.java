/*
 * Mapped change record for one object (Fidobject) with a type, an operation (add, del or upd), a
 * version and a state. The typed addData overloads turn old and new values into strings and funnel
 * into the String overload, which filters out empty or unchanged values and keeps one
 * SyncObjectData per field name, matched case-insensitively. Entries live in a HashMap that
 * loadObjectData refills from the database, and iteration walks its values in no fixed order.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SyncObjectFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SyncObjectBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@ORObject(primaryKeyColumn = "_id", tableName = "syncobjects")
public class SyncObject extends SyncObjectBase implements Iterable<SyncObjectData> {
	public static final String STATE_OPEN = "OPEN";
	public static final String STATE_LOCKED = "LOCKED";
	public static final String STATE_SENT = "SENT";
	public static final String STATE_ERROR = "ERROR";
	public static final String STATE_SUCCESS = "SUCCESS";

	public static final String OPERATION_ADD = "add";
	public static final String OPERATION_DELETE = "del";
	public static final String OPERATION_UPDATE = "upd";

	/**
	 * Keys are field names lowercased with Locale.GERMAN; the SyncObjectData values keep the
	 * spelling the caller passed.
	 */
	private HashMap<String, SyncObjectData> _objectData = new HashMap<>();

	public boolean idNeccessary = true;

	public SyncObject() {
		super();
	}

	/**
	 * New records start at version 1 in state OPEN.
	 */
	public SyncObject(String guid, String type, String operation) {
		this();

		this.setType(type);
		this.setOperation(operation);
		this.setFidobject(guid);
		this.setVersion(1);
		this.setState(STATE_OPEN);
	}

	@Override
	public IDataObjectFactory<SyncObject> getFactory() {
		return new SyncObjectFactory();
	}

	/**
	 * For an add, a null or zero new value is not recorded; the remaining values become decimal
	 * strings and then follow the String overload's rules.
	 */
	public void addData(String aFieldname, Integer aOldValue, Integer aNewValue) {
		if (OPERATION_ADD.equals(Operation) && (aNewValue == null || aNewValue == 0)) return;
		if (aOldValue == aNewValue) return;

		String oldIntValue = null;
		if (aOldValue != null) {
			oldIntValue = Integer.toString(aOldValue);
		}

		String newIntValue = null;
		if (aNewValue != null) {
			newIntValue = Integer.toString(aNewValue);
		}

		addData(aFieldname, oldIntValue, newIntValue);
	}


	/**
	 * Nimmt die Änderung des Feldes als Zeichenkette auf
	 *
	 */
	public void addData(String aFieldname, Double aOldValue, Double aNewValue) {
		// For an add, null or zero new values are skipped; the rest are rendered by
		// Global.getDoubleString with 3 as its second argument before the String overload checks
		// them.
		if (OPERATION_ADD.equals(Operation) && (aNewValue == null || aNewValue == 0)) return;
		if (aOldValue == aNewValue) return;

		String oldDblValue = null;
		if (aOldValue != null) {
			oldDblValue = Global.getDoubleString(aOldValue, 3);
		}

		String newDblValue = null;
		if (aNewValue != null) {
			newDblValue = Global.getDoubleString(aNewValue, 3);
		}

		addData(aFieldname, oldDblValue, newDblValue);
	}


	/**
	 * Nimmt die Änderung des Feldes als Zeichenkette auf
	 *
	 */
	public void addData(String aFieldname, Date aOldValue, Date aNewValue) {
		// For an add, only a non-null new date is kept; dates judged equal by
		// CalendarUtils.isSameDateTime are skipped, and the rest are formatted with
		// Global.SyncBatchDateFormat.
		if (OPERATION_ADD.equals(Operation) && (aNewValue == null)) return;

		if (CalendarUtils.isSameDateTime(aNewValue, aOldValue)) return;

		String newDateString = null;
		if (aNewValue != null) {
			newDateString = Global.SyncBatchDateFormat().format(aNewValue);
		}

		String oldDateString = null;
		if (aOldValue != null) {
			oldDateString = Global.SyncBatchDateFormat().format(aOldValue);
		}

		addData(aFieldname, oldDateString, newDateString);
	}

	/**
	 * Nimmt die Änderung des Feldes als Zeichenkette auf
	 * */
	public void addData(String aFieldname, Boolean aOldValue, Boolean aNewValue) {
		// For an add, only a true new value is recorded, so false and null are left out of new
		// records.
		if (OPERATION_ADD.equals(Operation) && (aNewValue == null || !aNewValue)) return;

		if (aNewValue == aOldValue) return;

		String oldBooleanString = null;
		if (aOldValue != null) {
			oldBooleanString = Global.getBooleanString(aOldValue);
		}

		String newBooleanString = null;
		if (aNewValue != null) {
			newBooleanString = Global.getBooleanString(aNewValue);
		}

		addData(aFieldname, oldBooleanString, newBooleanString);
	}

	/**
	 * Dies ist die low level Funktion, die alle anderen addData Varianten verwenden
	 */
	public void addData(String aFieldname, String aOldValue, String aNewValue) {
		// Three filters run first: an add ignores a blank new value, a change with both sides
		// blank is ignored, and an unchanged non-null new value is ignored, except for the field
		// id, which is kept even when unchanged.
		if (OPERATION_ADD.equals(Operation) && Global.isNullOrBlank(aNewValue)) return;

		if (Global.isNullOrBlank(aNewValue) && Global.isNullOrBlank(aOldValue)) return;

		if (aNewValue != null && !"id".equals(aFieldname) && aNewValue.equals(aOldValue))
			return;

		// Überprüfen, ob es den Eintrag schon gibt oder nicht
		SyncObjectData data = _objectData.get(aFieldname.toLowerCase(Locale.GERMAN));

		// A later call for the same field overwrites only the values it passes as non-null.
		// Example: ("Name","A","B") followed by ("name",null,"C") leaves old A and new C in a
		// single entry.
		if (data == null) {
			// Der Eintrag mit diesem Datenfeld ist neu
			data = new SyncObjectData(this, aFieldname, aOldValue, aNewValue);
			_objectData.put(aFieldname.toLowerCase(Locale.GERMAN), data);
		} else {
			// Es wurde ein Eintrag mit diesem Datenfeld gefunden, also
			// nur die übergebenen Werte aktualisieren
			if (aNewValue != null)
				data.setValue_new(aNewValue);

			if (aOldValue != null)
				data.setValue_old(aOldValue);
		}
	}

	/**
	 * Bypasses all filters and replaces any existing entry for the field with one whose old and
	 * new values are both null.
	 */
	public void addNull(String aFieldname) {
		SyncObjectData data = new SyncObjectData(this, aFieldname, null, null);
		_objectData.put(aFieldname.toLowerCase(Locale.GERMAN), data);
	}

	/**
	 * Lookup is case-insensitive through the lowercased key; returns null when the field has no
	 * entry.
	 */
	public SyncObjectData getData(String aFieldname) {
		if (_objectData != null) {
			return _objectData.get(aFieldname.toLowerCase(Locale.GERMAN));
		}

		return null;
	}

	/**
	 * Replaces the map, dropping entries that were added in memory and not yet stored; rows are
	 * read by this object's guid, and if two share an attribute name ignoring case, the later one
	 * in the list wins.
	 */
	public void loadObjectData() throws Exception {
		_objectData = new HashMap<>();

		String[] args = new String[]{this.getGuid()};
		List<SyncObjectData> syncObjectData = getList(SyncObjectData.class, "fidSyncObject = ?", args, "");

		for (SyncObjectData data : syncObjectData) {
			_objectData.put(data.getAttribute().toLowerCase(Locale.GERMAN), data);
		}
	}

	/**
	 * Returns the HashMap's live values view, so it reflects later addData calls, and removals
	 * through it change the map.
	 */
	public Collection<SyncObjectData> getObjectData() throws Exception {
		return _objectData.values();
	}

	@Override
	public Iterator<SyncObjectData> iterator() {
		if (_objectData != null) {
			return _objectData.values().iterator();
		}

		return null;
	}
}
