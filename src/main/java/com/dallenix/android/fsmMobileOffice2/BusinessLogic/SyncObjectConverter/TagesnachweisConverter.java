/*
 * Builds the outgoing sync record for a Tagesnachweis: one SyncObject of type fsmtagesnachweis,
 * keyed by the item's guid and carrying the operation set on the converter. Each field is added as
 * an old/new pair, with the old side taken from the object passed to the constructor, or null
 * (false for the two flags) when there was none.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Tagesnachweis;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class TagesnachweisConverter extends Converter<Tagesnachweis>
{

	public TagesnachweisConverter(Tagesnachweis olditem)
	{
		super(olditem);
	}

	@Override
	public void visit(IVisitorAcceptor acceptor) throws Exception
	{
		Tagesnachweis item = (Tagesnachweis)acceptor;
		SyncObject syncItem = new SyncObject(item.getGuid(), "fsmtagesnachweis", _operation);
		
		syncItem.addData("id",_oldObject != null ? _oldObject.getGuid() : null, item.getGuid());
		syncItem.addData("datum",_oldObject != null ?  CalendarUtils.getFSMDatum(_oldObject.getDatum()) : null, CalendarUtils.getFSMDatum(item.getDatum()));
		syncItem.addData("fidfahrlehrer",_oldObject != null ? _oldObject.getFidfahrlehrer() : null, item.getFidfahrlehrer());
		syncItem.addData("fidfirma",_oldObject != null ? _oldObject.getFidfirma() : null, item.getFidfirma());
		syncItem.addData("idunterschrift_fahrlehrer",_oldObject != null ? _oldObject.getFidunterschrift_fahrlehrer() : null, item.getFidunterschrift_fahrlehrer());
		syncItem.addData("idunterschrift_leiter",_oldObject != null ? _oldObject.getFidunterschrift_leiter() : null, item.getFidunterschrift_leiter());
		// The two unterschrift flags are derived, true when the matching signature id is
		// non-blank. With an old leiter id of "" and a new one of "s7" the pair is false, true.
		syncItem.addData("unterschrift_leiter",_oldObject != null && !Global.isNullOrBlank(_oldObject.getFidunterschrift_leiter()), !Global.isNullOrBlank(item.getFidunterschrift_leiter()));
		syncItem.addData("unterschrift_fahrlehrer",_oldObject != null && !Global.isNullOrBlank(_oldObject.getFidunterschrift_fahrlehrer()), !Global.isNullOrBlank(item.getFidunterschrift_fahrlehrer()));
		syncItem.addData("hash",_oldObject != null ? _oldObject.getHash() : null, item.getHash());
		syncItem.addData("seiten",_oldObject != null ? _oldObject.getSeiten() : null, item.getSeiten());
		// The print-job id is sent under the key fidqueue_printjob.
		syncItem.addData("fidqueue_printjob",_oldObject != null ?_oldObject.getFidprintjob() : null, item.getFidprintjob());

		// The record is appended to the inherited list before super.visit runs.
		_syncObjects.add(syncItem);
		super.visit(acceptor);
	}

}
