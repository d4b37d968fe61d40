/*
 * Edits one fee record and, optionally, a paired split fee that shares its student, date,
 * description and class but has its own amount and tax rate. initData loads or creates the fee,
 * keeps a snapshot for edits and looks up an existing split partner. The setters keep
 * _gesamtbetrag as the total, so the main fee holds the total minus the split amount. store writes
 * both records in one TransactionSet: it reverses the snapshots' balances, applies the new ones,
 * writes MobiData and sync-log entries and rebuilds the Zuordnung link between the pair.
 * getGebuehren builds the selectable price list from the student's Preisliste.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.PreislistenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Gebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.IPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.IndividuellerPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungGebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zuordnung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GebuehrenDetailsController extends LeistungDetailsController
{
	public GebuehrenDetailsController()
	{
	}

	/**
	 * The fee being edited; every getter and setter reads or writes its Leistung.
	 */
	private Gebuehr _gebuehr;
	/**
	 * Total of main plus split amount; the main fee's own amount is derived from it, so with a
	 * split it differs from _gebuehr's Betrag.
	 */
	private double _gesamtbetrag;
	/**
	 * Split partner, or null when no split exists; setSplit creates or drops it.
	 */
	private Gebuehr _splitGebuehr;
	private List<Steuersatz> _steuersaetze = null;
	/**
	 * Price chosen by the user; null until setPreis gets one, and reset to null whenever the fee
	 * type changes.
	 */
	private IPreis _preis = null;

	@Override
	public boolean isDirty() {return _gebuehr.isDirty();}

	/**
	 * Snapshots taken at load in Edit mode and null in Create mode; store reverses their balances
	 * and passes them to the sync log as the old state.
	 */
	private Gebuehr _oldGebuehr;
	private Gebuehr _oldSplitgebuehr;

	@Override
	public void initData(int id) {initData(id, null);}

	/**
	 * Looks the fee up by guid; when none is found it passes -1 and null, which starts a new empty
	 * fee with default values.
	 */
	@Override
	public void initData(String guid) {
		try
		{
			Gebuehr gebuehr = Gebuehr.getItemByGuid(Gebuehr.class, guid);
			initData((gebuehr != null) ? gebuehr.getId() : -1, gebuehr);
		}
		catch (Exception e){Log.e(TAG, Global.getExceptionString(e));}
	}

	/**
	 * With a real id the clone argument, if given, is edited directly rather than reloaded; with
	 * -1 a clone() of it is edited as a new record, so the template itself stays untouched.
	 */
	public void initData(int id, Gebuehr clone)
	{
		_useDefaultValues = false;

		_steuersaetze = loadObjectList(_steuersaetze, Steuersatz.class);
		try
		{
			if (id != -1)
			{
				if (clone != null)
					_gebuehr = clone;
				else
					_gebuehr = RepositoryFactory.createRepository(Gebuehr.class).getItem(id);

				_oldGebuehr = (Gebuehr) _gebuehr.clone(true);
				_editMode = EditMode.Edit;
			}
			else
			{
				if (clone != null)
					_gebuehr = (Gebuehr) clone.clone();
				else
				{
					_gebuehr = new Gebuehr();
					_useDefaultValues = true;
				}
				_oldGebuehr = null;
				_editMode = EditMode.Create;
			}
			init(_gebuehr, _oldGebuehr);

			_oldSplitgebuehr = null;
			// The split partner is searched for new records too, so a copied template can pick up
			// an existing partner.
			_splitGebuehr = findSplitGebuehr(_gebuehr);

			if (_splitGebuehr != null)
			{
				_oldSplitgebuehr = (Gebuehr) _splitGebuehr.clone(true);
				// _splitGebuehr is already set here, so setSplit only raises the flag and skips
				// creating a fresh clone.
				beginUpdate();
				setSplit(true);
				endUpdate();
			}

			// Example: main amount 70 and split amount 30 give a total of 100.
			_gesamtbetrag = _gebuehr.getLeistung().getBetrag() + (_splitGebuehr != null ? _splitGebuehr.getLeistung().getBetrag() : 0);
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
	}

	/**
	 * Finds the partner by content rather than by the Zuordnung table: same day (date formatted
	 * and matched as a prefix with %), type 'LM', same description and student, but a different
	 * guid; the hit is reloaded as a full Gebuehr.
	 */
	private static Gebuehr findSplitGebuehr(Gebuehr gebuehr) throws Exception
	{
		String whereClause = "datum like ? AND leistungstypkennzeichen = 'LM' AND beschreibung = ? AND guid <> ? AND fidschueler = ?";
		String[] whereArgs = new String[]{Global.StandardDbDateFormat().format(gebuehr.getLeistung().getDatum()) + "%", gebuehr.getLeistung().getBeschreibung(), gebuehr.getGuid(), gebuehr.getLeistung().getFidschueler()};
		ViewLeistungGebuehr item = ViewLeistungGebuehr.getItem(ViewLeistungGebuehr.class, whereClause, whereArgs);
		if (item != null)
			return Gebuehr.getItemByGuid(Gebuehr.class, item.getGuid());
		return null;
	}

	/**
	 * Restarts as a new entry based on the current fee, with the student cleared.
	 */
	@Override
	public void reinit()
	{
		super.reinit();
		setSchueler(-1L);
		initData(-1, _gebuehr);
	}

	/**
	 * The fee check runs only when the inherited validation passed; it tests the main amount, so a
	 * total of 30 that is all split (main 0) is refused.
	 */
	@Override
	public String validate()
	{
		String validationMessage = super.validate();
		if (validationMessage == null && _gebuehr.getLeistung().getBetrag() == 0)
			validationMessage = Global.getString(R.string.validation_error_betrag_zero);
		return validationMessage;
	}

	@Override
	public void store() throws Exception
	{
		super.store();
		IRepository gebuehrRep = RepositoryFactory.createRepository(Gebuehr.class);
		TransactionSet transactions = new TransactionSet();

		try
		{
			transactions.addAndStartTransaction(gebuehrRep);

			// A fee without an fsm id gets a new one before balances and MobiData are written.
			if (_gebuehr.getLeistung().getFsmid() == 0)
				_gebuehr.getLeistung().setFsmid(MobiData.getNewFsmId());

			// Reversing the old balance (factor -1) before applying the new one (+1) nets the
			// change: an amount edited from 50 to 80 adds 30.
			if (_oldGebuehr != null)
				_oldGebuehr.accept(new LeistungenSaldenCalculator(transactions, -1));

			_gebuehr.accept(new LeistungenSaldenCalculator(transactions, 1));

			// In Edit mode _oldGebuehr is always set; when the change needs a new Leistung the fee
			// is stored under a new guid.
			if (_editMode == EditMode.Edit && _gebuehr.getLeistung().newLeistungRequired(_oldGebuehr.getLeistung()))
				_gebuehr.renewGuid();

			gebuehrRep.store(_gebuehr);

			MobiData.addEntry(transactions, _gebuehr.getLeistung().getErfassungsartkennzeichen(), _gebuehr);
			CloudSyncManager.addSyncLogEntry(transactions, _gebuehr, _oldGebuehr, (_editMode == EditMode.Create) ? "add" : "upd");

			// Any link found under the old guid is removed; when a split exists a new link is
			// stored below with the current guids.
			if (_oldGebuehr != null)
			{
				Zuordnung zuordnung = Zuordnung.getItem(Zuordnung.class, "guid1 = ? or guid2 = ?", new String[]{_oldGebuehr.getGuid(), _oldGebuehr.getGuid()});
				if (zuordnung != null)
				{
					IRepository zuordnungRep = RepositoryFactory.createRepository(Zuordnung.class);
					transactions.addAndStartTransaction(zuordnungRep);
					zuordnungRep.delete(zuordnung.getId());
					CloudSyncManager.addSyncLogEntry(transactions, zuordnung, "del");
				}
			}

			if (_splitGebuehr != null)
			{
				// The split mirrors the shared fields of the main fee; only amount and tax rate
				// are its own.
				_splitGebuehr.getLeistung().setFidschueler(_gebuehr.getLeistung().getFidschueler());
				_splitGebuehr.getLeistung().setDatum(_gebuehr.getLeistung().getDatum());
				_splitGebuehr.getLeistung().setBeschreibung(_gebuehr.getLeistung().getBeschreibung());
				_splitGebuehr.getLeistung().setFidausbildungsklasse(_gebuehr.getLeistung().getFidausbildungsklasse());

				if (_splitGebuehr.getLeistung().getFsmid() == 0)
					_splitGebuehr.getLeistung().setFsmid(MobiData.getNewFsmId() - 1);

				if (_oldSplitgebuehr != null)
					_oldSplitgebuehr.accept(new LeistungenSaldenCalculator(transactions, -1));

				_splitGebuehr.accept(new LeistungenSaldenCalculator(transactions, 1));

				if (_splitGebuehr != null && _oldSplitgebuehr != null && _splitGebuehr.getLeistung().newLeistungRequired(_oldSplitgebuehr.getLeistung()))
					_splitGebuehr.renewGuid();

				gebuehrRep.store(_splitGebuehr);

				MobiData.addEntry(transactions, _splitGebuehr.getLeistung().getErfassungsartkennzeichen(), _splitGebuehr);
				// "add" when the split had no snapshot, i.e. it was created in this session.
				CloudSyncManager.addSyncLogEntry(transactions, _splitGebuehr, _oldSplitgebuehr, (_oldSplitgebuehr == null && _splitGebuehr != null) ? "add" : "upd");

				// A fresh Zuordnung pairs main (guid1) and split (guid2) on every save with a
				// split.
				IRepository zuordnungRep = RepositoryFactory.createRepository(Zuordnung.class);
				transactions.addAndStartTransaction(zuordnungRep);
				Zuordnung splitZuordnung = new Zuordnung();
				splitZuordnung.setGuid1(_gebuehr.getGuid());
				splitZuordnung.setGuid2(_splitGebuehr.getGuid());
				zuordnungRep.store(splitZuordnung);
				CloudSyncManager.addSyncLogEntry(transactions, splitZuordnung, null, "add");
			}
			else if (_oldSplitgebuehr != null)
			{
				// With an outer set, deleteGebuehr rethrows failures as RuntimeException, which
				// the catch below turns into a rollback of everything.
				deleteGebuehr(_oldSplitgebuehr.getId(), transactions, false);

				Zuordnung zuordnung = Zuordnung.getItem(Zuordnung.class, "guid1 = ? or guid2 = ?", new String[]{_oldSplitgebuehr.getGuid(), _oldSplitgebuehr.getGuid()});
				if (zuordnung != null)
				{
					IRepository zuordnungRep = RepositoryFactory.createRepository(Zuordnung.class);
					transactions.addAndStartTransaction(zuordnungRep);
					zuordnungRep.delete(zuordnung.getId());
					CloudSyncManager.addSyncLogEntry(transactions, zuordnung, "del");
				}
			}
			transactions.commit();
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
			// Rolls back every repository added to the set, then rethrows to the caller.
			transactions.rollback();
			throw e;
		}
	}

	/**
	 * Uses its own transaction set and also deletes the split partner.
	 */
	public static String deleteGebuehr(int id) {return deleteGebuehr(id, null, true);}

	/**
	 * Returns the validateDelete message if deletion is refused, otherwise "". Exceptions are
	 * logged, not thrown, and also give "", unless a transactions argument was passed in; then
	 * they are rethrown unchecked and the caller commits. A null transactions argument starts a new set.
	 */
	public static String deleteGebuehr(int id, TransactionSet transactions, boolean deleteSplit)
	{
		String errorMessage = "";
		final boolean ownTransactions = (transactions == null);
		try
		{
			IRepository gebuehrRep = RepositoryFactory.createRepository(Gebuehr.class);
			Gebuehr gebuehr = (Gebuehr) gebuehrRep.getItem(id);

			// A refusal message returns before any transaction is started.
			errorMessage = validateDelete(gebuehr);
			if (!Global.isNullOrBlank(errorMessage))
				return errorMessage;

			if (transactions == null)
				transactions = new TransactionSet();

			try
			{
				transactions.addAndStartTransaction(gebuehrRep);

				// Balances are reversed before the row is deleted, mirroring store.
				gebuehr.accept(new LeistungenSaldenCalculator(transactions, -1));
				gebuehrRep.delete(gebuehr.getId());

				// A fee with an fsm id gets a deletion entry with that id; one without only has
				// its pending MobiData entries removed.
				if (gebuehr.getLeistung().getFsmid() > 0)
				{
					MobiData.addEntry(transactions, "GL",String.format(Locale.GERMAN, "%sFalse|False|False|False|", gebuehr.toMobiDataString()), gebuehr.getLeistung().getFsmid());
				}
				else
				{
					MobiData.deleteEntries(transactions, gebuehr);
				}
				CloudSyncManager.addSyncLogEntry(transactions, gebuehr, "del");

				// The partner is deleted with deleteSplit false, so it does not search for its own
				// partner and loop back.
				if (deleteSplit == true)
				{
					Gebuehr splitGebuehr = findSplitGebuehr(gebuehr);

					if (splitGebuehr != null)
					{
						deleteGebuehr(splitGebuehr.getId(), transactions, false);
					}
				}
				String whereClause = "guid1 = ? or guid2 = ?";
				String[] whereArgs = new String[]{gebuehr.getGuid(),gebuehr.getGuid()};
				Zuordnung zuordnung = Zuordnung.getItem(Zuordnung.class,whereClause,whereArgs);

				if (zuordnung != null)
				{
					IRepository zuordnungRep = RepositoryFactory.createRepository(Zuordnung.class);
					transactions.addAndStartTransaction(zuordnungRep);
					zuordnungRep.delete(zuordnung.getId());
					CloudSyncManager.addSyncLogEntry(transactions, zuordnung, "del");
				}

				// Commit only when this call created the set; an outer caller commits or rolls
				// back itself.
				if (ownTransactions)
					transactions.commit();
			}
			catch (Exception e)
			{
				if (ownTransactions)
					transactions.rollback();
				throw e;
			}
		}
		catch (Exception e)
		{
			Log.e("GebuehrenDetail", Global.getExceptionString(e));
			if (!ownTransactions)
				throw new RuntimeException(e);
		}
		return "";
	}

	public String getText() {return _gebuehr.getLeistung().getBeschreibung();}
	/**
	 * Returns the total, not the main fee's own amount.
	 */
	public double getBetrag() {return _gesamtbetrag;}
	public double getSplitbetrag() {return (_splitGebuehr != null) ? _splitGebuehr.getLeistung().getBetrag() : 0;}
	/**
	 * Returns null for any other enum value.
	 */
	public String getGebuehrentyp()
	{
		switch (_gebuehr.getGebuehrentyp())
		{
			case Grundbetrag:
				return "Grundbetrag";
			case Lehrmaterial:
				return "Lehrmaterial";
			case SonstigeGebuehr:
				return "Sonstige Gebühr";
			default:
				return null;
		}
	}
	public boolean getHalbeGrundgebuehr() {return _gebuehr.getWeitere_grundgebuehr();}
	public String getSteuersatz() {return _gebuehr.getLeistung().getFidsteuer();}
	public String getSplitsteuersatz() {return (_splitGebuehr != null) ? _splitGebuehr.getLeistung().getFidsteuer() : null;}
	public String getKlasse() {return _gebuehr.getLeistung().getFidausbildungsklasse();}

	/**
	 * A price chosen for the old type no longer fits, so setPreis(null) clears it, setting total
	 * and main amount to 0 and the text to "".
	 */
	public void setGebuehrentyp(Gebuehr.Gebuehrentyp gebuehrentyp)
	{
		_gebuehr.setGebuehrentyp(gebuehrentyp);
		setPreis(null);
	}
	
	public void setText(String text)
	{
		_gebuehr.getLeistung().setBeschreibung(text);
		doOnDataChanged();
	}
	
	/**
	 * Example: a price of 100 at the fee's date with a split price of 30 gives total 100, main 70
	 * and split 30. With null only total and main drop to 0; the split amount stays.
	 */
	public void setPreis(IPreis preis)
	{
		_preis = preis;
		_gesamtbetrag = (_preis != null) ? _preis.getBetrag(_gebuehr.getLeistung().getDatum()) : 0;
		_gebuehr.getLeistung().setBetrag(_gesamtbetrag);

		// The price's tax rate for the fee's date is applied through the string overload, which
		// accepts a kennung or guid.
		if (_preis != null)
			setSteuersatz(_preis.getFidsteuersatz(_gebuehr.getLeistung().getDatum()));

		// Split
		if (_splitGebuehr != null && _preis != null)
		{
			_splitGebuehr.getLeistung().setBetrag((preis != null) ? preis.getSplitbetrag() : 0);
			_splitGebuehr.getLeistung().setFidsteuer(_preis.getFidsplitsteuersatz(_gebuehr.getLeistung().getDatum()));
			_gebuehr.getLeistung().setBetrag(_gesamtbetrag-_splitGebuehr.getLeistung().getBetrag());
		}

		// setText fires its own change event; the final call fires once more after all fields are
		// set.
		setText((preis != null) ? preis.getBezeichnung() : "");
		doOnDataChanged();
	}

	public void setKlasse(Ausbildungsklasse klasse)
	{
		_gebuehr.getLeistung().setAusbildungsklasse(klasse);
		doOnDataChanged();
	}

	/**
	 * Price amount and tax rate depend on the date, so a chosen price is reapplied; without a
	 * price the default Fahrstunden tax rate for the new date is used when one exists.
	 */
	@Override
	public void setDatum(Date datum)
	{
		super.setDatum(datum);

		if (_preis != null)
			setPreis(_preis);
		else
		{
			String kennungSteuersatz = SettingsGeneral.getInstance().getDefaultSteuersatzFahrstunden(datum);
			if (kennungSteuersatz != null)
				try
				{
					Steuersatz steuersatz = Steuersatz.getItem(Steuersatz.class, "kennung = ?", new String[]{kennungSteuersatz});
					if (steuersatz != null)
						setSteuersatz(steuersatz);
				}
				catch (Exception e) {}
		}
	}

	/**
	 * Commas become dots and parsing uses US symbols, so "12,50" and "12.50" both give 12.5; the
	 * main fee gets the total minus the split amount. Input that cannot be parsed is ignored with
	 * no change event.
	 */
	public void setBetrag(String betrag)
	{
		try
		{
			DecimalFormat numberformat;
			String x = betrag.replace(',', '.');
			numberformat = (DecimalFormat) DecimalFormat.getInstance();
			numberformat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			numberformat.setParseIntegerOnly(false);
			Number number = numberformat.parse(x);
			_gesamtbetrag = number.doubleValue();
			double betrag2 = _gesamtbetrag - ((_splitGebuehr != null) ? _splitGebuehr.getLeistung().getBetrag(): 0);
			_gebuehr.getLeistung().setBetrag(betrag2);
			doOnDataChanged();
		}
		catch (ParseException e){}
	}

	/**
	 * The total stays fixed and the main fee absorbs the difference: total 100 and input "30" give
	 * main 70 and split 30. On a parse error the split keeps its old amount and the main amount is
	 * untouched, but the change event still fires.
	 */
	public void setSplitbetrag(String betrag)
	{
		if (_splitGebuehr == null)
			return;
		Double splitBetrag = _splitGebuehr.getLeistung().getBetrag();
		try
		{
			DecimalFormat numberformat;
			String	x = betrag.replace(',', '.');
			Number number;
			numberformat = (DecimalFormat) DecimalFormat.getInstance();
			numberformat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			numberformat.setParseIntegerOnly(false);
			number = numberformat.parse(x);
			splitBetrag = number.doubleValue();
			_gebuehr.getLeistung().setBetrag(_gesamtbetrag - splitBetrag);
		}
		catch (ParseException e){}
		_splitGebuehr.getLeistung().setBetrag(splitBetrag);
		doOnDataChanged();
	}
	
	/**
	 * A null rate is ignored without an event.
	 */
	public void setSteuersatz(Steuersatz steuersatz)
	{
		if (steuersatz != null)
		{
			_gebuehr.getLeistung().setSteuersatz(steuersatz);
			_gebuehr.getLeistung().setFidsteuer(steuersatz.getKennung());
			doOnDataChanged();
		}
	}

	/**
	 * The fid is set even if no Steuersatz matches; the looked-up object, which may then be null,
	 * is stored too.
	 */
	public void setSteuersatz(String steuersatz)
	{
		// Kennung oder GUID des Steuersatzes
		_gebuehr.getLeistung().setFidsteuer(steuersatz);

		try
		{
			_gebuehr.getLeistung().setSteuersatz(Steuersatz.getItem(Steuersatz.class, "kennung = ? OR guid = ?",
					                                 new String[]{steuersatz, steuersatz}));
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		doOnDataChanged();
	}
	
	/**
	 * Requires an existing split and fires no change event.
	 */
	public void setSplitsteuersatz(Steuersatz steuersatz)
	{
		if (steuersatz == null) return;		
		_splitGebuehr.getLeistung().setFidsteuer(steuersatz.getKennung());
		_splitGebuehr.getLeistung().setSteuersatz(steuersatz);
	}
	
	/**
	 * Does nothing to the record when there is no split or no match, but always fires the change
	 * event.
	 */
	public void setSplitsteuersatz(String steuersatz)
	{
		try
		{
			Steuersatz splitsteuersatz;	

			if (_splitGebuehr != null)
			{
				splitsteuersatz = Steuersatz.getItem(Steuersatz.class, "kennung = ? OR guid = ?", new String[]{steuersatz, steuersatz});

				if (splitsteuersatz != null)
				{
					_splitGebuehr.getLeistung().setFidsteuer(splitsteuersatz.getKennung());
					_splitGebuehr.getLeistung().setSteuersatz(splitsteuersatz);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("GebuehrenDetails", Global.getExceptionString(e));

		}
		doOnDataChanged();		
	}

	/**
	 * Indexes follow getGebuehrentypenList: 0 Lehrmaterial, 1 Grundbetrag, 2 Sonstige Gebühr. Only
	 * Grundbetrag keeps the halbe Grundgebuehr flag; any other index only fires the event.
	 */
	public void setGebuehrentyp(int index)
	{
		if (index == 0)
		{
			setHalbeGrundgebuehr(false);
			setGebuehrentyp(Gebuehr.Gebuehrentyp.Lehrmaterial);
		}
		else if (index == 1)
			setGebuehrentyp(Gebuehr.Gebuehrentyp.Grundbetrag);
		else if (index == 2)
		{
			setHalbeGrundgebuehr(false);
			setGebuehrentyp(Gebuehr.Gebuehrentyp.SonstigeGebuehr);
		}
		doOnDataChanged();
	}
	
	public void setHalbeGrundgebuehr(boolean halbeGrundgebuehr)
	{
		_gebuehr.setWeitere_grundgebuehr(halbeGrundgebuehr);
		doOnDataChanged();
	}
	
	private boolean _split = false;
	public boolean getSplit() {return _split;}

	/**
	 * Turning the split on clones the main fee with amount 0 and the default split tax rate for
	 * its date. Turning it off drops the partner; store then deletes it. In both cases the main
	 * fee is marked dirty so isDirty reports the change.
	 */
	public void setSplit(boolean split)
	{
		_split = split;
		if (_split == true && _splitGebuehr == null)
		{
			try
			{
				_splitGebuehr = (Gebuehr) _gebuehr.clone(false);
				_splitGebuehr.getLeistung().setBetrag(0.0);

				String defaultSplitsteuersatz = SettingsGeneral.getInstance().getDefaultSplitsteuersatz(_splitGebuehr.getLeistung().getDatum());
				Steuersatz splitsteuersatz = Steuersatz.getItem(Steuersatz.class, "kennung = ?", new String[]{defaultSplitsteuersatz});
				if (splitsteuersatz != null)
					setSplitsteuersatz(splitsteuersatz.getKennung());
			}
			catch (Exception e){Log.e("GebuehrenDetails", Global.getExceptionString(e));}
			_gebuehr.setDirty(true);
		}

		if (_split == false && _splitGebuehr != null)
		{
			_splitGebuehr = null;
			_gebuehr.setDirty(true);
		}
		doOnDataChanged();
	}

	/**
	 * Empty when no student is set or loading fails.
	 */
	public List<Ausbildungsklasse> getAusbildungsklassenList() {
		List<Ausbildungsklasse> klassenList = new ArrayList<>();
		if (_gebuehr.getLeistung().getSchueler() == null) return klassenList;
		try
		{
			klassenList = _gebuehr.getLeistung().getSchueler().getAusbildungsklassenList();
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return klassenList;
	}

	/**
	 * The order must match the index mapping in setGebuehrentyp(int).
	 */
	public List<String> getGebuehrentypenList()
	{
		return Arrays.asList(new String[] { "Lehrmaterial", "Grundbetrag", "Sonstige Gebühr" });
	}

	/**
	 * Prices are looked up for today rather than the fee's date; returns null when the lookup
	 * fails, for example when no Preisliste is found.
	 */
	public List<IPreis> getGebuehrenList()
	{
		try
		{
			return getGebuehren(Leistung.getLeistungstypekennzeichen(_gebuehr.getGebuehrentyp()), new Date(), _gebuehr.getLeistung().getSchueler());
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

	/**
	 * Returns an empty list when type, date or student is missing. Individual prices come first;
	 * the normal list is used when the Preisliste is not individual or has no individual entry.
	 * Results of all queries are appended without removing duplicates.
	 */
	private List<IPreis> getGebuehren(String kennzeichen, Date datum, Schueler schueler)
			throws Exception
	{
		List<IPreis> preisList = new ArrayList<>();
		if (Global.isNullOrBlank(kennzeichen) || datum == null || schueler == null)
			return preisList;

		/**
		 * Zuerst prüfen, ob Schüler/Preisliste individuell ist
		 */
		PreislistenCalculator pc = new PreislistenCalculator(datum);
		// The visitor finds the student's Preisliste valid on the given date.
		schueler.accept(pc);
		Preisliste schuelerPreisliste = pc.getResultPreisliste();

		if (schuelerPreisliste == null)
			throw new Exception("No Preisliste found");

		// Ggf. individuelle Preise in die Liste aufnehmen
		if (schuelerPreisliste.getIndividuell())
		{
			String whereClause = "fidschueler = ? AND kennung = ? AND leistungsartkennzeichen = ?";
			String[] whereArgs = new String[]{schueler.getGuid(), schuelerPreisliste.getKennung(), kennzeichen};
			preisList.addAll(IndividuellerPreis.getList(IndividuellerPreis.class, whereClause, whereArgs, ""));
		}

		/**
		 * Normale Preisliste
		 */
		// Wenn keine individuellen Preise -> zur normalen Preisliste
		if (!schuelerPreisliste.getIndividuell() || preisList.size()== 0)
		{
			// Zuerst kombinierte Klassen
			Ausbildungsklasse klasse1 = Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", new String[]{ schueler.getAusbildungsklasse1() });
			Ausbildungsklasse klasse2 = Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", new String[]{ schueler.getAusbildungsklasse2() });
			// Prices for the combined pair of the student's two classes are added only when the
			// second class exists.
			if (klasse2 != null)
			{
				String whereClause = "leistungsartkennzeichen = ? AND fidpreisliste = ? AND fidausbildungsklasse = ? AND fidausbildungsklasse2 = ?";
				String[] whereArgs = new String[]{kennzeichen, schuelerPreisliste.getGuid(), klasse1.getGuid(), klasse2.getGuid()};
				preisList.addAll(Preis.getList(Preis.class, whereClause, whereArgs, ""));
			}

			// Dann alle "international" gültigen Preise
			String whereClause = "leistungsartkennzeichen = ? AND (fidausbildungsklasse = '' OR fidausbildungsklasse IS NULL) AND fidpreisliste = ?";
			String[] whereArgs = new String[]{kennzeichen, schuelerPreisliste.getGuid()};
			preisList.addAll(Preis.getList(Preis.class, whereClause, whereArgs, ""));

			// Dann alle Ausbildungsklassen-Preise des Schülers
			for (Ausbildungsklasse klasse : _gebuehr.getLeistung().getSchueler().getAusbildungsklassenList())
			{
				whereClause = "leistungsartkennzeichen = ? AND fidausbildungsklasse = ? AND fidpreisliste = ?";
				whereArgs = new String[]{kennzeichen, klasse.getGuid(), schuelerPreisliste.getGuid()};
				preisList.addAll(Preis.getList(Preis.class, whereClause,
						                   whereArgs, ""));
			}

			// FLMAX prices are added only for Lehrmaterial and only when both online settings are
			// active.
			if (Leistung.getLeistungstypekennzeichen(Leistungstyp.Lehrmaterial).equals(kennzeichen)
				&& SettingsGeneral.getInstance().onlineServiceFahrenLernenAktiv() && SettingsGeneral.getInstance().onlineServicesAktiv())
			{
				//Auch FLMAX Preisliste(n), wenn FahrenLernen und die Online-Services aktiv sind
				Preisliste flmaxPreisliste = Preisliste.getItem(Preisliste.class, "kennung = 'FLMAX'", null);
				if (flmaxPreisliste != null)
				{
					preisList.addAll(Preis.getList(Preis.class, "fidpreisliste = ? AND leistungsartkennzeichen = ?", new String[]{ flmaxPreisliste.getGuid(), kennzeichen}, ""));
				}
			}
		}

		return preisList;
	}

	/**
	 * Loaded once in initData.
	 */
	public List<Steuersatz> getSteuersaetzeList() {return _steuersaetze;}

	@Override
	protected void setDefaultValues()
	{
		// The defaults are set as one update between beginUpdate and endUpdate.
		beginUpdate();

		try
		{
			if (SettingsGeneral.getInstance().getDefaultSteuersatzFahrstunden() != null)
			{
				Steuersatz steuersatz = Steuersatz.getItem(Steuersatz.class, "kennung = ?", new String[]{SettingsGeneral.getInstance().getDefaultSteuersatzZahlungen()});
				if (steuersatz != null)
					setSteuersatz(steuersatz);
			}
			Calendar cal = Calendar.getInstance();
			// Today's date without time; with no price chosen, setDatum then applies the date's
			// default Fahrstunden tax rate, overriding the rate set just above when one is found.
			setDatum(CalendarUtils.getNewCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DATE)).getTime());
			// Sets the type and clears any price, so total and text start empty.
			setGebuehrentyp(Gebuehr.Gebuehrentyp.Lehrmaterial);
			setSchueler(Global.getLastUsedSchueler());
		}
		catch (Exception e){Log.e(TAG, Global.getExceptionString(e));}

		endUpdate();
	}
}
