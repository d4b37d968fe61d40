/*
 * Base reply shape that carries a list of ApiResponse error entries.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

import java.util.List;

public class ViewModelResponse{
    public List<ApiResponse> responses;
}
