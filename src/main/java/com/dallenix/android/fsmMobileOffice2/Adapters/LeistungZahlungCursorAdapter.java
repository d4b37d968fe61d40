/*
 * Binds cursor rows with datum, name, vornamen, konto_zahlung, betrag and idzahlung columns into
 * listitem_leistung_zahlung rows for a list view. createInstance calls the four-argument
 * constructor with flags 0. newView inflates a row, bindView fills date, student name, konto and
 * amount, and getItemId reads idzahlung from the shared base-class cursor. _showSchuelername only
 * toggles the student-name view.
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

public class LeistungZahlungCursorAdapter extends BaseLeistungCursorAdapter {

    /**
     * Fixed at construction; when false the student-name view is hidden for every row.
     */
    private boolean _showSchuelername;
    private final LayoutInflater _inflater;

    /**
     * Always passes flags 0 to the base adapter.
     */
    public static LeistungZahlungCursorAdapter createInstance(Context context, Cursor cursor, boolean showSchuelername){
        return new LeistungZahlungCursorAdapter(context, cursor, showSchuelername, 0);
    }

    private LeistungZahlungCursorAdapter(Context context, Cursor cursor, boolean showSchuelername, int flags) {
        super(context, cursor, flags);
        _showSchuelername = showSchuelername;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private LeistungZahlungCursorAdapter(Context context, Cursor cursor, boolean showSchuelername) {
        super(context, cursor);
        _showSchuelername = showSchuelername;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount(){
        // A missing cursor counts as an empty list.
        if(_cursor == null)
            return 0;
        return super.getCount();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            // A NULL datum gives null and "-"; a string that does not parse reaches the catch
            // block.
            Date datum = cursor.isNull(cursor.getColumnIndex("datum")) ? null : Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum")));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String vornamen = cursor.getString(cursor.getColumnIndex("vornamen"));
            // Example: name "Muster" and vornamen "Anna" give "Muster, A. "; blank vornamen give
            // "Muster, -. ".
            String schuelerName = String.format(Locale.GERMAN, "%s, %s. ", Global.getString(name), !Global.isNullOrBlank(vornamen) ? vornamen.substring(0, 1) : "-");
            String konto = cursor.getString(cursor.getColumnIndex("konto_zahlung"));
            // The column is read as float and widened to double before currency formatting.
            double betrag = cursor.getFloat(cursor.getColumnIndex("betrag"));

            TextView textViewDatum = view.findViewById(R.id.textViewListItemLeistungZahlungDatum);
            textViewDatum.setText(datum != null ? Global.StandardDateFormat().format(datum) : "-");

            TextView textViewSchueler = view.findViewById(R.id.textViewListItemLeistungZahlungSchueler);
            textViewSchueler.setText(schuelerName);
            textViewSchueler.setVisibility(_showSchuelername ? View.VISIBLE : View.GONE);

            TextView textViewKonto = view.findViewById(R.id.textViewListItemLeistungZahlungKonto);
            textViewKonto.setText(konto);

            TextView textViewBetrag = view.findViewById(R.id.textViewListItemLeistungZahlungBetrag);
            // The amount text comes from Global.getCurrencyString.
            textViewBetrag.setText(Global.getCurrencyString(betrag));

        }catch(Exception e){
            // Errors are logged and rethrown, so a bad row aborts the bind.
            Log.e("LeistungZahlung", Global.getExceptionString(context,e));
            throw new IllegalStateException("Error binding TextViews", e);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return _inflater.inflate(R.layout.listitem_leistung_zahlung, viewGroup, false);
    }

    @Override
    public long getItemId(int position){
        if(_cursor == null)
            return -1;
        _cursor.moveToPosition(position);
        // Moves the shared cursor and returns idzahlung as a long, or -1 when there is no cursor.
        return _cursor.getInt(_cursor.getColumnIndex("idzahlung"));
    }
}
