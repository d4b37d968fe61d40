/*
 * Edits one student's ratings of training contents. The constructor loads the student by guid.
 * init(true) then fills the map from training-content guid to that student's ratings and loads the
 * rating levels. Every init call loads the training contents for the selected class and stage
 * through DataCache. setBewertung changes a mapped rating or creates one, and queues it. store
 * then writes the queue in one transaction, adding a "BW" MobiData entry and a sync log entry per
 * rating. Without init(true) the map starts empty, so setBewertung creates new ratings even for
 * contents the student already has.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataCache;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsinhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertungsstufe;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DiagrammkartenController extends DetailsController
{

	/**
	 * setBewertung appends a rating here only if it is not already queued, so rating the same
	 * content twice queues the object once.
	 */
	private final List<Bewertung> _bewertungenToStore = new ArrayList<Bewertung>();
	/**
	 * Key is the Ausbildungsinhalt guid. Filled by init(true) and setBewertung with put, so each
	 * content maps to at most one rating and a later duplicate replaces an earlier one.
	 */
	private final HashMap<String, Bewertung> _bewertungenMap = new HashMap<String, Bewertung>();
	/**
	 * Class index and stage that init uses to choose the training contents. Both start at 0 and
	 * are changed only by setAusbildungsstufe.
	 */
	private int _currentKlasse = 0;
	private int _currentAusbildungsstufe = 0;
	private Schueler _schueler;
	private List<Bewertungsstufe> _bewertungsstufen;
	private List<Ausbildungsinhalt> _ausbildungsstufen;
	private List<Ausbildungsinhalt> _ausbildungsinhalte;
	private Context _context;

	/**
	 * If the lookup throws, the error is logged and _schueler stays unset. Later methods
	 * dereference it without a check.
	 */
	public DiagrammkartenController(String schuelerGuid)
	{
		try
		{
			_schueler = Schueler.getItemByGuid(Schueler.class, schuelerGuid);
		}
		catch (Exception e)
		{
			Log.e("Diagrammkarten", Global.getExceptionString(e));
		}
	}

	public void init(boolean cacheAll) throws Exception
	{
		if (cacheAll)
		{
			for (Bewertung bewertung : getBewertungen())
			{
				_bewertungenMap.put(bewertung.getFidausbildungsinhalt(), bewertung);
			}
			_bewertungsstufen = Bewertungsstufe.getList(Bewertungsstufe.class);
		}

		// Runs whatever the value of cacheAll, using the current selection. The result is null
		// when the class cannot be resolved or loading fails.
		_ausbildungsinhalte = getAusbildungsinhalteList(_currentKlasse, _currentAusbildungsstufe);

	}

	/**
	 * Ignored; this controller loads its data through the constructor and init instead.
	 */
	@Override
	public void initData(int schuelerKarteiNr)
	{
	}

	/**
	 * Queries the given class and stage without changing the current selection or
	 * _ausbildungsinhalte.
	 */
	public boolean hasData(int klasse, int ausbildungsstufe)
	{
		List<Ausbildungsinhalt> list = getAusbildungsinhalteList(klasse, ausbildungsstufe);
		return (list != null && list.size() > 0);
	}

	public int getKarteiNr()
	{
		return _schueler.getKarteinr();
	}

	public String getSchuelerGuid()
	{
		return _schueler.getGuid();
	}

	public List<String> getKlassen()
	{
		return _schueler.getAusbildungsklassenkennungenList();
	}

	public List<Ausbildungsinhalt> getAusbildungsinhalte()
	{
		return _ausbildungsinhalte;
	}

	/**
	 * Loads the levels lazily. It never returns null: after a failure it returns a new empty list
	 * that is not kept, so the next call tries again.
	 */
	public List<Bewertungsstufe> getBewertungsstufen()
	{
		try
		{
			if (_bewertungsstufen == null)
			{
				_bewertungsstufen = Bewertungsstufe.getList(Bewertungsstufe.class);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return _bewertungsstufen == null ? new ArrayList<Bewertungsstufe>() : _bewertungsstufen;
	}

	public HashMap<String, Bewertung> getBewertungenMap()
	{
		return _bewertungenMap;
	}

	/**
	 * Resolves the student's class identifier for the index, then the class record. Stage headers
	 * are the contents with ausbildungsinhalt = 0, sorted by stage. Returns null when the class is
	 * missing, and the previously loaded list when an exception occurs.
	 */
	public List<Ausbildungsinhalt> getAusbildungsstufen(int klasse)
	{
		try
		{
			String[] queryArguments = new String[1];
			queryArguments[0] = _schueler.getAusbildungsklasse(klasse);
			Ausbildungsklasse ausbildungsklasse = Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", queryArguments);
			if (ausbildungsklasse == null)
				return null;
			
			queryArguments = new String[1];
			queryArguments[0] = ausbildungsklasse.getGuid();
			
			_ausbildungsstufen = loadObjectList(_ausbildungsstufen, Ausbildungsinhalt.class,
					"fidausbildungsklasse = ? AND ausbildungsinhalt = 0", queryArguments, "ausbildungsstufe asc", false);
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		return _ausbildungsstufen;
	}

	public List<Ausbildungsinhalt> getAusbildungsinhalteList(int klasse, int ausbildungsstufe)
	{
		try
		{
			String[] queryArguments = new String[1];
			queryArguments[0] = _schueler.getAusbildungsklasse(klasse);
			Ausbildungsklasse ausbildungsklasse = Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", queryArguments);
			if (ausbildungsklasse == null)
				return null;
			
			// Uses the class record's own identifier and passes _context, which this class never
			// assigns.
			return DataCache.getInstance().getAusbildungsinhalte(_context, ausbildungsklasse.getKennung(), ausbildungsstufe);
		}
		catch (Exception e)
		{
			Log.e("Diagrammkarten", Global.getExceptionString(e));
		}
		return null;
	}

	/**
	 * Returns null on failure. The empty string passes no sort order.
	 */
	public List<Bewertung> getBewertungen()
	{
		try
		{
			String[] queryArguments = new String[1];
			queryArguments[0] = _schueler.getGuid();
			
			return Bewertung.getList(Bewertung.class, "fidschueler = ?", queryArguments, "");
		}
		catch (Exception e)
		{
			Log.e("Diagrammkarten", Global.getExceptionString(e));
		}
		return null;
	}
	
	/**
	 * On any exception the whole transaction is rolled back, the error is logged and rethrown to
	 * the caller.
	 */
	@Override
	public void store() throws Exception {
			TransactionSet ts = new TransactionSet();
			try
			{
				IRepository<Bewertung> repository = RepositoryFactory.createRepository(Bewertung.class);
				ts.addAndStartTransaction(repository);

				for (Bewertung bewertung : _bewertungenToStore)
				{
					// Read before the write, so the sync log entry gets the previous state and is
					// marked "upd" when a row exists or "add" when it does not.
					Bewertung oldobj = Bewertung.getItemByGuid(Bewertung.class, bewertung.getGuid());
					repository.store(bewertung);

					Ausbildungsklasse klasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, bewertung.getAusbildungsinhalt().getFidausbildungsklasse());
					// The payload is the class identifier padded by Global.rightPad to 2, a bar,
					// the content guid, the level identifier padded to 1, and a trailing bar. For
					// example, class "B", guid g and level "2" give "B |g2|".
					MobiData.addEntry(ts, "BW",
							String.format(Locale.GERMAN, "%s|%s%s|", Global.rightPad(klasse.getKennung(), 2), bewertung
									.getAusbildungsinhalt().getGuid(),
									Global.rightPad(bewertung.getBewertungsstufe().getKennung(), 1)), getKarteiNr());

					CloudSyncManager.addSyncLogEntry(ts, bewertung, oldobj, oldobj != null ? "upd" : "add");
				}
				ts.commit();
				// The queue is cleared only after a successful commit. After a rollback the
				// ratings stay queued, and a later store writes them again.
				_bewertungenToStore.clear();
			}
			catch (Exception e)
			{
				Log.e("DiagrammkartenView", Global.getExceptionString(e));
				ts.rollback();
				throw e;
			}
	}

	/**
	 * Reuses the mapped rating for this content and changes only its level; otherwise it creates
	 * one linked to the content and the student. The timestamp is refreshed in both cases.
	 */
	public void setBewertung(Bewertungsstufe bewertungsstufe, Ausbildungsinhalt ausbildungsinhalt)
	{
		Bewertung bewertung = null;
		if (_bewertungenMap.containsKey(ausbildungsinhalt.getGuid()))
		{
			bewertung = _bewertungenMap.get(ausbildungsinhalt.getGuid());
			bewertung.setBewertungsstufe(bewertungsstufe);
		}

		if (bewertung == null)
		{
			bewertung = new Bewertung();
			bewertung.setBewertungsstufe(bewertungsstufe);
			bewertung.setAusbildungsinhalt(ausbildungsinhalt);
			bewertung.setFidschueler(getSchuelerGuid());
			_bewertungenMap.put(ausbildungsinhalt.getGuid(), bewertung);
		}
		bewertung.setZeitpunkt(new Date());

		if (!_bewertungenToStore.contains(bewertung))
			_bewertungenToStore.add(bewertung);
	}

	/**
	 * Only records the selection; _ausbildungsinhalte follows it on the next init call.
	 */
	public void setAusbildungsstufe(int klasse, int ausbildungsstufe)
	{
		if (klasse != _currentKlasse || ausbildungsstufe != _currentAusbildungsstufe)
		{
			_currentKlasse = klasse;
			_currentAusbildungsstufe = ausbildungsstufe;
		}
	}

	@Override
	public String validate()
	{
		return null;
	}

	/**
	 * Returns false even while ratings are queued for store.
	 */
	@Override
	public boolean isDirty()
	{
		return false;
	}
}
