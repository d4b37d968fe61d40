/*
 * Base list adapter over a database cursor that keeps its own handle on the current cursor, so
 * subclasses can read a row's leistungstypkennzeichen by position. changeCursor and swapCursor
 * update that handle before passing the cursor on to CursorAdapter.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

public abstract class BaseLeistungCursorAdapter extends CursorAdapter {
    protected Cursor _cursor;

    public BaseLeistungCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        _cursor = c;
    }

    public BaseLeistungCursorAdapter(Context context, Cursor c) {
        super(context, c, false);
        _cursor = c;
    }

    /**
     * Moves the shared cursor, so the row it points at also changes for any other reader of the
     * same cursor.
     */
    public String getLeistungstypkennzeichen(int pos) {
        _cursor.moveToPosition(pos);
        return _cursor.getString(_cursor.getColumnIndex("leistungstypkennzeichen"));
    }

    @Override
    public void changeCursor(Cursor cursor) {
        _cursor = cursor;
        super.changeCursor(cursor);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        _cursor = newCursor;
        return super.swapCursor(newCursor);
    }
}
