/*
 * Abstract base for controllers of an instructor's services. init keeps the Fahrlehrerleistung
 * next to the state set up by LeistungDetailsController.init. validateSchuelerAvailable checks
 * whether the student is busy elsewhere at the same time.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ILeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLehrerLeistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.List;

public abstract class FahrlehrerleistungDetailsController extends LeistungDetailsController
{
	private Fahrlehrerleistung _fahrlehrerleistung;

	/**
	 * Subclasses must call this before validateSchuelerAvailable, which reads _fahrlehrerleistung.
	 */
	protected void init(Fahrlehrerleistung fahrlehrerleistung, ILeistung leistungsart, ILeistung buchungstyp)
			throws Exception
	{
		super.init(leistungsart, buchungstyp);
		_fahrlehrerleistung = fahrlehrerleistung;
	}

	/**
	 * Loads the student's entries on the same day that have a start time. It returns the
	 * unavailable message for the first entry that is unplanned, is not this service, overlaps its
	 * time span and is not marked "F". It returns null when there is no conflict or an exception
	 * occurs.
	 */
	protected String validateSchuelerAvailable()
	{
		try
		{
			String schuelerGuid = _leistung.getLeistung().getFidschueler();
			String datum = Global.StandardDbDateFormat().format(_leistung.getLeistung().getDatum());
			String[] queryArguments = new String[2];
			queryArguments[0] = schuelerGuid;
			// The appended "%" makes LIKE match every datum value that begins with the formatted
			// day.
			queryArguments[1] = datum + "%";

			List<ViewLehrerLeistung> leistungen = ViewLehrerLeistung.getList(ViewLehrerLeistung.class,
					"fidschueler = ? AND datum LIKE ? AND von is not null AND von <> ''", queryArguments, "");
			if (leistungen != null)
			{
				for (ViewLehrerLeistung leistung : leistungen)
				{
					// Skipping the entry with this service's guid stops an edited service from
					// conflicting with its own saved row.
					if (!leistung.getGeplant() && !_fahrlehrerleistung.getLeistung().getGuid().equals(leistung.getGuid()))
					{
						if (leistung.getTimeSpan().overlaps(_fahrlehrerleistung.getTimeSpan()))
						{
							if (!"F".equals(leistung.getDruckauftagesnachweis()))
							{	
								return Global.getString(R.string.validation_error_schueler_unavailable);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}
}
