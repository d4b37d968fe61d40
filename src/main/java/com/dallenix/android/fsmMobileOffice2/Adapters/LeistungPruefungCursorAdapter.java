/*
 * Shows exam entries in a ListView: each row holds a date, a short student name, a class and a
 * compact code for the exam type. The private constructors leave createInstance as the only way to
 * create the adapter from outside; it passes flags 0 and caches a LayoutInflater from the context.
 * The base adapter calls newView to inflate the exam row layout and bindView to fill it. bindView
 * builds the type code from three yes/no columns and two running numbers. getItemId reports
 * idpruefung for a position, and _showSchuelername, set once at construction, controls the student
 * line on every row.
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

public class LeistungPruefungCursorAdapter extends BaseLeistungCursorAdapter {

    private final LayoutInflater _inflater;
    private boolean _showSchuelername;

    /**
     * The cursor may be null: while _cursor is null, getCount gives 0 and getItemId gives -1.
     */
    public static LeistungPruefungCursorAdapter createInstance(Context context, Cursor cursor, boolean showSchuelername) {

        return new LeistungPruefungCursorAdapter(context, cursor, showSchuelername, 0);
    }

    private LeistungPruefungCursorAdapter(Context context, Cursor c, boolean showSchuelername, int flags) {
        super(context, c, flags);
        _showSchuelername = showSchuelername;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private LeistungPruefungCursorAdapter(Context context, Cursor c, boolean showSchuelername){
        super(context, c);
        _showSchuelername = showSchuelername;
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns an empty count instead of calling the base count with a null _cursor.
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
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the inflated row itself.
        return _inflater.inflate(R.layout.listitem_leistung_pruefung, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // get the data
        try {
            // A null datum is later shown as "-". A value the DB date-time format rejects throws
            // into the catch below.
            String sDatum = cursor.getString(cursor.getColumnIndex("datum"));
            Date datum = null;
            if (sDatum != null) {
                datum = Global.StandardDbDateTimeFormat().parse(sDatum);
            }

            String nachname = cursor.getString(cursor.getColumnIndex("name"));
            String vorname = cursor.getString(cursor.getColumnIndex("vornamen"));
            // For name "Berg" and vornamen "Lena" the text is "Berg, L. ". If Global.isNullOrBlank
            // accepts vornamen, the initial becomes "-".
            String schueler = String.format(Locale.GERMAN,"%s, %s. ",
                    Global.getString(nachname), !Global.isNullOrBlank(vorname) ? vorname.substring(0, 1) : "-");


            String klasse = cursor.getString(cursor.getColumnIndex("klasse"));

            // Prüfungsart
            boolean praxis = cursor.getInt(cursor.getColumnIndex("praxis")) == 1;
            // Only a stored value of exactly 1 counts as set. Any other integer, such as 2, counts
            // as not set.
            boolean theorie = cursor.getInt(cursor.getColumnIndex("theorie")) == 1;
            boolean abfahrtkontrolle = cursor.getInt(cursor.getColumnIndex("abfahrtkontrolle")) == 1;

            int lfdNrTheorie = cursor.getInt(cursor.getColumnIndex("lfdnr_theorie"));
            // A running number is appended only when its flag is set. An unset theorie gives an
            // empty part even if lfdnr_theorie holds a number.
            String sTheorie = theorie ? "T" + Global.getIntString(lfdNrTheorie) : "";
            int lfdNrPraxis = cursor.getInt(cursor.getColumnIndex("lfdnr_praxis"));
            String sPraxis = praxis? "P" + Global.getIntString(lfdNrPraxis) : "";
            String sAbfahrt = abfahrtkontrolle ? "A" : "";

            // The three parts are joined with single spaces, and trim cuts only the ends. With
            // only abfahrtkontrolle set, "  A" becomes "A". With theorie and abfahrtkontrolle but
            // no praxis, two spaces stay between the parts. With no flags set, the result is an
            // empty string.
            String art = String.format(Locale.GERMAN,"%s %s %s", sTheorie, sPraxis, sAbfahrt).trim();

            // bind values to ui

            TextView tvDatum = (TextView) view.findViewById(R.id.textViewListItemLeistungPruefungDatum);
            tvDatum.setText(datum != null
                    ? Global.StandardDateFormat().format(datum)
                    : "-");

            // Text and visibility are set on each bind because rows are reused. GONE also removes
            // the view's space.
            TextView tvSchueler = (TextView) view.findViewById(R.id.textViewListItemLeistungPruefungSchueler);
            tvSchueler.setText(schueler);
            // hide schueler-name if schuelerfilter is activated (must be a cleaner way, than checking _showSchuelername each time)
            tvSchueler.setVisibility(_showSchuelername ? View.VISIBLE : View.GONE);

            TextView tvKlasse = (TextView) view.findViewById(R.id.textViewListItemLeistungPruefungKlasse);
            tvKlasse.setText(klasse);

            TextView tvArt = (TextView) view.findViewById(R.id.textViewListItemLeistungPruefungArt);
            tvArt.setText(art);

        } catch(Exception ex) {
            // Logs, then rethrows with the cause attached, so the error leaves bindView instead of
            // leaving a half-filled row.
            Log.e("LeistungPruefung", Global.getExceptionString(context, ex));
            throw new IllegalArgumentException("Error binding TextViews", ex);
        }
    }

    @Override
    public long getItemId(int position) {
        if(_cursor ==null)
            return -1;

        // Moving the cursor changes its current row as a side effect. The int id is widened to the
        // long result.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idpruefung"));
    }
}
