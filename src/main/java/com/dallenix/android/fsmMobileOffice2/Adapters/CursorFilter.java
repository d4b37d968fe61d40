package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter for cursor based adapters: the query runs in the filter's background thread through the
 * client's runQueryOnBackgroundThread, and the resulting cursor is handed to changeCursor on the
 * UI thread.
 */
class CursorFilter extends Filter {

    /**
     * The adapter side of the filter.
     */
    interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    private final CursorFilterClient _client;

    CursorFilter(CursorFilterClient client) {
        _client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return _client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = _client.runQueryOnBackgroundThread(constraint);

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = _client.getCursor();

        // The current cursor is returned when there is no query provider; it must stay open.
        if (results.values != null && results.values != oldCursor) {
            _client.changeCursor((Cursor) results.values);
        }
    }
}
