/*
 * Turns a Schueler into one SyncObject for the sync batch. Each tracked field is recorded with its
 * value on the old object, or null when there is no old object, beside its current value. The
 * object type is chosen from the Stammdaten atype. The record is then added to _syncObjects before
 * the base visit runs.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class SchuelerConverter extends Converter<Schueler> {
    public SchuelerConverter(Schueler obj) {
        super(obj);
    }

    @Override
    public void visit(IVisitorAcceptor visitedObject) throws Exception {
        // The cast assumes the visitor is only accepted by Schueler instances; any other type
        // raises ClassCastException.
        Schueler schueler = (Schueler) visitedObject;
        // The SyncObject is keyed by the current guid and carries the operation held by the
        // converter.
        SyncObject schuelerSync = new SyncObject(schueler.getGuid(), getObjectType(schueler.getSchuelerStammdaten().getAtype()), this._operation);

        schuelerSync.addData("id", _oldObject != null ? _oldObject.getGuid() : null, schueler.getGuid());
        schuelerSync.addData("name", _oldObject != null ? _oldObject.getName() : null, schueler.getName());
        schuelerSync.addData("vorname", _oldObject != null ? _oldObject.getVornamen() : null, schueler.getVornamen());
        schuelerSync.addData("strasse", _oldObject != null ? _oldObject.getStrasse() : null, schueler.getStrasse());
        // Wohnort holds postal code and place in one string, and the place is everything from
        // index 6 on, so "12345 Berlin" yields "Berlin". Math.min keeps a value shorter than six
        // characters from throwing and gives an empty place instead.
        schuelerSync.addData("ort", _oldObject != null && _oldObject.getWohnort() != null ? _oldObject.getWohnort().substring(Math.min(6, _oldObject.getWohnort().length())) : null, schueler.getWohnort() != null ? schueler.getWohnort().substring(Math.min(6, schueler.getWohnort().length())) : null);
        // The postal code is the first five characters, so "12345 Berlin" yields "12345", while
        // "123" is kept whole.
        schuelerSync.addData("plz", _oldObject != null && _oldObject.getWohnort() != null ? _oldObject.getWohnort().substring(0, Math.min(5, _oldObject.getWohnort().length())) : null, schueler.getWohnort() != null ? schueler.getWohnort().substring(0, Math.min(5, schueler.getWohnort().length())) : null);
        schuelerSync.addData("telefonprivat", _oldObject != null ? _oldObject.getTelefonprivat() : null, schueler.getTelefonprivat());
        schuelerSync.addData("telefonfirma", _oldObject != null ? _oldObject.getTelefonfirma() : null, schueler.getTelefonfirma());
        schuelerSync.addData("telefonmobil", _oldObject != null ? _oldObject.getTelefonmobil() : null, schueler.getTelefonmobil());
        // From here on, values are read through getSchuelerStammdaten, so it must return non-null
        // on the current object and on any old object.
        schuelerSync.addData("email", _oldObject != null ? _oldObject.getSchuelerStammdaten().getEmail() : null, schueler.getSchuelerStammdaten().getEmail());
        schuelerSync.addData("zusatzfeld1", _oldObject != null ? _oldObject.getSchuelerStammdaten().getZusatzfeld1() : null, schueler.getSchuelerStammdaten().getZusatzfeld1());
        schuelerSync.addData("zusatzfeld2", _oldObject != null ? _oldObject.getSchuelerStammdaten().getZusatzfeld2() : null, schueler.getSchuelerStammdaten().getZusatzfeld2());
        schuelerSync.addData("zusatzfeld3", _oldObject != null ? _oldObject.getSchuelerStammdaten().getZusatzfeld3() : null, schueler.getSchuelerStammdaten().getZusatzfeld3());
        schuelerSync.addData("sehhilfe", _oldObject != null ? _oldObject.getSchuelerStammdaten().getSehhilfe() : null, schueler.getSchuelerStammdaten().getSehhilfe());
        // The record is queued before the base visit runs.
        _syncObjects.add(schuelerSync);

        super.visit(visitedObject);
    }

    /**
     * Only "K", in any letter case, maps to "fsmkostentraeger"; any other value, null included,
     * maps to "fsmschueler".
     */
    private String getObjectType(String atype) {
        if ("K".equalsIgnoreCase(atype)) {
            return "fsmkostentraeger";
        } else {
            return "fsmschueler";
        }
    }
}
