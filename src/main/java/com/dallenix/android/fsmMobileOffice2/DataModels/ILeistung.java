/*
 * Contract for syncable records that own a Leistung and report whether a Schueler must be
 * assigned.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

public interface ILeistung extends ISyncableObject {
    /**
     * Leistungswert zu diesem Schüler
     */
    Leistung getLeistung();


    boolean schuelerNeccessary();
}
