/*
 * Carries the id returned for an inserted payment, held in ViewModelZahlungResponse.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

public class InsertZahlungResponse {
    public String id;
}
