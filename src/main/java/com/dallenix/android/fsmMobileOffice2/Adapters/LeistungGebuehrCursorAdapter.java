/*
 * Shows fee entries in a ListView, one row per cursor row, with a date, a short student name, a
 * description and an amount. Both constructors are private, so createInstance is the only way to
 * create the adapter from outside; it passes flags 0 and caches a LayoutInflater from the given
 * context. The base adapter calls newView to inflate the fee row layout and bindView to copy the
 * current cursor row into it. getItemId reports the row's idgebuehr value, and the
 * _showSchuelername flag set at construction applies to every bound row.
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

public class LeistungGebuehrCursorAdapter extends BaseLeistungCursorAdapter {

    private final LayoutInflater _inflater;
    /**
     * Fixed in the constructor and read on every bind to show or remove the student line.
     */
    private boolean _showSchuelername;

    /**
     * The cursor may be null: while _cursor is null, getCount reports 0 and getItemId returns -1.
     */
    public static LeistungGebuehrCursorAdapter createInstance(Context context, Cursor cursor, boolean showSchuelername) {

        return new LeistungGebuehrCursorAdapter(context, cursor, showSchuelername, 0);
    }

    private LeistungGebuehrCursorAdapter(Context context, Cursor c, boolean showSchuelername, int flags) {
        super(context, c, flags);
        _showSchuelername = showSchuelername;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private LeistungGebuehrCursorAdapter(Context context, Cursor c, boolean showSchuelername){
        super(context, c);
        _showSchuelername = showSchuelername;
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Without this guard, a null _cursor would reach the base count.
     */
    @Override
    public int getCount() {
        if(_cursor == null) {
            return 0;
        } else {
            return super.getCount();
        }
    }

    /**
     * attachToRoot is false because the parent only supplies layout parameters and the list view
     * attaches the row itself.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return _inflater.inflate(R.layout.listitem_leistung_gebuehr, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // get the data
        try {
            // A null datum column leaves datum null, and the row later shows "-". A string the DB
            // date-time format cannot parse throws into the catch below.
            String datumString = cursor.getString(cursor.getColumnIndex("datum"));
            Date datum = null;
            if (datumString != null) {
                datum = Global.StandardDbDateTimeFormat().parse(datumString);
            }

            String nachname = cursor.getString(cursor.getColumnIndex("name"));
            String vorname = cursor.getString(cursor.getColumnIndex("vornamen"));
            // Builds "surname, initial. " with a trailing space. For name "Berg" and vornamen
            // "Lena" this gives "Berg, L. ". When Global.isNullOrBlank accepts vornamen, a dash
            // replaces the initial: "Berg, -. ".
            String schueler = String.format(Locale.GERMAN,"%s, %s. ",
                    Global.getString(nachname), !Global.isNullOrBlank(vorname) ? vorname.substring(0, 1) : "-");

            String text = cursor.getString(cursor.getColumnIndex("beschreibung"));
            // The amount is read at float precision and only then widened, so a stored 12.34
            // arrives as about 12.3400001526 before currency formatting.
            Double betrag = (double) cursor.getFloat(cursor.getColumnIndex("betrag"));

            // bind values to ui

            TextView tvDatum = (TextView) view.findViewById(R.id.textViewListItemLeistungGebuehrDatum);
            tvDatum.setText(datum != null
                    ? Global.StandardDateFormat().format(datum)
                    : "-");

            // Text and visibility are set on every bind because rows are reused for other cursor
            // rows. GONE also frees the view's space in the row layout.
            TextView tvSchueler = (TextView) view.findViewById(R.id.textViewListItemLeistungGebuehrSchueler);
            tvSchueler.setText(schueler);
            // hide schueler-name if schuelerfilter is activated (must be a cleaner way, than checking _showSchuelername each time)
            tvSchueler.setVisibility(_showSchuelername ? View.VISIBLE : View.GONE);

            TextView tvText = (TextView) view.findViewById(R.id.textViewListItemLeistungGebuehrText);
            tvText.setText(text);

            TextView tvBetrag = (TextView) view.findViewById(R.id.textViewListItemLeistungGebuehrBetrag);
            tvBetrag.setText(Global.getCurrencyString(betrag));

        } catch(Exception ex) {
            // Logs and then rethrows with the cause attached, so the failure propagates out of
            // bindView instead of leaving a partly bound row.
            Log.e("LeistungGebuehrCursor", Global.getExceptionString(context, ex));
            throw new IllegalArgumentException("Error binding TextViews", ex);
        }
    }

    @Override
    public long getItemId(int position) {
        if(_cursor ==null)
            return -1;

        // Moving the cursor changes its current row as a side effect. The int id is widened to the
        // long return value.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idgebuehr"));
    }
}
