/*
 * RecyclerView adapter that shows the same cursor columns as the list adapter for theoriekapitel
 * rows, using view holders instead of bindView. onCreateViewHolder inflates
 * listitem_leistung_theoriestunde and caches its four text views in a TheoriestundeViewHolder.
 * onBindViewHolderCursor fills them from the row the base class supplies. A click on a row goes
 * through the holder to the listener held by the base class, together with the id that getItemId
 * reads from the shared cursor. _showSchuelername, fixed at construction, decides whether the date
 * or the student name leads the row.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Date;
import java.util.Locale;

public class LeistungTheoriestundeCursorRecyclerAdapter extends BaseLeistungCursorRecyclerAdapter<LeistungTheoriestundeCursorRecyclerAdapter.TheoriestundeViewHolder> {

    /**
     * Fixed per adapter; every holder is bound under the same mode, so the layout changes below
     * are never undone.
     */
    private boolean _showSchuelername = false;

    public LeistungTheoriestundeCursorRecyclerAdapter(Cursor cursor, boolean showSchuelername) {
        super(cursor);
        _showSchuelername = showSchuelername;
    }

    @Override
    public void onBindViewHolderCursor(TheoriestundeViewHolder holder, Cursor cursor) {
        try {
            // A NULL datum yields null and "-"; an unparsable string throws into the catch block.
            Date datum = cursor.isNull(cursor.getColumnIndex("datum")) ? null : Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum")));
            String von = cursor.getString(cursor.getColumnIndex("von"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String vornamen = cursor.getString(cursor.getColumnIndex("vornamen"));
            // Gives "surname, initial. ", e.g. "Muster, A. "; a missing first name gives "-" as
            // the initial.
            String schuelerName = String.format(Locale.GERMAN, "%s, %s. ", Global.getString(name), !Global.isNullOrBlank(vornamen) ? vornamen.substring(0, 1) : "-");
            String klasseProSchueler = cursor.getString(cursor.getColumnIndex("klasse"));
            String theoriekapitel = cursor.getString(cursor.getColumnIndex("theoriekapitel"));

            // Without names the view shows date and von; with names it shows only von and gets
            // layout weight 1, which assumes a LinearLayout parent.
            if (!_showSchuelername) {
                holder.textViewDatum.setText(String.format(Locale.GERMAN, "%s %s", datum != null ? Global.StandardDateFormat().format(datum) : "-", von));
            } else {
                ((LinearLayout.LayoutParams) holder.textViewDatum.getLayoutParams()).weight = 1;
                holder.textViewDatum.setText(String.format(Locale.GERMAN, "%s", von));
            }
            holder.textViewSchueler.setText(schuelerName);
            holder.textViewSchueler.setVisibility(_showSchuelername ? View.VISIBLE : View.GONE);
            // Unlike the list adapter, the theoriekapitel view keeps its visibility in both modes.
            holder.textViewInhalt.setText(theoriekapitel);
            // "*" marks content that is not bound to a specific class
            if( klasseProSchueler == null || "*".contentEquals(klasseProSchueler)){
                holder.textViewKlasse.setText("Grundstoff");
            }else{
                // A real class code is cut to its first two characters, e.g. "B196" to "B1".
                holder.textViewKlasse.setText(klasseProSchueler.length() > 2 ? klasseProSchueler.substring(0, 2) : klasseProSchueler);
            }
        } catch (Exception e) {
            // Binding errors are logged and rethrown as IllegalStateException rather than leaving
            // a half-filled holder.
            Log.e("LeistungTheoriestunde", Global.getExceptionString(e));
            throw new IllegalStateException("Error binding TextViews", e);
        }
    }

    @Override
    public TheoriestundeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_leistung_theoriestunde, parent, false);
        return new TheoriestundeViewHolder(view);
    }

    @Override
    public long getItemId(int position){
        // Repositions the shared cursor to read idtheoriestunde; returns -1 when there is no
        // cursor.
        if(_cursor == null)
            return -1;
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idtheoriestunde"));
    }

    /**
     * Inner class so that onClick can reach the adapter's listener and getItemId.
     */
    class TheoriestundeViewHolder extends BaseLeistungCursorRecyclerAdapter.BaseLeistungViewHolder implements View.OnClickListener{

        public TextView textViewDatum;
        public TextView textViewSchueler;
        public TextView textViewInhalt;
        public TextView textViewKlasse;

        public TheoriestundeViewHolder(View itemView) {
            super(itemView);
            textViewDatum = itemView.findViewById(R.id.textViewListItemLeistungTheoriestundeDatumZeit);
            textViewSchueler = itemView.findViewById(R.id.textViewListItemLeistungTheoriestundeSchueler);
            textViewInhalt = itemView.findViewById(R.id.textViewListItemLeistungTheoriestundeInhalt);
            textViewKlasse = itemView.findViewById(R.id.textViewListItemLeistungTheoriestundeKlasse);

            // The whole row is clickable; the holder itself handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing while no listener is set.
            if(_onOnItemClickListener != null) {
                // Can be RecyclerView.NO_POSITION (-1) while an update is pending; such clicks
                // are ignored.
                int position = getAdapterPosition();
                if (position == -1)
                    return;
                // Reports the adapter, the clicked view, the adapter position and the row id,
                // which getItemId reads by moving the cursor.
                _onOnItemClickListener.onItemClick(LeistungTheoriestundeCursorRecyclerAdapter.this, v, position, LeistungTheoriestundeCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
