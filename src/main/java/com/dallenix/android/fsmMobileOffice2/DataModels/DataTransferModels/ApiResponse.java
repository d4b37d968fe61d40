/*
 * Holds one error message text taken from a server reply.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

public class ApiResponse
{
    public String errorMessage;
}
