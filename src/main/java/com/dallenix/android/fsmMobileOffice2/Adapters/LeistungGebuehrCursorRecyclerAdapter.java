/*
 * Binds fee rows from a database cursor into a RecyclerView, showing the same date, short student
 * name, description and amount as the ListView fee adapter. onCreateViewHolder inflates the fee
 * row layout once per holder, and GebuehrViewHolder looks up its four TextViews at that point, so
 * onBindViewHolderCursor only sets values. A click on a row goes to its holder, which resolves the
 * current adapter position and id and forwards both to the listener kept by the base adapter. The
 * _showSchuelername flag is fixed in the constructor and applied on each bind.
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

public class LeistungGebuehrCursorRecyclerAdapter extends BaseLeistungCursorRecyclerAdapter<LeistungGebuehrCursorRecyclerAdapter.GebuehrViewHolder> {

    private boolean _showSchuelername;

    /**
     * The cursor goes to the base class, and showSchuelername is kept for every later bind.
     */
    public LeistungGebuehrCursorRecyclerAdapter(Cursor c, boolean showSchuelername) {
        super(c);
        _showSchuelername = showSchuelername;
    }

    @Override
    public void onBindViewHolderCursor(GebuehrViewHolder holder, Cursor cursor) {
        // get the data
        try {
            // A null datum stays null and is shown as "-". An unparsable string throws into the
            // catch below.
            String sDatum = cursor.getString(cursor.getColumnIndex("datum"));
            Date datum = null;
            if (sDatum != null) {
                datum = Global.StandardDbDateTimeFormat().parse(sDatum);
            }

            String nachname = cursor.getString(cursor.getColumnIndex("name"));
            String vorname = cursor.getString(cursor.getColumnIndex("vornamen"));
            // For name "Berg" and vornamen "Lena" this yields "Berg, L. ". A vornamen that
            // Global.isNullOrBlank accepts gives "Berg, -. ".
            String schueler = String.format(Locale.GERMAN,"%s, %s. ",
                    Global.getString(nachname), !Global.isNullOrBlank(vorname) ? vorname.substring(0, 1) : "-");

            String text = cursor.getString(cursor.getColumnIndex("beschreibung"));

            // The amount passes through float precision before widening, so a stored 12.34 becomes
            // about 12.3400001526.
            Double betrag = (double) cursor.getFloat(cursor.getColumnIndex("betrag"));

            // bind values to ui

            holder.textViewDatum.setText(datum != null
                    ? Global.StandardDateFormat().format(datum)
                    : "-");

            // Text and visibility are set on each bind because a holder is reused for other rows.
            // Without the visibility call, a holder could keep an earlier state.
            holder.textViewSchueler.setText(schueler);
            // hide schueler-name if schuelerfilter is activated (must be a cleaner way, than checking _showSchuelername each time)
            holder.textViewSchueler.setVisibility(_showSchuelername ? View.VISIBLE : View.GONE);

            holder.textViewText.setText(text);

            holder.textViewBetrag.setText(Global.getCurrencyString(betrag));

        } catch (Exception ex) {
            // Uses the one-argument getExceptionString because this method has no Context
            // parameter. It then rethrows with the cause attached.
            Log.e("LeistungGebuehr", Global.getExceptionString(ex));
            throw new IllegalArgumentException("Error binding TextViews", ex);
        }

    }

    @Override
    public long getItemId(int position) {
        if(_cursor ==null)
            return -1;

        // Repositions the shared cursor before reading. onClick relies on this to report the id of
        // the clicked row, widened from int to long.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idgebuehr"));
    }

    @Override
    public GebuehrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating through the parent's context means the adapter needs no Context of its own.
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_leistung_gebuehr, parent, false);

        return new GebuehrViewHolder(v);
    }

    /**
     * A non-static inner class, so onClick can reach the adapter's listener field and getItemId
     * through the outer instance.
     */
    class GebuehrViewHolder extends BaseLeistungViewHolder implements View.OnClickListener {

        public TextView textViewDatum;
        public TextView textViewSchueler;
        public TextView textViewText;
        public TextView textViewBetrag;

        public GebuehrViewHolder(View view) {
            super(view);

            textViewDatum = (TextView) view.findViewById(R.id.textViewListItemLeistungGebuehrDatum);
            textViewSchueler = (TextView) view.findViewById(R.id.textViewListItemLeistungGebuehrSchueler);
            textViewText = (TextView) view.findViewById(R.id.textViewListItemLeistungGebuehrText);
            textViewBetrag = (TextView) view.findViewById(R.id.textViewListItemLeistungGebuehrBetrag);

            // The holder is the click listener for the whole row, not just one TextView.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(_onOnItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
                // current position, for example during removal, and such clicks are dropped.
                int position = getAdapterPosition();
                if (position < 0)
                    return;
                _onOnItemClickListener.onItemClick(LeistungGebuehrCursorRecyclerAdapter.this, v, position, LeistungGebuehrCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
