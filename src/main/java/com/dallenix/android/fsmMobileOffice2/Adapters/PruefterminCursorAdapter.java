/*
 * Fills the rows of an appointment list from a database cursor. newView inflates the row layout,
 * and bindView reads the current row's date, time, remark, points and booked flag into that
 * layout. Points appear as "planned/total", with the total scaled by calcGesamtpunkte from the
 * planning setting, and they show only while the point-system setting is on. getItemId returns the
 * "_id" column of the row at a position.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;

import java.util.Date;
import java.util.Locale;

public class PruefterminCursorAdapter extends CursorAdapter {

    private final LayoutInflater _inflater;
    private final Cursor _cursor;

    public PruefterminCursorAdapter(Context context, Cursor cursor){
        // The false argument turns off automatic requery, so the cursor's contents are used as
        // supplied.
        super(context, cursor, false);

        _cursor = cursor;
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Without a cursor the list is empty instead of failing.
        if(getCursor() == null){
            return 0;
        }else{
            return super.getCount();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            String datumString = cursor.getString(cursor.getColumnIndex("datum"));
            // A null date column gives no parsed date, and the row then shows "-" in place of the
            // date, as in "- 14:30".
            Date datum = null;
            if (datumString != null)
                datum = Global.StandardDbDateTimeFormat().parse(datumString);
            String uhrzeit = cursor.getString(cursor.getColumnIndex("uhrzeit"));
            String datumUhrzeit = String.format(Locale.GERMAN, "%s %s", datum != null ? Global.StandardDateFormat().format(datum) : "-", uhrzeit);
            String bemerkung = cursor.getString(cursor.getColumnIndex("bemerkung"));
            int gesamtPunkte = cursor.getInt(cursor.getColumnIndex("gesamtpunkte"));
            gesamtPunkte = calcGesamtpunkte(gesamtPunkte);
            int verplantePunkte = cursor.getInt(cursor.getColumnIndex("verplante_punkte"));
            boolean gebucht = cursor.getInt(cursor.getColumnIndex("gebucht")) == 1;

            TextView txtDatum = (TextView) view.findViewById(R.id.textViewListItemPruefterminDatumZeit);
            txtDatum.setText(datumUhrzeit);

            TextView txtBemerkung = (TextView) view.findViewById(R.id.textViewListItemPruefterminBemerkung);
            txtBemerkung.setText(bemerkung);

            TextView txtPunkte = (TextView) view.findViewById(R.id.textViewListItemPruefterminPunkte);
            // For example, 3 planned points with a raw total of 4 and a setting other than "H"
            // show as "3/20".
            txtPunkte.setText(String.format("%d/%d", verplantePunkte, gesamtPunkte));
            txtPunkte.setVisibility(!SettingsGeneral.getInstance().tuevPunktesystemAktiv() ? View.GONE : View.VISIBLE);

            ImageView imgGebucht = (ImageView) view.findViewById(R.id.imageViewListItemPruefterminGebucht);
            imgGebucht.setImageResource(gebucht ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        } catch (Exception ex) {
            Log.e("PruefterminCursor", Global.getExceptionString(context, ex));
            throw new IllegalStateException("Error binding TextViews", ex);
        }
    }

    /**
     * Berechnet die Gesamtpunkte abhängig von der Planungsfunktion;
     * außer bei "H" werden die Punkte verfünffacht.
     */
    private int calcGesamtpunkte(int originalPoints){
        // A null setting fails the case-insensitive "H" test, so its points are multiplied as
        // well.
        String planungsfunktion = SettingsGeneral.getInstance().getPlanungTuev();
        boolean hu = "H".equalsIgnoreCase(planungsfunktion);
        return !hu ? originalPoints * 5 : originalPoints;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position,convertView,parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated against the parent so the parent's layout parameters apply, but it
        // is not attached, because the list adds it itself.
        return _inflater.inflate(R.layout.listitem_prueftermin, parent, false);
    }

    @Override
    public long getItemId(int position){
        Cursor cursor = getCursor();
        if(cursor == null){
            return -1;
        }else {
            // Moves the adapter's cursor to the position as a side effect, then widens the int
            // "_id" to the returned long.
            cursor.moveToPosition(position);
            return cursor.getInt(cursor.getColumnIndex("_id"));
        }
    }
}
