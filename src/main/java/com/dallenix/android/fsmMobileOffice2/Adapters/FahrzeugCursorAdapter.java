/*
 * CursorAdapter that shows each cursor row as a "bezeichnung (kennzeichen)" line. It lets callers
 * read the guid of the row the cursor currently points at.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Locale;

public class FahrzeugCursorAdapter extends CursorAdapter {
    protected Context _context;
    protected Cursor _cursor;

    public FahrzeugCursorAdapter(Context context, Cursor c) {
        super(context, c, false);
        _context = context;
        _cursor = c;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Once the current cursor is closed, any new cursor is ignored: it is neither shown nor
        // closed.
        if (!_cursor.isClosed()) {
            _cursor = cursor;
            super.changeCursor(cursor);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String displayText = String.format(Locale.GERMAN, "%s (%s)",
                cursor.getString(cursor.getColumnIndex("bezeichnung")),
                cursor.getString(cursor.getColumnIndex("kennzeichen")));

        TextView textViewFahrzeugListItem = (TextView)view.findViewById(R.id.textViewFahrzeugListItem);
        textViewFahrzeugListItem.setText(displayText);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.listitem_fahrzeug, parent, false);
        bindView(view, context, cursor);
        return view;
    }

    /**
     * Reads the cursor at its current position, which CursorAdapter moves when it builds views.
     * Callers must therefore position the cursor on the wanted row first.
     */
    public String getItemGuid() {
        return _cursor.getString(_cursor.getColumnIndex("guid"));
    }
}
