/*
 * Shows entries for other activities in a ListView; each row gives a date with start time, a
 * duration in minutes and a description. This adapter has no student column and no visibility
 * flag. The private constructors leave createInstance as the only way to create the adapter from
 * outside; it passes flags 0 and caches a LayoutInflater. newView inflates the activity row
 * layout, bindView fills it from the current cursor row, and getItemId reports
 * idsonstigetaetigkeit. Unlike the fee and exam adapters, bindView logs a failure and does not
 * rethrow it.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Date;
import java.util.Locale;

public class LeistungSonstigeTaetigkeitCursorAdapter extends BaseLeistungCursorAdapter {

    private final LayoutInflater _inflater;

    /**
     * The cursor may be null: while _cursor is null, getCount gives 0 and getItemId gives -1.
     */
    public static LeistungSonstigeTaetigkeitCursorAdapter createInstance(Context context, Cursor cursor) {

        return new LeistungSonstigeTaetigkeitCursorAdapter(context, cursor, 0);
    }

    private LeistungSonstigeTaetigkeitCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        // Cache the LayoutInflate to avoid asking for a new one each time.
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private LeistungSonstigeTaetigkeitCursorAdapter(Context context, Cursor c){
        super(context, c);
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps a null _cursor from reaching the base count.
     */
    @Override
    public int getCount() {
        if(_cursor == null) {
            return 0;
        } else {
            return super.getCount();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        try {
            // get the data


            String datumString = cursor.getString(cursor.getColumnIndex("datum"));
            // A null date is left unparsed. Any failure while reading or parsing
            // lands in the catch below.
            Date datum = datumString != null ? Global.StandardDbDateTimeFormat().parse(datumString) : null;
            // von is printed after the date in the same view. With no date, the text starts with a
            // space followed by von.
            String von = cursor.getString(cursor.getColumnIndex("von"));
            int minuten = cursor.getInt(cursor.getColumnIndex("minuten"));
            String beschreibung = cursor.getString(cursor.getColumnIndex("beschreibung"));

            // bind values to ui


            TextView tvDatumZeit = (TextView) view.findViewById(R.id.textViewListItemLeistungSonstigeTaetigkeitDatumZeit);
            tvDatumZeit.setText(String.format(Locale.GERMAN, "%s %s", datum != null ? Global.StandardDateFormat().format(datum) : "", von));

            TextView tvDauer = (TextView) view.findViewById(R.id.textViewListItemLeistungSonstigeTaetigkeitDauer);
            // A duration of 0 leaves the view empty. Any other value is passed to
            // Global.getIntString and followed by " min", for example 45 gives its getIntString
            // form plus " min".
            tvDauer.setText(minuten != 0 ? String.format(Locale.GERMAN, "%s min", Global.getIntString(minuten)) : "");

            TextView tvBeschreibung = (TextView) view.findViewById(R.id.textViewListItemLeistungSonstigeTaetigkeitBeschreibung);
            tvBeschreibung.setText(beschreibung);

        } catch(Exception ex) {
            // The exception is logged and not rethrown, so bindView returns normally.
            Log.e("LeistungSonstige", Global.getExceptionString(context, ex));
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the row itself.
        return _inflater.inflate(R.layout.listitem_leistung_sonstigetaetigkeit, parent, false);
    }

    @Override
    public long getItemId(int position) {
        if(_cursor ==null)
            return -1;

        // Moving the cursor changes its current row. The int id is widened to the long result.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idsonstigetaetigkeit"));
    }
}
