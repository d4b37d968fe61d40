/*
 * Turns incoming SyncObject records into local database changes. visit reads the record's type
 * string, creates the matching type-specific parser over the same TransactionSet, lets the record
 * accept it, and then copies that parser's objects to store, objects to delete and Schueler ids
 * whose Salden should be queried. With autoStore on, the default, it then writes those changes at
 * once through repositories from RepositoryFactory; with it off, the caller reads the lists and
 * handles them. The to-query set of Schueler ids lives in the SettingsDevice singleton and is
 * shared by every parser, while the Salden list belongs to each instance.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SyncObjectParser implements IVisitor {

	/**
	 * Read by getGuid and getId but never assigned in this class, so it must be set before those
	 * helpers run, or they throw NullPointerException.
	 */
	protected SyncObject _syncObject;
	protected boolean _autoStore = true;


	/**
	 * These three lists are replaced in visit by the chosen sub-parser's lists, so after visit
	 * they hold that parser's output, not entries added to this instance before.
	 */
	protected List<IDataObject> _resultObjects = new ArrayList<IDataObject>();
	protected List<IDataObject> _toDeleteObjects = new ArrayList<IDataObject>();
	protected List<String> _toQuerySchuelerSalden = new ArrayList<String>();

	protected TransactionSet _transactionSet;


	public SyncObjectParser(TransactionSet transactionSet) {
		this(transactionSet, true);
	}

	/**
	 * autoStore decides whether visit writes the results right away; pass false to leave storing
	 * to the caller.
	 */
	public SyncObjectParser(TransactionSet transactionSet, boolean autoStore) {
		_transactionSet = transactionSet;
		_autoStore = autoStore;
	}

	@Override
	public void visit(IVisitorAcceptor acceptor) throws Exception {

		// Any acceptor that is not a SyncObject throws ClassCastException here.
		SyncObject syncObject = (SyncObject) acceptor;
		SyncObjectParser parser = null;

		// Most branches compare case-insensitively, so "FSMKunde" matches fsmkunde and picks
		// FsmSchuelerParser. Branches using equals need the exact lower-case string, so
		// "FSMPruefer" finds no parser and visit does nothing. Some types share one parser, such
		// as fsmgebuehr, fsmlehrmaterial and fsmgrundgebuehr.
		if ("fsmzahlung".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmZahlungParser(_transactionSet);
		} else if ("fsmzahlungsbemerkung".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmZahlungsbemerkungParser(_transactionSet);
		} else if ("fsmfahrstunde".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmFahrstundenParser(_transactionSet);
		} else if ("fsmtheoriestunde".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmTheoriestundeParser(_transactionSet);
		} else if ("fsmdokumentation".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmDokumentationParser(_transactionSet);
		} else if ("fsmgebuehr".equalsIgnoreCase(syncObject.getType()) || "fsmlehrmaterial".equalsIgnoreCase(syncObject.getType())
				|| "fsmgrundgebuehr".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmGebuehrParser(_transactionSet);
		}
		else if ("fsmpruefung".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmPruefungParser(_transactionSet);
		}
		else if ("fsmsonstigetaetigkeit".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmSonstigeTaetigkeitParser(_transactionSet);
		}
		else if ("fsmtermin".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmTerminParser(_transactionSet);
		}
		else if ("fsmtheorietermin".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmTheorieterminParser(_transactionSet);
		}
		else if ("fsmschueler".equalsIgnoreCase(syncObject.getType()) || "fsmkunde".equalsIgnoreCase(syncObject.getType())
				|| "fsmkostentraeger".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmSchuelerParser(_transactionSet);
		}
		else if ("fsmkurs".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmKursParser(_transactionSet);
		}
		else if ("fsmanmeldegrund".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmAnmeldegrundParser(_transactionSet);
		}
		else if ("fsmpraxistermin".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmPraxisterminParser(_transactionSet);
		}
		else if ("fsmausbildung".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmAusbildungParser(_transactionSet);
		}
		else if ("fsmweiterbildung".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmWeiterbildungParser(_transactionSet);
		}
		else if ("fsmausbildungsinhalt".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmAusbildungsinhaltParser(_transactionSet);
		}
		else if ("fsmklasse".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmAusbildungsklasseParser(_transactionSet);
		}
		else if ("fsmbewertungsstufe".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmBewertungsstufenParser(_transactionSet);
		}
		else if ("fsmbewertung".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmBewertungParser(_transactionSet);
		}
		else if ("fsmlehrer".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmFahrlehrerParser(_transactionSet);
		}
		else if ("fsmfahrscheck".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmFahrscheckParser(_transactionSet);
		}
		else if ("fsmleistungsart".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmLeistungsartParser(_transactionSet);
		}
		else if ("fsmfahrzeug".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmFahrzeugParser(_transactionSet);
		}
		else if ("fsmfiliale".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmFilialeParser(_transactionSet);
		}
		else if ("fsminhalt".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmInhaltParser(_transactionSet);
		}
		else if ("fsmkassenbuch".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmKassenbuchParser(_transactionSet);
		}
		else if ("fsmpreisposition".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmPreispositionParser(_transactionSet);
		}
		
		else if ("fsmpruefer".equals(syncObject.getType())) {
			parser = new FsmPrueferParser(_transactionSet);
		}
		
		else if ("fsmprueftermin".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmPruefterminParser(_transactionSet);
		}
		else if ("fsmrechnung".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmRechnungParser(_transactionSet);
		}
		else if ("fsmeinstellung".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmEinstellungParser(_transactionSet);
		}
		else if ("fsmtaetigkeit".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmTaetigkeitParser(_transactionSet);
		}
		else if ("fsmtheoriekapitel".equalsIgnoreCase(syncObject.getType())) {
			parser = new FsmTheoriekapitelParser(_transactionSet);
		}
		else if ("fsmtreffpunkt".equals(syncObject.getType())) {
			parser = new FsmTreffpunktParser(_transactionSet);
		}
		
		else if ("fsmzahlungsteilbetrag".equals(syncObject.getType())) {
			parser = new FsmZahlungsteilbetragParser(_transactionSet);
		}
		
		else if ("fsmpreisliste".equals(syncObject.getType())) {
			parser = new FsmPreislisteParser(_transactionSet);
		}
		
		else if ("fsmkundenpreise".equals(syncObject.getType())) {
			parser = new FsmKundenpreisParser(_transactionSet);
		}
		
		else if ("fsmfahrlehrerleistung".equals(syncObject.getType())) {
			parser = new FsmFahrlehrerleistungParser(_transactionSet);
		}
		
		else if ("fsmleistung".equals(syncObject.getType())) {
			// FsmLeistungParser is the only parser here built with a second argument, true.
			parser = new FsmLeistungParser(_transactionSet,true);
		}
		
		else if ("fsmmaxstand".equals(syncObject.getType())) {
			parser = new FsmMaxStandParser(_transactionSet);
		}
		
		else if ("fsmmaxvorpruefung".equals(syncObject.getType())) {
			parser = new FsmMaxStandParser(_transactionSet);
		}
		
		else if ("fsmkassenbuch".equals(syncObject.getType()))
		{
			parser = new FsmKassenbuchParser(_transactionSet);
		}
		else if ("fsmkassenbuchung".equals(syncObject.getType()))
		{
			parser = new FsmBuchungsuebergabeParser(_transactionSet);
		}
		else if ("fsmlehrertheorie".equals(syncObject.getType()))
		{
			parser = new FsmLehrertheorieParser(_transactionSet);
		}
		else if ("fsmzahlungsteilbetrag".equalsIgnoreCase(syncObject.getType()))
		{
			parser = new FsmZahlungsteilbetragParser(_transactionSet);
		}
		else if ("fsmfirma".equalsIgnoreCase(syncObject.getType()))
		{
			parser = new FsmFirmaParser(_transactionSet);
		}
		else if ("fsmtagesnachweis".equalsIgnoreCase(syncObject.getType()))
		{
			parser = new FsmTagesnachweisParser(_transactionSet);
		}
		else if ("fsmfahrschulleiter".equalsIgnoreCase(syncObject.getType()))
		{
			parser = new FsmFahrschulleiterParser(_transactionSet);
		}
		else if ("fsmzuordnung".equalsIgnoreCase(syncObject.getType()))
		{
			parser = new FsmZuordnungParser(_transactionSet);
		}
		else if ("fsmdatapartabrechnung".equalsIgnoreCase(syncObject.getType()))
		{
			parser = new FsmDatapartabrechnungParser(_transactionSet);
		}

		// An unknown type leaves parser null, so the lists and the database stay untouched.
		if (parser != null) {
			acceptor.accept(parser);

			// Results are read only after accept, once the sub-parser has filled them.
			_resultObjects = parser.getResultObjects();
			_toDeleteObjects = parser.getToDeleteObjects();
			_toQuerySchuelerSalden = parser.getToQuerySchuelerSalden();

			if (_autoStore) {
				store();
			}
		}
	}

	/**
	 * @return The objects to store (insert/update) to the database.
	 */
	public List<IDataObject> getResultObjects() {
		return _resultObjects;
	}

	public List<IDataObject> getToDeleteObjects() {
		return _toDeleteObjects;
	}

	/**
	 * Reads the device-wide set held by SettingsDevice, so ids added through any parser instance
	 * show up here, unlike the per-instance Salden list.
	 */
	public Set<String> getToQuerySchueler() {
		return SettingsDevice.getInstance().getToQueryIds();
	}
	
	public void clearToQuerySchueler()
	{
		SettingsDevice.getInstance().clearToQuerySchueler();
	}

	public void removeToQuerySchueler(String schuelerId) {
		SettingsDevice.getInstance().removeToQueryId(schuelerId);
	}

	public void addToQuerySchueler(String schuelerId) {
		SettingsDevice.getInstance().addToQueryIds(schuelerId);
	}

	/**
	 * @return All IDs, the customer balance should be requested for.
	 */
	public List<String> getToQuerySchuelerSalden() {
		return _toQuerySchuelerSalden;
	}

	/**
	 * Skips duplicates, and does nothing when the list is null, which happens if visit copied a
	 * null list from a sub-parser.
	 */
	public void addToQuerySchuelerSalden(String schuelerId) {
		if (_toQuerySchuelerSalden != null && !_toQuerySchuelerSalden.contains(schuelerId)) {
			_toQuerySchuelerSalden.add(schuelerId);
		}
	}

	/**
	 * Unlike the single-id overload, this adds every id without a duplicate check, so the same id
	 * can appear twice.
	 */
	public void addToQuerySchuelerSalden(List<String> schuelerIds) {
		if (_toQuerySchuelerSalden != null) {
			_toQuerySchuelerSalden.addAll(schuelerIds);
		}
	}

	/**
	 * Stores each non-null result object and deletes each non-null delete object through a
	 * repository created for the object's runtime class. A failure on one object is logged and the
	 * loop moves on to the next, so one bad row does not stop the rest. Only the delete list is
	 * cleared afterwards; the result list stays readable via getResultObjects.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void store() throws Exception {

		for (IDataObject o : getResultObjects()) {
			if (o == null)
			{
				continue;
			}
			// The raw IRepository cast lets store take an IDataObject without the repository's
			// generic type, hence the suppressed warnings.
			try {
				((IRepository) RepositoryFactory.createRepository(o.getClass())).store(o);
			} catch (Exception ex) {
				Log.e("SyncObjectParser", Global.getExceptionString(ex));
			}
		}

		for (IDataObject o : getToDeleteObjects()) {
			if (o != null)
			{
				try {
					// Deletion goes by the object's getId, not by the object itself.
					RepositoryFactory.createRepository(o.getClass()).delete(o.getId());
				} catch (Exception ex) {
					Log.e("SyncObjectParser", Global.getExceptionString(ex));
				}
			}
		}
		// Clearing stops a later store from deleting the same rows again.
		_toDeleteObjects.clear();
	}

	/**
	 * Prefers the old value of the id entry and falls back to the new one when the old is null or
	 * blank; with no id entry at all it returns null. For example, an old value of "" and a new
	 * value of "a1" give "a1".
	 */
	protected String getGuid() {
		String guid = null;
		if (_syncObject.getData("id") != null) {
			guid = _syncObject.getData("id").getValue_old();
		}
		if (Global.isNullOrBlank(guid) && _syncObject.getData("id") != null) {
			guid = _syncObject.getData("id").getValue_new();
		}
		return guid;
	}

	/**
	 * Makes the same old-then-new choice as getGuid, but a missing id entry throws
	 * NullPointerException instead of yielding null, and the chosen string is converted with
	 * Global.getInt.
	 */
	protected int getId() {
		String id = _syncObject.getData("id").getValue_old();
		if (Global.isNullOrBlank(id)) {
			id = _syncObject.getData("id").getValue_new();
		}
		return Global.getInt(id);
	}

}
