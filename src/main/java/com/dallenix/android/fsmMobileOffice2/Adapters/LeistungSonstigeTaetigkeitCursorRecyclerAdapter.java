/*
 * Binds other-activity rows from a cursor into a RecyclerView, showing date with start time,
 * duration and description. onCreateViewHolder inflates the activity row layout, and
 * SonstigeTaetigkeitViewHolder finds its three TextViews once for all later binds. The bind step
 * reads minuten as text and shows it unchanged. Date and start time share one view and fall back
 * together to "-" when there is no date. Clicks are forwarded from the holder, with the position
 * and id, to the listener held by the base adapter.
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

public class LeistungSonstigeTaetigkeitCursorRecyclerAdapter extends BaseLeistungCursorRecyclerAdapter<LeistungSonstigeTaetigkeitCursorRecyclerAdapter.SonstigeTaetigkeitViewHolder> {

    /**
     * The cursor is handed to the base class. This adapter keeps no state of its own.
     */
    public LeistungSonstigeTaetigkeitCursorRecyclerAdapter(Cursor c) {
        super(c);
    }

    @Override
    public void onBindViewHolderCursor(SonstigeTaetigkeitViewHolder holder, Cursor cursor) {
        try {
            // get the data
            String datumTmp = cursor.getString(cursor.getColumnIndex("datum"));
            Date datum = null;
            // A null datum leaves datum null. A string that cannot be parsed throws into the catch
            // below.
            if (datumTmp != null) {
                datum = Global.StandardDbDateTimeFormat().parse(datumTmp);
            }
            String von = cursor.getString(cursor.getColumnIndex("von"));
            // minuten is read as a string and set as it stands, with no " min" suffix and no
            // special case for 0.
            String minuten = cursor.getString(cursor.getColumnIndex("minuten"));
            String beschreibung = cursor.getString(cursor.getColumnIndex("beschreibung"));

            // bind values to ui
            String datumZeit = null;
            // Without a date, von is not shown either, and the view gets "-".
            if (datum != null)
                datumZeit = String.format(Locale.GERMAN, "%s %s", Global.StandardDateFormat().format(datum), von);
            holder.textViewDatum.setText(datumZeit != null ? datumZeit : "-");
            holder.textViewDauer.setText(minuten);
            holder.textViewBeschreibung.setText(beschreibung);

        } catch (Exception ex) {
            // Logs without rethrowing, so onBindViewHolderCursor returns normally after a failure.
            Log.e("LeistungSonstige", Global.getExceptionString(ex));
        }
    }

    @Override
    public long getItemId(int position) {
        if(_cursor ==null)
            return -1;

        // Repositions the shared cursor. onClick uses this to report the clicked row's id, widened
        // from int.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idsonstigetaetigkeit"));
    }

    @Override
    public SonstigeTaetigkeitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the list itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_leistung_sonstigetaetigkeit, parent, false);

        return new SonstigeTaetigkeitViewHolder(v);
    }

    /**
     * Non-static, so onClick can reach the outer adapter's listener and getItemId.
     */
    class SonstigeTaetigkeitViewHolder extends BaseLeistungViewHolder implements View.OnClickListener {

        public TextView textViewDatum;
        public TextView textViewBeschreibung;
        public TextView textViewDauer;

        public SonstigeTaetigkeitViewHolder(View view) {
            super(view);

            textViewDatum = (TextView) view.findViewById(R.id.textViewListItemLeistungSonstigeTaetigkeitDatumZeit);
            textViewBeschreibung = (TextView) view.findViewById(R.id.textViewListItemLeistungSonstigeTaetigkeitBeschreibung);
            textViewDauer = (TextView) view.findViewById(R.id.textViewListItemLeistungSonstigeTaetigkeitDauer);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(_onOnItemClickListener != null) {
                int position = getAdapterPosition();
                // Skips clicks while getAdapterPosition returns RecyclerView.NO_POSITION (-1),
                // which happens when the holder has no current position.
                if (position == -1)
                    return;
                _onOnItemClickListener.onItemClick(LeistungSonstigeTaetigkeitCursorRecyclerAdapter.this, v, position, LeistungSonstigeTaetigkeitCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
