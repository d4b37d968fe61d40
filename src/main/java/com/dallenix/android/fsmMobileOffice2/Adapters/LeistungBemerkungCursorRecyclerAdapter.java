/*
 * RecyclerView version of the remark list. It reads the same cursor columns and uses the same
 * date, name and id rules as the list adapter. Each holder looks up its three views once. A row
 * that fails to bind is only logged, not rethrown. Clicks go to the base class's item click
 * listener together with the position and the "idbemerkung" id of that row.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Date;
import java.util.Locale;

public class LeistungBemerkungCursorRecyclerAdapter extends BaseLeistungCursorRecyclerAdapter<LeistungBemerkungCursorRecyclerAdapter.BemerkungViewHolder> {

    /**
     * Applied to every row as it is bound; false hides the student name view.
     */
    private boolean _showSchuelername;

    public LeistungBemerkungCursorRecyclerAdapter(Cursor c, boolean showSchuelername) {
        super(c);
        _showSchuelername = showSchuelername;
    }

    @Override
    public void onBindViewHolderCursor(BemerkungViewHolder holder, Cursor cursor) {
        try {
            // A null date shows "-"; a value that fails to parse with the database format sends
            // the whole row to the catch below.
            final Date datum = cursor.isNull(cursor.getColumnIndex("datum")) ? null : Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum")));
            final String schuelername = cursor.getString(cursor.getColumnIndex("name"));
            final String schuelerVornamen = cursor.getString(cursor.getColumnIndex("vornamen"));
            // Surname and first initial, e.g. "X" with "Yvo" gives "X, Y. "; a null or blank first
            // name gives "X, -. ".
            final String name = String.format(Locale.GERMAN, "%s, %s. ",
                    Global.getString(schuelername),
                    !Global.isNullOrBlank(schuelerVornamen) ? schuelerVornamen.substring(0, 1) : "-");
            final String beschreibung = cursor.getString(cursor.getColumnIndex("beschreibung"));
            holder.textViewDatum.setText(datum != null ? Global.StandardDateFormat().format(datum) : "-");
            holder.textViewSchueler.setText(name);
            holder.textViewSchueler.setVisibility(_showSchuelername ? TextView.VISIBLE : TextView.GONE);
            holder.textViewText.setText(beschreibung);
        } catch (Exception ex) {
            // There is no rethrow, so after a failure the holder keeps whatever text it showed
            // before, which can be another row's values when the holder was recycled.
            Log.e("LeistungBemerkung", Global.getExceptionString(ex));
        }
    }

    @Override
    public BemerkungViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_leistung_bemerkung, parent, false);
        return new BemerkungViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // With no cursor the id is -1; otherwise the shared cursor is moved to the row, which
        // changes its position for other readers.
        if (_cursor == null)
            return -1;
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idbemerkung"));
    }

    /**
     * Inner, not static, so clicks can reach the enclosing adapter's listener and getItemId.
     */
    class BemerkungViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewDatum;
        public TextView textViewSchueler;
        public TextView textViewText;

        /**
         * The three views are looked up once here, so binding avoids findViewById for every row.
         */
        public BemerkungViewHolder(View view) {
            super(view);
            textViewDatum = (TextView)view.findViewById(R.id.textViewListItemLeistungBemerkungDatum);
            textViewSchueler = (TextView)view.findViewById(R.id.textViewListItemLeistungBemerkungSchueler);
            textViewText = (TextView)view.findViewById(R.id.textViewListItemLeistungBemerkungText);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (_onOnItemClickListener != null) {
                // Clicks on an item that is being removed (NO_POSITION, -1) are ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                _onOnItemClickListener.onItemClick(LeistungBemerkungCursorRecyclerAdapter.this, view, pos,
                        LeistungBemerkungCursorRecyclerAdapter.this.getItemId(pos));
            }
        }
    }
}
