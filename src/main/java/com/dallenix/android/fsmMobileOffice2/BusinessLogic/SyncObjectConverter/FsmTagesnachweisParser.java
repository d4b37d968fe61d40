/*
 * Applies one SyncObject to a Tagesnachweis, a paged report whose page images live in the reports
 * directory. Operations are matched case-sensitively here, unlike the sibling parsers. After the
 * attributes are copied, the record is kept only if the logged-in Fahrlehrer owns it or is a
 * currently active Fahrschulleiter of the same Firma. Deletes, and updates that clear the hash or
 * mark the report signed, remove the page images through deleteReportImages. The pre-update state
 * is used, so the old print job and page count decide which files go.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.text.TextUtils;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrschulleiter;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Tagesnachweis;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class FsmTagesnachweisParser extends SyncObjectParser {

    public FsmTagesnachweisParser(TransactionSet transactionSet)
    {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        _syncObject = (SyncObject) visitorAcceptor;

        Tagesnachweis tagesnachweis = null;
        Tagesnachweis tagesnachweisBefore = null;

        if("add".equals(_syncObject.getOperation())) {
            tagesnachweis = new Tagesnachweis();

        } else if("upd".equals(_syncObject.getOperation())) {
            final String guid = getGuid();
            tagesnachweis = Tagesnachweis.getItemByGuid(Tagesnachweis.class, guid);
            if (tagesnachweis == null) {
                Log.w("FsmTagesnachweisParser", String.format("Tagesnachweis %s was not found on device", guid));
                return;
            }
            // Deep copy taken before the attribute loop overwrites fidprintjob and seiten, so the
            // image cleanup below can still find the files named after the old values.
            tagesnachweisBefore = (Tagesnachweis) tagesnachweis.clone(true);

        } else if("del".equals(_syncObject.getOperation())) {
            Tagesnachweis tDel = Tagesnachweis.getItemByGuid(Tagesnachweis.class, getGuid());
            if(tDel != null) {
                _toDeleteObjects.add(tDel);
                // The images are removed right away, even though the record itself is only queued
                // for deletion.
                deleteReportImages(tDel);
            }
            return;
        }

        boolean isSignedByLeiter = false;

        for(SyncObjectData data : _syncObject) {
            String key = data.getAttribute();
            String value = data.getValue_new();

            if("id".equalsIgnoreCase(key)) {
                tagesnachweis.setGuid(value);
            } else if("datum".equalsIgnoreCase(key)) {
                tagesnachweis.setDatum(CalendarUtils.convertFSMDatum(Global.getInt(value)));
            } else if("fidfahrlehrer".equalsIgnoreCase(key)) {
                tagesnachweis.setFidfahrlehrer(value);
            } else if("fidfirma".equalsIgnoreCase(key)) {
                tagesnachweis.setFidfirma(value);
            } else if("idunterschrift_fahrlehrer".equalsIgnoreCase(key)) {
                tagesnachweis.setFidunterschrift_fahrlehrer(value);
            } else if("idunterschrift_leiter".equalsIgnoreCase(key)) {
                tagesnachweis.setFidunterschrift_leiter(value);
            } else if("hash".equalsIgnoreCase(key)) {
                tagesnachweis.setHash(value);
            } else if("seiten".equalsIgnoreCase(key)) {
                tagesnachweis.setSeiten(Global.getInt(value));
            } else if("fidqueue_printjob".equalsIgnoreCase(key)) {
                tagesnachweis.setFidprintjob(value);
            } else if("signiert".equalsIgnoreCase(key)) {
                // The flag is set by the mere presence of the "signiert" attribute; its value is
                // not read.
                isSignedByLeiter = true;
            }
        }

        final SettingsDevice settingsDevice = SettingsDevice.getInstance();
        final Fahrlehrer loggedInFahrlehrer = settingsDevice.getDefaultFahrlehrer();

        // Looks up the Fahrschulleiter row linked to the device's default Fahrlehrer;
        // getDefaultFahrlehrer must return non-null here because getGuid() is called on it.
        final Fahrschulleiter leiter = Fahrschulleiter.getItem(Fahrschulleiter.class, "fidfahrlehrer = ?", new String[] { loggedInFahrlehrer.getGuid() });
        boolean isLeiterAndBelongsToSameFirma = false;
        if(leiter != null)
        {
            String fidFirma = leiter.getFidfirma();
            // A leiter with no Firma (null or empty) matches every report; otherwise the report's
            // fidfirma must equal the leiter's. The leiter also counts only while now lies after
            // datum_von and before datum_bis, with a null datum_bis meaning open-ended.
            if(fidFirma == null
                || "".contentEquals(fidFirma)
                || (tagesnachweis.getFidfirma() != null
                    && tagesnachweis.getFidfirma().equals(leiter.getFidfirma())))
            {
                if(leiter.getDatum_von().before(new Date())
                    && (leiter.getDatum_bis() == null || leiter.getDatum_bis().after(new Date())))
                    isLeiterAndBelongsToSameFirma = true;
            }
        }

        // Records of other Fahrlehrer are not added unless the leiter check passed; the image
        // cleanup below runs either way.
        if(loggedInFahrlehrer.getGuid().equalsIgnoreCase(tagesnachweis.getFidfahrlehrer())
                || isLeiterAndBelongsToSameFirma)
            _resultObjects.add(tagesnachweis);

        try {
            // if hash is null all pages need to be regenerated
            // if tagesnachweis is signed by leiter -> delete images
            if(Global.isNullOrBlank(tagesnachweis.getHash()) || isSignedByLeiter)
            {
                if(tagesnachweisBefore != null) {
                    deleteReportImages(tagesnachweisBefore);
                }
            }
        } catch (Exception e) {
            // Cleanup failures are logged and swallowed so they do not abort the sync.
            Log.e("FsmTagesnachweisParser", Global.getExceptionString(e));
        }
    }

    /**
     * Deletes pages 1 to seiten named "<fidprintjob>-<page>.png" in the reports directory; for
     * example, seiten 2 and print job P give P-1.png and P-2.png. A seiten of zero or less deletes
     * nothing, and missing files are skipped.
     */
    private void deleteReportImages(Tagesnachweis tagesnachweis)
    {
        for (int pageNr = 1; pageNr <= tagesnachweis.getSeiten(); pageNr++) {
            final String tagesnachweisImagePath = String.format(Locale.GERMAN, "%s-%d.png", tagesnachweis.getFidprintjob(), pageNr);
            final String[] pages = new String[]{ Global.getReportsDirectory(), tagesnachweisImagePath };
            final String pathToImg = TextUtils.join("/", pages);
            final File img = new File(pathToImg);

            if (img.exists()) {
                img.delete();
            }
        }
    }
}
