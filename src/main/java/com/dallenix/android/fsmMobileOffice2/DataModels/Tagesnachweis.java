/*
 * A daily record stored in tagesnachweise that can check one condition: whether the device's
 * default Fahrlehrer has a Fahrschulleiter row that matches this record's Fidfirma and is in force
 * now.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.TagesnachweisFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TagesnachweisBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "tagesnachweise",
		primaryKeyColumn = "_id")
public class Tagesnachweis extends TagesnachweisBase implements ISyncableObject{

	@Override
	public IDataObjectFactory<Tagesnachweis> getFactory() { return new TagesnachweisFactory(); }

	public boolean deviceOwnerIsFahrschulleiter()
	{
		try {

			// Matches a row for this record's Fidfirma or a row without a firm; if there is no
			// default Fahrlehrer, this line throws and the method returns false through the catch.
			Fahrschulleiter fsl = Fahrschulleiter.getItem(Fahrschulleiter.class, "fidfahrlehrer = ? and (fidfirma = ? or fidfirma is null or fidfirma = '')", new String[]{SettingsDevice.getInstance().getDefaultFahrlehrer().getGuid(), this.getFidfirma()});

			boolean isFahrschulleiter = fsl != null;

			if (isFahrschulleiter) {
				if (fsl.getFidfirma() == null || "".equals(fsl.getFidfirma()) || (this.getFidfirma() != null && this.getFidfirma().equals(fsl.getFidfirma()))) {
					// Datum_von must lie strictly before now, and a set Datum_bis must lie
					// strictly after now; for example, a Datum_bis equal to the current instant
					// gives false.
					isFahrschulleiter = fsl.getDatum_von().before(new Date());
					if (!(fsl.getDatum_bis() == null || "".equals(fsl.getDatum_bis())) && !fsl.getDatum_bis().after(new Date())) {
						isFahrschulleiter = false;
					}
				} else {
					isFahrschulleiter = false;
				}
			}

			return isFahrschulleiter;
		}
		catch(Exception e)
		{
			// Any failure, including a failed lookup, is logged and reported as false.
			Log.e("Tagesnachweis",Global.getExceptionString(e));
		}
		return false;
	}
}
