package com.dallenix.android.fsmMobileOffice2.DataModels;

/**
 * Objects that can be serialized into a MobiData command string.
 */
public interface IMobiDataObject {
    /**
     * erzeugt einen kompatiblen MobiData-String
     * @return String des MobiData-Kommandos
     */
    String toMobiDataString() throws Exception;

    /**
     * Leistungswert zu diesem Schüler
     */
    Leistung getLeistung();
}
