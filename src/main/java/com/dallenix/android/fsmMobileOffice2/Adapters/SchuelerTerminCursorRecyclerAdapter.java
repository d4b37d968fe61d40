/*
 * Shows appointment rows from a cursor in a RecyclerView and remembers which row was long-pressed.
 * Each view holder sends taps to the inherited item click listener. If the inherited context menu
 * listener was already set when the holder was built, it is also registered on the row. The
 * long-click handler only stores the position in _selectedPos and lets the press continue, so the
 * context menu opens and its handler can call getSelectedPos to find the row.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Date;
import java.util.Locale;

public class SchuelerTerminCursorRecyclerAdapter extends CursorRecyclerAdapter<SchuelerTerminCursorRecyclerAdapter.TerminViewHolder>
{

    /**
     * Position of the last long-pressed row; it stays RecyclerView.NO_POSITION until a row is
     * long-pressed.
     */
    private int _selectedPos = RecyclerView.NO_POSITION;


    public SchuelerTerminCursorRecyclerAdapter(Cursor curosr)
    {
        super(curosr);
    }

    @Override
    public void onBindViewHolderCursor(TerminViewHolder holder, Cursor cursor)
    {
        // Unlike the list adapters, a failure here is only logged. If datum does not parse,
        // nothing below runs and the holder keeps the text it showed before.
        try
        {
            Date datum = Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum")));
            String von = cursor.getString(cursor.getColumnIndex("von"));
            String bis = cursor.getString(cursor.getColumnIndex("bis"));
            String fahrstundenart = cursor.getString(cursor.getColumnIndex("fahrstundenart"));
            // Only a stored 1 counts as booked.
            int gebucht = cursor.getInt(cursor.getColumnIndex("gebucht")) == 1 ? 1 : 0;

            // Datum
            holder.textViewDatum.setText(String.format(Locale.GERMAN, "%s", Global.StandardDateFormat().format(datum)));

            // Zeit
            holder.textViewZeit.setText(String.format(Locale.GERMAN, "%s - %s", von, bis));

            // Fahrstundenart
            holder.textViewFahrstundenart.setText(fahrstundenart);

            // Gebucht
            holder.imageViewListItemTerminGebucht.setVisibility(gebucht == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        catch (Exception ex)
        {
            Log.e("SchuelerTerminAdapter", Global.getExceptionString(ex));
        }
    }

    @Override
    public TerminViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_schueler_termin, parent, false);
        return new TerminViewHolder(view);
    }

    class TerminViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView textViewDatum;
        public TextView textViewZeit;
        public TextView textViewFahrstundenart;
        public ImageView imageViewListItemTerminGebucht;


        public TerminViewHolder(View itemView)
        {
            super(itemView);

            this.textViewDatum = (TextView)itemView.findViewById(R.id.textViewListItemSchuelerTerminDatum);
            this.textViewZeit = (TextView)itemView.findViewById(R.id.textViewListItemSchuelerTerminZeit);
            this.textViewFahrstundenart = (TextView)itemView.findViewById(R.id.textViewListItemSchuelerTerminFahrstundenart);
            this.imageViewListItemTerminGebucht = (ImageView) itemView.findViewById(R.id.imageViewListItemTerminGebucht);

            itemView.setOnClickListener(this);

            // need for context menu !
            if (SchuelerTerminCursorRecyclerAdapter.this._onCreateContextMenuListener != null)
            {
                itemView.setOnCreateContextMenuListener(SchuelerTerminCursorRecyclerAdapter.this._onCreateContextMenuListener);
            }

            itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    // getAdapterPosition may return NO_POSITION during a pending layout update.
                    // Returning false leaves the press unconsumed so the context menu can still
                    // open.
                    SchuelerTerminCursorRecyclerAdapter.this._selectedPos = getAdapterPosition();
                    return false;
                }
            });

        }

        @Override
        public void onClick(View v)
        {
            // Taps are ignored while no item click listener is set.
            if (SchuelerTerminCursorRecyclerAdapter.this._onOnItemClickListener != null)
            {
                final int position = getAdapterPosition();
                SchuelerTerminCursorRecyclerAdapter.this._onOnItemClickListener.onItemClick(SchuelerTerminCursorRecyclerAdapter.this, v, position, SchuelerTerminCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }

    /**
     * Returns the last long-pressed position, or NO_POSITION if there has been none.
     */
    public int getSelectedPos()
    {
        return this._selectedPos;
    }

}
