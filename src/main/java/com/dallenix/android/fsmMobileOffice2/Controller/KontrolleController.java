/*
 * Shows one day's services for one instructor. initData sets today and the device's default
 * instructor; both setters fire a data-changed notification. Every cursor method runs the where
 * clause built by getSqlQueryString against its own view, with its own sort order. That clause
 * depends on device security settings and the optional general service filter. Nothing is edited
 * here: store does nothing, validate returns null and isDirty is false. Each cursor method logs an
 * exception and returns null.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungBemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungGebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungSonstigeTaetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungZahlung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KontrolleController extends DetailsController
{
	private Fahrlehrer _fahrlehrer;
	/**
	 * Day to show. It is null until initData or setDate runs, and the cursor methods without
	 * arguments call getTime on it.
	 */
	private Calendar _date;

	/**
	 * dataId is ignored; every call resets to today and the default instructor.
	 */
	@Override
	public void initData(int dataId)
	{
		setDefaultValues();
	}

	public Calendar getDate()
	{
		return _date;
	}

	public Fahrlehrer getFahrlehrer()
	{
		return _fahrlehrer;
	}

	public void setDate(Calendar date)
	{
		_date = date;
		doOnDataChanged();
	}

	public void setFahrlehrer(Fahrlehrer fahrlehrer)
	{
		_fahrlehrer = fahrlehrer;
		doOnDataChanged();
	}

	/**
	 * If the lookup throws, the previous instructor stays and no change is signalled.
	 */
	public void setFahrlehrer(String fahrlehrerGuid)
	{
		try
		{
			_fahrlehrer = Fahrlehrer.getItemByGuid(Fahrlehrer.class, fahrlehrerGuid);
			doOnDataChanged();
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
	}

	private String getSqlQueryString()
	{
		return getSqlQueryString(_date.getTime());
	}

	private String getSqlQueryString(Date date)
	{
		// "%%" becomes a literal %, so LIKE matches every datum on that day, whatever follows the
		// date.
		String query = String.format(Locale.GERMAN, "datum LIKE '%s%%'",
				Global.StandardDbDateFormat().format(date));

		// Konfiguration: Nur eigene Leistungen anzeigen?

		if (_fahrlehrer != null && SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.KontrolleNurEigeneLeistungen))
			query += String.format(Locale.GERMAN, " AND (((fidfahrlehrer IS NULL OR fidfahrlehrer = '') AND fsmid < 0) OR fidfahrlehrer = '%s')",
					_fahrlehrer.getGuid());
		else if (_fahrlehrer != null)
			query += String.format(Locale.GERMAN,
					" AND (fidfahrlehrer = '%s' OR fidfahrlehrer IS NULL OR fidfahrlehrer = '')",
					_fahrlehrer.getGuid());

		// Konfiguration: Rechnungen anzeigen?

		if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.KontrolleMitRechnungen))
		{
			// Invoices and reminders are left out unless KontrolleMitRechnungen is allowed.
			query += String.format(Locale.GERMAN,
					" AND leistungstypkennzeichen <> '%s' AND leistungstypkennzeichen <> '%s'",
					Leistung.getLeistungstypekennzeichen(Leistungstyp.Rechnung),
					Leistung.getLeistungstypekennzeichen(Leistungstyp.Mahnung));
		}

		// Konfiguration: Zahlungen anzeigen?

		if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.KontrolleMitZahlungen))
		{
			// Both payment branches use the Fahrlehrer's guid, or an empty one when none is set. The
			// allowed branch appends a top-level OR without parentheses, so the day's payments and
			// direct debits appear regardless of the conditions above.
			query += String.format(Locale.GERMAN,
					" AND ((((fidfahrlehrer IS NULL OR fidfahrlehrer = '') AND fsmid < 0) OR fidfahrlehrer = '%s') OR (leistungstypkennzeichen <> '%s' AND leistungstypkennzeichen <> '%s'))",
					_fahrlehrer != null ? _fahrlehrer.getGuid() : "",
					Leistung.getLeistungstypekennzeichen(Leistungstyp.Zahlung),
					Leistung.getLeistungstypekennzeichen(Leistungstyp.Einzugsauftrag));
		}
		else
		{
			// Zahlungen und Einzugsaufträge des Tages zusätzlich anzeigen
			query += String.format(Locale.GERMAN,
					" OR (datum LIKE '%s%%' AND (fidfahrlehrer IS NULL OR fidfahrlehrer = '' OR fidfahrlehrer = '%s') AND (leistungstypkennzeichen = '%s' OR leistungstypkennzeichen = '%s'))",
					Global.StandardDbDateFormat().format(date),
					_fahrlehrer != null ? _fahrlehrer.getGuid() : "",
					Leistung.getLeistungstypekennzeichen(Leistungstyp.Zahlung),
					Leistung.getLeistungstypekennzeichen(Leistungstyp.Einzugsauftrag));
		}

		// SQL AND binds tighter than OR, so callers that add conditions put this clause in
		// parentheses first, as getLeistungenListCursor and getLeistungenPruefungenListCursor do.
		return query;
	}

	public Cursor getLeistungenListCursor()
	{
		return getLeistungenListCursor(_date.getTime());
	}

	public Cursor getLeistungenListCursor(Date date)
	{
		try
		{
			IRepository<ViewLeistung> repository = RepositoryFactory.createRepository(ViewLeistung.class);
			// A set filter is inserted directly after IN, so it must be a parenthesized list of
			// type codes.
			String filter = SettingsGeneral.getInstance().getLeistungsfilter();
			String contstraint = getSqlQueryString(date);

			if (filter != null)
			{
				// The parentheses keep a top-level OR from the payment branch inside the first
				// condition. Other activities pass the type check even when the filter omits them.
				contstraint = String
						.format(Locale.GERMAN,
								"(%s) AND (leistungstypkennzeichen IN %s OR leistungstypkennzeichen = '%s')",
								contstraint, filter,
								Leistung.getLeistungstypekennzeichen(Leistungstyp.SonstigeTaetigkeit));
				
			}
			return repository.getCursor(contstraint, "datum desc");
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	public Cursor getLeistungenFahrstundenListCursor()
	{
		try
		{
			String contstraint = getSqlQueryString();
			IRepository<ViewLeistungFahrstunde> repository = RepositoryFactory
					.createRepository(ViewLeistungFahrstunde.class);
				return repository.getCursor(contstraint,
					"datum desc, von desc");
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	public Cursor getLeistungenTheoriestundenListCursor()
	{
		try
		{
			IRepository<ViewLeistungTheoriestunde> repository = RepositoryFactory
					.createRepository(ViewLeistungTheoriestunde.class);
			return repository.getCursor(getSqlQueryString(),
					"datum desc, name asc, vornamen asc");
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	public Cursor getLeistungenPruefungenListCursor()
	{
		try
		{
			IRepository<ViewLeistungPruefung> repository = RepositoryFactory
					.createRepository(ViewLeistungPruefung.class);
			// Parentheses make the exam-type condition apply to the whole day clause, including
			// the payment OR.
			String contstraint = ("(" + getSqlQueryString() + ")")
					+ String.format(Locale.GERMAN,
					" AND leistungstypkennzeichen = '%s'",
					Leistung.getLeistungstypekennzeichen(Leistungstyp.Pruefung));
				return repository.getCursor(contstraint,
					"datum desc, name asc, vornamen asc");
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	public Cursor getLeistungenSonstigeTaetigkeitenListCursor()
	{
		try
		{
			IRepository<ViewLeistungSonstigeTaetigkeit> repository = RepositoryFactory
					.createRepository(ViewLeistungSonstigeTaetigkeit.class);
			return repository.getCursor(getSqlQueryString(),
					"datum desc, von desc");
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	public Cursor getLeistungenZahlungenListCursor()
	{
		try
		{
			IRepository<ViewLeistungZahlung> repository = RepositoryFactory
					.createRepository(ViewLeistungZahlung.class);
			return repository.getCursor(getSqlQueryString(), "datum desc");
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	public Cursor getLeistungenGebuehrenListCursor()
	{
		try
		{
			IRepository<ViewLeistungGebuehr> repository = RepositoryFactory
					.createRepository(ViewLeistungGebuehr.class);
			return repository.getCursor(getSqlQueryString(), "datum desc");
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	public Cursor getLeistungenBemerkungenListCursor()
	{
		try
		{
			IRepository<ViewLeistungBemerkung> repository = RepositoryFactory
					.createRepository(ViewLeistungBemerkung.class);
			return repository.getCursor(getSqlQueryString(), "datum desc");
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	/**
	 * Each setter calls doOnDataChanged, and both calls sit between beginUpdate and endUpdate.
	 * endUpdate still runs after an exception, because the catch only logs.
	 */
	private void setDefaultValues()
	{
		beginUpdate();
		try
		{
			setDate(Calendar.getInstance());
			setFahrlehrer(SettingsDevice.getInstance()
					.getDefaultFahrlehrer());
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		endUpdate();
	}

	@Override
	public void store() throws Exception
	{
	}

	@Override
	public String validate()
	{
		return null;
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}
}
