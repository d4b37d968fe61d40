/*
 * Shows driving lessons in a cursor-backed list with a single row layout. bindView reads the
 * current row and builds a date and time text whose length depends on student mode, screen size
 * and orientation. It then shows either the student or the instructor, adds class and lesson kind,
 * and toggles a signed marker. getCount and getItemId cover an absent cursor, and item ids come
 * from the idfahrstunde column rather than from the row position.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.Date;
import java.util.Locale;

public class LeistungFahrstundeCursorAdapter extends BaseLeistungCursorAdapter {
    private final LayoutInflater _inflater;
    /**
     * Fixed at construction. It chooses between the student and instructor column and allows the
     * shorter date text on small screens.
     */
    private final boolean _showSchuelername;

    public static LeistungFahrstundeCursorAdapter createInstance(Context context, Cursor cursor, boolean showSchuelername) {
        return new LeistungFahrstundeCursorAdapter(context, cursor, showSchuelername, 0);
    }

    // use createInstance() instead
    private LeistungFahrstundeCursorAdapter(Context context, Cursor cursor, boolean showSchuelername, int i) {
        super(context, cursor, i);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _showSchuelername = showSchuelername;
    }

    // use createInstance() instead
    private LeistungFahrstundeCursorAdapter(Context context, Cursor cursor, boolean showSchuelername) {
        super(context, cursor);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _showSchuelername = showSchuelername;
    }

    @Override
    public int getCount() {
        // Reports an empty list while no cursor is set, so the base count is only asked once a
        // cursor exists.
        if (_cursor == null)
            return 0;
        else
            return super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return _inflater.inflate(R.layout.listitem_leistung_fahrstunde, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            String placeholderString = "-";
            String fullDateTimeString = null;
            String schuelerString;
            String datumString = cursor.getString(cursor.getColumnIndex("datum"));
            // A null date skips parsing and ends up as "-" in the date view.
            Date datum = (datumString != null) ? Global.StandardDbDateTimeFormat().parse(datumString) : null;
            String beginnString = cursor.getString(cursor.getColumnIndex("von"));
            String mins = cursor.getString(cursor.getColumnIndex("minuten"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String vornamen = cursor.getString(cursor.getColumnIndex("vornamen"));
            // Built for every row, even when only the instructor is shown. For example, Meier and
            // Anna give "Meier, A. ", and a blank first name gives "Meier, -. ".
            schuelerString = String.format(Locale.GERMAN, "%s, %s. ", Global.getString(name), Global.isNullOrBlank(vornamen) ? placeholderString : vornamen.substring(0, 1));
            // The stored class is mapped to its abbreviation before display.
            String klasse = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("klasse")));
            String kennzeichen = cursor.getString(cursor.getColumnIndex("fahrstundenartkennung"));
            String fahrlehrer = cursor.getString(cursor.getColumnIndex("fahrlehrer"));
            boolean unterschrieben;
            unterschrieben = (cursor.getInt(cursor.getColumnIndex("unterschrieben")) == 1);

            if (datum != null) {
                int screenSize = SettingsDevice.getInstance().getScreenSize();
                // short format only when student names are shown on small screens (not in landscape)
                if (_showSchuelername && (screenSize <= 2) && ((screenSize != 2) || (Global.getScreenOrientation(context) != Configuration.ORIENTATION_LANDSCAPE))) {
                    fullDateTimeString = String.format(Locale.GERMAN, "%s %s", Global.StandardDateFormat().format(datum), beginnString);
                } else {
                    // Example: start 08:00 and 45 minutes give "<date> 08:00 45 min", while the
                    // short form leaves out "45 min".
                    fullDateTimeString = String.format(Locale.GERMAN, "%s %s %s min", Global.StandardDateFormat().format(datum), beginnString, mins);
                }
            }

            ((TextView) view.findViewById(R.id.textViewListItemLeistungFahrstundeDatumZeit)).setText(fullDateTimeString != null ? fullDateTimeString : placeholderString);

            TextView textViewSchueler = (TextView) view.findViewById(R.id.textViewListItemLeistungFahrstundeSchueler);
            TextView textViewFahrlehrer = (TextView) view.findViewById(R.id.textViewListItemLeistungFahrstundeFahrlehrer);
            // Exactly one of the two name views is visible. The other is set to GONE so it takes
            // no space.
            if (_showSchuelername) {
                textViewSchueler.setText(schuelerString);
                textViewSchueler.setVisibility(View.VISIBLE);
                textViewFahrlehrer.setVisibility(View.GONE);
            } else {
                textViewFahrlehrer.setText(fahrlehrer);
                textViewFahrlehrer.setVisibility(View.VISIBLE);
                textViewSchueler.setVisibility(View.GONE);
            }

            ((TextView) view.findViewById(R.id.textViewListItemLeistungFahrstundeKlasseArt)).setText(String.format(Locale.GERMAN, "%s (%s)", Global.getString(klasse), Global.getString(kennzeichen)));

            // INVISIBLE keeps the marker's space, so signed and unsigned rows keep the same
            // layout.
            int visibility = unterschrieben ? View.VISIBLE : View.INVISIBLE;
            ((ImageView) view.findViewById(R.id.imageViewListItemLeistungUnterschrieben)).setVisibility(visibility);
        } catch (Exception ex) {
            // Logged and rethrown as IllegalStateException, so a row that cannot be read or parsed
            // stops rendering.
            Log.e("LeistungFahrstunde", Global.getExceptionString(context, ex));
            throw new IllegalStateException("Error binding TextViews", ex);
        }
    }

    @Override
    public long getItemId(int pos) {
        // -1 stands for no item while there is no cursor.
        if (_cursor == null)
            return -1;

        // Moves the shared cursor. The id is the lesson's database id, read as int and widened to
        // long.
        _cursor.moveToPosition(pos);
        return _cursor.getInt(_cursor.getColumnIndex("idfahrstunde"));
    }
}
