/*
 * Lists teachers from a cursor, one row each, showing "surname, first name" taken from the "name"
 * and "vorname" columns of the current cursor row. newView inflates the row layout and fills it
 * right away through bindView.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Locale;

public class LehrerCursorAdapter extends PersonCursorAdapter {

    public LehrerCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Locale.GERMAN fixes the formatting; name "X" and vorname "Y" produce "X, Y".
        String displayName = String.format(Locale.GERMAN, "%s, %s",
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("vorname")));
        ((TextView)view.findViewById(R.id.textViewLehrerListItem)).setText(displayName);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.listitem_lehrer, parent, false);
        bindView(v, context, cursor);
        return v;
    }
}
