/*
 * RecyclerView adapter that shows rows with datum, name, vornamen, konto_zahlung, betrag and
 * idzahlung columns in listitem_leistung_zahlung views. onCreateViewHolder builds a
 * ZahlungViewHolder that caches the four text views, and onBindViewHolderCursor fills them from
 * the row the base class passes in. Row clicks go from the holder to the base class's listener,
 * with the id from getItemId. _showSchuelername, fixed at construction, swaps the date view for
 * the student-name view. Unlike the list adapter, a failed bind does not throw: the row is filled
 * with "-".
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

public class LeistungZahlungCursorRecyclerAdapter extends BaseLeistungCursorRecyclerAdapter<LeistungZahlungCursorRecyclerAdapter.ZahlungViewHolder> {

    /**
     * Fixed per adapter; holders never switch between modes, so views hidden below are not shown
     * again.
     */
    private boolean _showSchuelername;

    public LeistungZahlungCursorRecyclerAdapter(Cursor cursor, boolean showSchuelername) {
        super(cursor);
        _showSchuelername = showSchuelername;
    }

    @Override
    public void onBindViewHolderCursor(ZahlungViewHolder holder, Cursor cursor) {
        try {
            // The datum is parsed without a NULL check; any failure goes to the catch block and
            // the row shows "-".
            Date datum = Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum")));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String vornamen = cursor.getString(cursor.getColumnIndex("vornamen"));
            // Gives "surname, initial. ", e.g. "Muster, A. "; missing first names give "-".
            String schuelerName = String.format(Locale.GERMAN, "%s, %s. ", Global.getString(name), !Global.isNullOrBlank(vornamen) ? vornamen.substring(0, 1) : "-");
            String konto = cursor.getString(cursor.getColumnIndex("konto_zahlung"));
            // Read as float, widened to double and passed to Global.getCurrencyString.
            double betrag = cursor.getFloat(cursor.getColumnIndex("betrag"));

            holder.textViewDatum.setText(datum != null ? Global.StandardDateFormat().format(datum) : "-");
            // In student-name mode the date is hidden, so the name takes its place in the row.
            if(_showSchuelername)
                holder.textViewDatum.setVisibility(View.GONE);
            holder.textViewSchueler.setText(schuelerName);
            holder.textViewSchueler.setVisibility(_showSchuelername ? View.VISIBLE : View.GONE);
            holder.textViewKonto.setText(konto);
            holder.textViewBetrag.setText(Global.getCurrencyString(betrag));

        }catch(Exception e){
            // Errors are logged and the recycled holder is cleared, so a failed row shows "-".
            Log.e("LeistungZahlung", Global.getExceptionString(e));
            // Every field is overwritten so that text from a previously bound row does not stay in
            // the reused holder.
            holder.textViewDatum.setText("-");
            holder.textViewSchueler.setText("-");
            holder.textViewKonto.setText("-");
            holder.textViewBetrag.setText("-");
        }
    }

    @Override
    public ZahlungViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent only supplies layout params; the RecyclerView attaches the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_leistung_zahlung, parent, false);
        return new ZahlungViewHolder(view);
    }

    @Override
    public long getItemId(int position){
        if(_cursor == null)
            return -1;
        // Moves the shared cursor to the position and reads idzahlung; -1 means no cursor.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idzahlung"));
    }

    /**
     * Inner class so clicks can reach the adapter's listener and getItemId.
     */
    class ZahlungViewHolder extends BaseLeistungCursorRecyclerAdapter.BaseLeistungViewHolder implements View.OnClickListener{

        public TextView textViewDatum;
        public TextView textViewSchueler;
        public TextView textViewKonto;
        public TextView textViewBetrag;

        public ZahlungViewHolder(View itemView) {
            super(itemView);
            textViewDatum = itemView.findViewById(R.id.textViewListItemLeistungZahlungDatum);
            textViewSchueler = itemView.findViewById(R.id.textViewListItemLeistungZahlungSchueler);
            textViewKonto = itemView.findViewById(R.id.textViewListItemLeistungZahlungKonto);
            textViewBetrag = itemView.findViewById(R.id.textViewListItemLeistungZahlungBetrag);

            // The whole row acts as the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(_onOnItemClickListener != null){
                int position = getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION; such clicks are dropped.
                if (position == -1)
                    return;
                _onOnItemClickListener.onItemClick(LeistungZahlungCursorRecyclerAdapter.this, v, position, LeistungZahlungCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
