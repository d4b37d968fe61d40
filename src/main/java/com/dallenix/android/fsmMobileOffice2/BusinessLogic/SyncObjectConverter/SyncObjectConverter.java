/*
 * Turns a changed data object into the sync records sent for it, by acting as a visitor that picks
 * a type-specific converter. The caller builds it with the previous state of the object, or null,
 * and an operation string, lets the new object accept it, and then reads getSyncObjects. visit
 * chooses the converter from the runtime type of the visited object, hands it the operation, lets
 * the object accept that converter and keeps the list the converter produced.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Bemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Buchungsuebergabe;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.FsmDokumentation;
import com.dallenix.android.fsmMobileOffice2.DataModels.Gebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.ISyncableObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuchung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Lehrertheorie;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnungsteilbetrag;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SonstigeTaetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Tagesnachweis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsteilbetrag;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zuordnung;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;

import java.util.List;

public class SyncObjectConverter implements IVisitor {

	/**
	 * Previous state of the object; visit casts it to the visited object's type, so it must be
	 * null or of that same type, or the cast throws ClassCastException.
	 */
	private final IDataObject _oldObject;
	/**
	 * Stays null until visit finds a converter; a visited type that matches no branch leaves it as
	 * it was, which is null or the list from an earlier visit.
	 */
	private List<SyncObject> _syncObjects;
	private final String _operation;

	/**
	 * Ctor.
	 * 
	 * @param object
	 * @param operation
	 *            The operation for the sync object {@link Converter}
	 */
	public SyncObjectConverter(ISyncableObject object, String operation) {
		// Nothing is converted here; the work happens only when the new object accepts this
		// visitor.
		_oldObject = object;
		_operation = operation;
	}

	public List<SyncObject> getSyncObjects() {
		return _syncObjects;
	}

	@Override
	public void visit(IVisitorAcceptor acceptor) throws Exception {

		// Branches are tested top to bottom and the first instanceof match wins, so a type that
		// extends another listed type is handled by whichever of the two appears first.
		Converter converter = null;

		if (acceptor instanceof Fahrstunde) {
			converter = new FahrstundenConverter((Fahrstunde) _oldObject);
		} else if (acceptor instanceof Zahlung) {
			converter = new ZahlungConverter((Zahlung) _oldObject);
		} else if (acceptor instanceof Bemerkung) {
			converter = new BemerkungConverter((Bemerkung) _oldObject);
		} else if (acceptor instanceof Gebuehr) {
			converter = new GebuehrConverter((Gebuehr) _oldObject);
		} else if (acceptor instanceof Pruefung) {
			converter = new PruefungConverter((Pruefung) _oldObject);
		}
		else if (acceptor instanceof SonstigeTaetigkeit) {
			converter = new SonstigeTaetigkeitConverter((SonstigeTaetigkeit) _oldObject);
		} else if (acceptor instanceof Theoriestunde) {
			converter = new TheoriestundeConverter((Theoriestunde) _oldObject);
		} else if (acceptor instanceof Termin) {
			converter = new TerminConverter((Termin) _oldObject);
		} else if (acceptor instanceof TerminFahrstunde) {
			converter = new TerminFahrstundeConverter((TerminFahrstunde) _oldObject);
		} else if (acceptor instanceof TerminTheoriestunde) {
			converter = new TerminTheoriestundeConverter((TerminTheoriestunde) _oldObject);
		} else if (acceptor instanceof Schueler) {
			converter = new SchuelerConverter((Schueler) _oldObject);
		} else if (acceptor instanceof Bewertung) {
			converter = new BewertungConverter((Bewertung) _oldObject);
		} else if (acceptor instanceof FsmDokumentation) {
			converter = new FsmDokumentationConverter((FsmDokumentation) _oldObject);
		} else if (acceptor instanceof Unterschrift) {
			converter = new UnterschriftConverter((Unterschrift) _oldObject);
		}
		else if (acceptor instanceof Kassenbuchung)
		{
			converter = new KassenbuchungConverter((Kassenbuchung)_oldObject);
		}
		else if (acceptor instanceof Buchungsuebergabe)
		{
			converter = new BuchungsuebergabeConverter((Buchungsuebergabe)_oldObject);
		}
		else if( acceptor instanceof Lehrertheorie)
		{
			converter = new LehrertheorieConverter((Lehrertheorie)_oldObject);
		}
		else if( acceptor instanceof Zahlungsteilbetrag)
		{
			converter = new ZahlungsteilbetragConverter((Zahlungsteilbetrag)_oldObject);
		}
		else if( acceptor instanceof Tagesnachweis)
		{
			converter = new TagesnachweisConverter((Tagesnachweis)_oldObject);
		}
		else if( acceptor instanceof Rechnungsteilbetrag)
		{
			converter = new RechnungsteilbetragConverter((Rechnungsteilbetrag)_oldObject);
		}
		else if( acceptor instanceof Zuordnung)
		{
			converter = new ZuordnungConverter((Zuordnung)_oldObject);
		}

		if (converter != null) {
			// The operation must be set before accept, because the converter reads it while
			// building each SyncObject; TagesnachweisConverter, for example, passes it to the
			// SyncObject constructor.
			converter.setOperation(_operation);
			acceptor.accept(converter);
			// Read only after accept, once the converter has filled its list.
			_syncObjects = converter.getSyncObjects();
		}
	}
}
