/*
 * Declares SyncBatchResponse, a class with no fields or methods.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

public class SyncBatchResponse {
}
