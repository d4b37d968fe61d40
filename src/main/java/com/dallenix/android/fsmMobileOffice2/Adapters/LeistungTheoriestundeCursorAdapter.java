/*
 * Binds cursor rows with the columns datum, von, name, vornamen, klasse, theoriekapitel and
 * idtheoriestunde into list items inflated from listitem_leistung_theoriestunde. Instances come
 * from createInstance, which passes flags 0 to the base adapter. newView inflates an empty row and
 * bindView fills its four text views from the cursor row passed in. getItemId reads the id by
 * moving the base class's shared _cursor. The _showSchuelername flag, fixed at construction, shows
 * either the student-name view or the theoriekapitel view, never both.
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

public class LeistungTheoriestundeCursorAdapter extends BaseLeistungCursorAdapter {

    /**
     * Chosen once per adapter; true shows the name view and hides the theoriekapitel view, false
     * does the reverse.
     */
    private boolean _showSchuelername = false;
    private final LayoutInflater _inflater;

    private LeistungTheoriestundeCursorAdapter(Context context, Cursor cursor, boolean showSchuelername) {
        super(context, cursor);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _showSchuelername = showSchuelername;
    }

    private LeistungTheoriestundeCursorAdapter(Context context, Cursor cursor, boolean showSchuelername, int flags) {
        super(context, cursor, flags);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _showSchuelername = showSchuelername;
    }

    /**
     * Passes flags 0 to the base constructor; the flag value is not chosen by the caller.
     */
    public static LeistungTheoriestundeCursorAdapter createInstance(Context context, Cursor cursor, boolean showSchuelername){
        return new LeistungTheoriestundeCursorAdapter(context, cursor, showSchuelername, 0);
    }

    @Override
    public int getCount(){
        // With no cursor the list reports zero rows instead of asking the base class.
        if(_cursor == null)
            return 0;
        return super.getCount();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            // A NULL datum becomes a null Date, shown later as "-"; a non-null string that does
            // not parse throws into the catch below.
            Date datum = cursor.isNull(cursor.getColumnIndex("datum")) ? null : Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum")));
            String von = cursor.getString(cursor.getColumnIndex("von"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String vornamen = cursor.getString(cursor.getColumnIndex("vornamen"));
            // Builds "surname, initial. " with a trailing space, e.g. name "Muster" and vornamen
            // "Anna" give "Muster, A. "; blank or null vornamen give "Muster, -. ".
            String schuelerName = String.format(Locale.GERMAN, "%s, %s. ", Global.getString(name), !Global.isNullOrBlank(vornamen) ? vornamen.substring(0, 1) : "-");
            String klasseProSchueler = cursor.getString(cursor.getColumnIndex("klasse"));
            String theoriekapitel = cursor.getString(cursor.getColumnIndex("theoriekapitel"));

            TextView textViewDatumZeit = view.findViewById(R.id.textViewListItemLeistungTheoriestundeDatumZeit);
            // Date and von are joined by one space; with no date the row starts with "-" followed
            // by von.
            textViewDatumZeit.setText(String.format(Locale.GERMAN, "%s %s", datum != null ? Global.StandardDateFormat().format(datum) : "-", von));

            TextView textViewSchueler = view.findViewById(R.id.textViewListItemLeistungTheoriestundeSchueler);
            textViewSchueler.setText(schuelerName);
            // Student-name and theoriekapitel views get opposite visibility, so the same layout
            // serves both modes.
            textViewSchueler.setVisibility(_showSchuelername ? View.VISIBLE : View.GONE);
            TextView textViewInhalt = view.findViewById(R.id.textViewListItemLeistungTheoriestundeInhalt);
            textViewInhalt.setText(theoriekapitel);
            textViewInhalt.setVisibility(_showSchuelername ? View.GONE : View.VISIBLE);

            TextView textViewKlasse = view.findViewById(R.id.textViewListItemLeistungTheoriestundeKlasse);
            // Only the first two characters of klasse are shown, e.g. "B196" becomes "B1"; null or
            // shorter values are set as they are.
            textViewKlasse.setText(klasseProSchueler != null && klasseProSchueler.length() > 2 ? klasseProSchueler.substring(0, 2) : klasseProSchueler);

        }catch(Exception e){
            // Any failure is logged and rethrown, so a row that cannot be bound stops the list
            // instead of showing partial data.
            Log.e("LeistungTheoriestunde", Global.getExceptionString(context,e));
            throw new IllegalStateException("Error binding TextViews", e);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return _inflater.inflate(R.layout.listitem_leistung_theoriestunde, viewGroup, false);
    }

    @Override
    public long getItemId(int position){
        if(_cursor == null)
            return -1;
        // Moves the shared cursor to the row before reading the id; the int column is widened to
        // long, and -1 means no cursor.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idtheoriestunde"));
    }
}
