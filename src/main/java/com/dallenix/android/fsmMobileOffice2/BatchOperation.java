package com.dallenix.android.fsmMobileOffice2;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * Collects ContentProviderOperations for one authority and applies them together in
 * {@link #execute()}. Back references of queued operations refer to their index in this batch.
 */
public class BatchOperation {
    private static final String TAG = "BatchOperation";

    private final ContentResolver mResolver;
    private final String mAuthority;
    private final ArrayList<ContentProviderOperation> mOperations;

    public BatchOperation(Context context, ContentResolver resolver, String authority) {
        mResolver = resolver;
        mAuthority = authority;
        mOperations = new ArrayList<ContentProviderOperation>();
    }

    public int size() {
        return mOperations.size();
    }

    public void add(ContentProviderOperation cpo) {
        mOperations.add(cpo);
    }

    /**
     * Applies the queued operations and empties the batch. A failure is logged; the batch is
     * emptied in either case.
     */
    public ContentProviderResult[] execute() {
        ContentProviderResult[] result = new ContentProviderResult[0];

        if (mOperations.size() == 0) {
            return result;
        }

        try {
            result = mResolver.applyBatch(mAuthority, mOperations);
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }

        mOperations.clear();
        return result;
    }
}
