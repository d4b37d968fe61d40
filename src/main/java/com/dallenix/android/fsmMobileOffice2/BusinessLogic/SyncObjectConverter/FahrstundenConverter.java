/*
 * Turns a Fahrstunde into one SyncObject of type fsmfahrstunde that records, per attribute, the
 * value of the object given at construction next to the value of the visited object. It runs as a
 * visitor: the Fahrstunde accepts it, visit fills the SyncObject and stores it in the inherited
 * list, and the base visit then stamps the current operation onto every SyncObject collected so
 * far.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class FahrstundenConverter extends Converter<Fahrstunde> {

	public FahrstundenConverter(Fahrstunde fahrstunde) {
		super(fahrstunde);
	}

	/**
	 * Precondition: the acceptor must be a Fahrstunde, and both it and any non-null old object
	 * must have a Fahrlehrerleistung, because von, bis and fidfahrlehrer are read from it without
	 * a null check. With no old object every old value is null, so each pair reads as null to new.
	 */
	public void visit(IVisitorAcceptor acceptor) throws Exception {
		Fahrstunde fahrstunde = ((Fahrstunde)acceptor);
		SyncObject syncObject = new SyncObject(fahrstunde.getGuid(), "fsmfahrstunde", _operation);
		syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, fahrstunde.getGuid());
		// Sync attribute names differ from getter names here: fidleistungsart carries
		// getFidfahrstundenart.
		syncObject.addData("fidleistungsart", _oldObject != null ? _oldObject.getFidfahrstundenart() : null, fahrstunde.getFidfahrstundenart());
		syncObject.addData("fidfahrzeug", _oldObject != null ? _oldObject.getFidfahrzeug() : null, fahrstunde.getFidfahrzeug());
		syncObject.addData("fidbegleitfahrzeug", _oldObject != null ? _oldObject.getFidbegleitfahrzeug() : null, fahrstunde.getFidbegleitfahrzeug());
		syncObject.addData("bemerkung", _oldObject != null ? _oldObject.getBemerkung() : null, fahrstunde.getBemerkung());
		syncObject.addData("kilometer", _oldObject != null ? _oldObject.getKilometer() : null, fahrstunde.getKilometer());
		syncObject.addData("geplant", _oldObject != null ? _oldObject.getGeplant() : null, fahrstunde.getGeplant());
		syncObject.addData("bezahlt", _oldObject != null ? _oldObject.getBezahlt() : null, fahrstunde.getBezahlt());
		syncObject.addData("unterschrieben", _oldObject != null ? _oldObject.getUnterschrieben() : null, fahrstunde.getUnterschrieben());
		syncObject.addData("folgeeintrag", _oldObject != null ? _oldObject.getFolgeeintrag() : null, fahrstunde.getFolgeeintrag());
		syncObject.addData("inhalte", _oldObject != null ? _oldObject.getInhalte() : null, fahrstunde.getInhalte());
		syncObject.addData("schecknr", _oldObject != null ? _oldObject.getSchecknr() : null, fahrstunde.getSchecknr());
		syncObject.addData("von", _oldObject != null ? _oldObject.getFahrlehrerleistung().getVon() : null, fahrstunde.getFahrlehrerleistung().getVon());
		syncObject.addData("bis", _oldObject != null ? _oldObject.getFahrlehrerleistung().getBis() : null, fahrstunde.getFahrlehrerleistung().getBis());
		syncObject.addData("fidfahrlehrer", _oldObject != null ? _oldObject.getFahrlehrerleistung().getFidfahrlehrer() : null, fahrstunde.getFahrlehrerleistung().getFidfahrlehrer());
		// The same SyncObject and old object go to an ILeistungConverter through accept before the
		// SyncObject is stored.
		fahrstunde.accept(new ILeistungConverter(syncObject, _oldObject));
		_syncObjects.add(syncObject);
        // Runs after the add so that setOperation also reaches this SyncObject; visiting a second
        // time appends a second SyncObject.
        super.visit(acceptor);
	}

}
