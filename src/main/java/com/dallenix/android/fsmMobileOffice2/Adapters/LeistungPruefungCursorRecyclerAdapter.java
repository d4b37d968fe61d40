/*
 * Binds exam rows from a cursor into a RecyclerView with the same date, short student name, class
 * and type code as the ListView exam adapter. onCreateViewHolder inflates the exam row layout, and
 * PruefungViewHolder finds its four TextViews once, so each onBindViewHolderCursor call only reads
 * the cursor and sets text. The type code is built from the praxis, theorie and abfahrtkontrolle
 * columns and two running numbers. Clicks go from the row view to the holder, which looks up the
 * position and id and passes them to the listener held by the base adapter.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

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

public class LeistungPruefungCursorRecyclerAdapter extends BaseLeistungCursorRecyclerAdapter<LeistungPruefungCursorRecyclerAdapter.PruefungViewHolder> {

    private boolean _showSchuelername;

    /**
     * The cursor goes to the base class. showSchuelername applies to every bind for the adapter's
     * lifetime.
     */
    public LeistungPruefungCursorRecyclerAdapter(Cursor c, boolean showSchuelername) {
        super(c);
        _showSchuelername = showSchuelername;
    }

    @Override
    public void onBindViewHolderCursor(PruefungViewHolder holder, Cursor cursor) {

        // get the data
        try {
            // A null datum ends up as "-" in the row. A string that cannot be parsed throws into
            // the catch below.
            String sDatum = cursor.getString(cursor.getColumnIndex("datum"));
            Date datum = null;
            if (sDatum != null) {
                datum = Global.StandardDbDateTimeFormat().parse(sDatum);
            }

            String nachname = cursor.getString(cursor.getColumnIndex("name"));
            String vorname = cursor.getString(cursor.getColumnIndex("vornamen"));
            // For name "Berg" and vornamen "Lena" this yields "Berg, L. " with a trailing space. A
            // vornamen that Global.isNullOrBlank accepts gives "Berg, -. ".
            String schueler = String.format(Locale.GERMAN,"%s, %s. ",
                    Global.getString(nachname), !Global.isNullOrBlank(vorname) ? vorname.substring(0, 1) : "-");


            String klasse = cursor.getString(cursor.getColumnIndex("klasse"));

            // Prüfungsart
            boolean praxis = cursor.getInt(cursor.getColumnIndex("praxis")) == 1;
            // A flag counts as set only when the column holds exactly 1.
            boolean theorie = cursor.getInt(cursor.getColumnIndex("theorie")) == 1;
            boolean abfahrtkontrolle = cursor.getInt(cursor.getColumnIndex("abfahrtkontrolle")) == 1;

            int lfdNrTheorie = cursor.getInt(cursor.getColumnIndex("lfdnr_theorie"));
            // The "T" or "P" part appears only when its flag is set, so a running number alone
            // shows nothing.
            String sTheorie = theorie ? "T" + Global.getIntString(lfdNrTheorie) : "";
            int lfdNrPraxis = cursor.getInt(cursor.getColumnIndex("lfdnr_praxis"));
            String sPraxis = praxis? "P" + Global.getIntString(lfdNrPraxis) : "";
            String sAbfahrt = abfahrtkontrolle ? "A" : "";

            // trim removes only leading and trailing spaces. With only abfahrtkontrolle set, "  A"
            // becomes "A". With theorie and abfahrtkontrolle set but praxis unset, two inner
            // spaces remain. With no flags set, the result is "".
            String art = String.format(Locale.GERMAN,"%s %s %s", sTheorie, sPraxis, sAbfahrt).trim();

            // bind values to ui

            holder.textViewDatum.setText(datum != null
                    ? Global.StandardDateFormat().format(datum)
                    : "-");

            // Text and visibility are set on each bind because holders are reused for other rows.
            holder.textViewSchueler.setText(schueler);
            // hide schueler-name if schuelerfilter is activated (must be a cleaner way, than checking _showSchuelername each time)
            holder.textViewSchueler.setVisibility(_showSchuelername ? View.VISIBLE : View.GONE);

            holder.textViewKlasse.setText(klasse);

            holder.textViewArt.setText(art);

        } catch(Exception ex) {
            // Uses the one-argument getExceptionString because no Context is passed in here. It
            // then rethrows with the cause.
            Log.e("LeistungPruefung", Global.getExceptionString(ex));
            throw new IllegalArgumentException("Error binding TextViews", ex);
        }
    }

    @Override
    public PruefungViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the parent's context, with attachToRoot false, because RecyclerView
        // attaches the row.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_leistung_pruefung, parent, false);

        return new PruefungViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        if(_cursor ==null)
            return -1;

        // Repositions the shared cursor. onClick depends on this to report the clicked row's id,
        // widened from int.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idpruefung"));
    }

    /**
     * Non-static, so onClick can reach the outer adapter's listener and getItemId.
     */
    class PruefungViewHolder extends BaseLeistungViewHolder implements View.OnClickListener {

        public TextView textViewDatum;
        public TextView textViewSchueler;
        public TextView textViewKlasse;
        public TextView textViewArt;



        public PruefungViewHolder(View view) {
            super(view);

            textViewDatum = (TextView) view.findViewById(R.id.textViewListItemLeistungPruefungDatum);
            textViewSchueler = (TextView) view.findViewById(R.id.textViewListItemLeistungPruefungSchueler);
            textViewKlasse = (TextView) view.findViewById(R.id.textViewListItemLeistungPruefungKlasse);
            textViewArt = (TextView) view.findViewById(R.id.textViewListItemLeistungPruefungArt);

            // The whole row view is clickable, with the holder as its listener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(_onOnItemClickListener != null) {
                // A negative value is RecyclerView.NO_POSITION, returned while the holder has no
                // current position, and such clicks are ignored.
                int position = getAdapterPosition();
                if (position < 0)
                    return;
                _onOnItemClickListener.onItemClick(LeistungPruefungCursorRecyclerAdapter.this, v, position, LeistungPruefungCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
