/*
 * Renders each row of a cursor of service entries into one of two list item layouts. The layout is
 * chosen once, by the showSchuelername flag given to createInstance. newView inflates that layout,
 * and bindView fills it from the cursor's current row: description or type code, date, amount, an
 * optional short student name and a checked or unchecked billed icon. The two position lookups
 * move the shared base-class cursor, so they change which row that cursor points at.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Locale;

public class LeistungCursorAdapter extends BaseLeistungCursorAdapter {
    private final LayoutInflater _inflater;
    /**
     * Fixed at construction. It picks the layout in newView and decides what the short type view
     * and the student view show in bindView.
     */
    private boolean _showSchuelername = false;

    public static LeistungCursorAdapter createInstance(Context context, Cursor cursor, boolean showSchuelername) {
        // Goes through the four-argument constructor, which passes flags 0 to the base
        // constructor.
        return new LeistungCursorAdapter(context, cursor, showSchuelername, 0);
    }

    // use createInstance() instead
    private LeistungCursorAdapter(Context context, Cursor cursor, boolean showSchuelername, int i) {
        super(context, cursor, i);
        _showSchuelername = showSchuelername;
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // use createInstance() instead
    private LeistungCursorAdapter(Context context, Cursor cursor, boolean showSchuelername) {
        super(context, cursor);
        _showSchuelername = showSchuelername;
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getLeistungstypkennzeichen(int position) {
        // Moves the shared cursor to the given position before reading, and the cursor stays on
        // that row afterwards.
        _cursor.moveToPosition(position);
        return _cursor.getString(_cursor.getColumnIndex("leistungstypkennzeichen"));
    }

    public String getGuid(int position) {
        _cursor.moveToPosition(position);
        return _cursor.getString(_cursor.getColumnIndex("guid"));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only the layout differs between the two modes. bindView copes with either layout by
        // null-checking the long type view and the student view.
        return _inflater.inflate(_showSchuelername ? R.layout.listitem_leistung1 : R.layout.listitem_leistung2,
                parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            String kennzeichen = cursor.getString(cursor.getColumnIndex("leistungstypkennzeichen"));
            String datum = cursor.getString(cursor.getColumnIndex("datum"));
            // The column is read as a float and widened to double before it is formatted as
            // currency.
            double betrag = cursor.getFloat(cursor.getColumnIndex("betrag"));
            // checked when no "vk" value is present
            boolean berechnet = Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("vk")));
            String beschreibung = cursor.getString(cursor.getColumnIndex("beschreibung"));

            // The constant is the receiver of equals, so a null type code fails the test instead
            // of throwing. Invoice rows show the fixed label and override any stored description.
            if (Leistung.getLeistungstypekennzeichen(Leistungstyp.Rechnung).equals(kennzeichen))
                beschreibung = "Rechnung";

            // An empty description falls back to the name of the Leistungstyp found for the code.
            if (Global.isNullOrBlank(beschreibung))
                beschreibung = Leistung.getLeistungstyp(kennzeichen).toString();

            TextView txtViewLeistungsartLang = (TextView) view.findViewById(R.id.textViewListItemLeistungLeistungsartLang);
            // When the inflated layout has no long type view, the short view gets the raw type
            // code in student mode and the description otherwise.
            if (txtViewLeistungsartLang != null) {
                txtViewLeistungsartLang.setText(beschreibung);
            } else {
                ((TextView) view.findViewById(R.id.textViewListItemLeistungLeistungsart)).setText(String.format(
                        Locale.GERMAN, "%s", _showSchuelername ? kennzeichen : beschreibung));
            }

            ((TextView) view.findViewById(R.id.textViewListItemLeistungDatum)).setText(datum != null ? Global.StandardDateFormat().format(Global.StandardDbDateTimeFormat().parse(datum)) : "-");
            ((TextView) view.findViewById(R.id.textViewListItemLeistungBetrag)).setText(Global.getCurrencyString(betrag));

            TextView txtViewSchueler = (TextView) view.findViewById(R.id.textViewListItemLeistungSchueler);
            // Builds "surname, initial. " from two more columns. For example, name Meier and
            // vornamen Anna give "Meier, A. ", while blank first names give "Meier, -. ".
            if ((txtViewSchueler != null) && _showSchuelername) {
                String nachname = cursor.getString(cursor.getColumnIndex("name"));
                String vorname = cursor.getString(cursor.getColumnIndex("vornamen"));
                txtViewSchueler.setText(String.format(Locale.GERMAN, "%s, %s. ", Global.getString(nachname), Global.isNullOrBlank(vorname) ? "-" : vorname.substring(0, 1)));
            }

            ((ImageView) view.findViewById(R.id.imageViewListItemLeistungBerechnet)).setImageResource(berechnet ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        } catch (Exception ex) {
            // Any failure while reading or parsing is logged and rethrown as
            // IllegalStateException, so a bad row stops rendering instead of showing a half-filled
            // item.
            Log.e("LeistungListAdapter", Global.getExceptionString(context, ex));
            throw new IllegalStateException("Error binding TextViews", ex);
        }
    }
}
