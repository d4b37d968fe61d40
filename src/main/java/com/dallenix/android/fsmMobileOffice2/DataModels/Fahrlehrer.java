/*
 * Driving instructor entity with an optional linked Fahrzeug, whose guid setFahrzeug mirrors into
 * Fidfahrzeug. toString renders the instructor's name for display, and isDeviceOwner compares a
 * guid with the instructor configured as the device default.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FahrlehrerFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FahrlehrerBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Locale;

@ORObject(
	tableName = "fahrlehrer",
	primaryKeyColumn = "_id")
	public class Fahrlehrer extends FahrlehrerBase {

	@ORRelation(dataObjectClass = Fahrzeug.class, primaryKeyTableName = "fahrzeuge", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidfahrzeug")
	private Fahrzeug Fahrzeug;

	public Fahrzeug getFahrzeug() {
		return Fahrzeug;
	}

	public void setFahrzeug(Fahrzeug fahrzeug) {
		this.notifyPropertyChanged("Fahrzeug", fahrzeug, Fahrzeug);
		Fahrzeug = fahrzeug;
		setFidfahrzeug(fahrzeug != null ? fahrzeug.getGuid() : null);
	}

	/**
	 * With name A and first name B this yields "A, B"; a null or blank first name returns the name
	 * alone.
	 */
	@Override
	public String toString() {
		if (!Global.isNullOrBlank(getVorname()))
			return String.format(Locale.GERMAN, "%s, %s", getName(), getVorname());
		else
			return getName();
	}

	@Override
	public IDataObjectFactory<Fahrlehrer> getFactory() {
		return new FahrlehrerFactory();
	}

	/**
	 * Returns true only when a device default instructor exists and its guid equals the argument;
	 * any exception, such as a null guid on that instructor, is logged and gives false.
	 */
	public static boolean isDeviceOwner(String fidfahrlehrer) {
		try {
			Fahrlehrer devicefahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
			return devicefahrlehrer != null && devicefahrlehrer.getGuid().equals(fidfahrlehrer);
		} catch (Exception ex) {
			Log.e("Fahrlehrer", Global.getExceptionString(ex));
		}
		return false;

	}
}
