/*
 * Reply to a payment insert: the inherited error list plus the object that holds the new id.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

public class ViewModelZahlungResponse extends ViewModelResponse {
    public InsertZahlungResponse viewModel;
}
