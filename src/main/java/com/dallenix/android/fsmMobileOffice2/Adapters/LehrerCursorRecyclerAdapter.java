/*
 * Shows teachers from a cursor in a RecyclerView, one "surname, first name" row per cursor row,
 * built from the "name" and "vorname" columns. Each row's holder forwards clicks to the item click
 * listener held by the base CursorRecyclerAdapter. The listener receives the adapter, the clicked
 * view, the current position and the id the adapter reports for that position.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Locale;

public class LehrerCursorRecyclerAdapter extends CursorRecyclerAdapter<LehrerCursorRecyclerAdapter.LehrerViewHolder> {

    private final Context _context;

    public LehrerCursorRecyclerAdapter(Context context, Cursor c) {
        super(c);
        _context = context;
    }

    @Override
    public void onBindViewHolderCursor(LehrerViewHolder holder, Cursor cursor) {
        // Same format as the list adapter: name "X" and vorname "Y" give "X, Y".
        String displayName = String.format(Locale.GERMAN, "%s, %s",
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("vorname")));
        holder.textViewName.setText(displayName);
    }

    @Override
    public LehrerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_lehrer, parent, false);
        return new LehrerViewHolder(itemView);
    }

    /**
     * Not static, so a click can reach the enclosing adapter's listener and item ids.
     */
    public class LehrerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewName;

        public LehrerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewName = (TextView)itemView.findViewById(R.id.textViewLehrerListItem);
        }

        @Override
        public void onClick(View v) {
            if (_onOnItemClickListener != null) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // position at bind time after items were inserted or removed.
                int position = getAdapterPosition();
                _onOnItemClickListener.onItemClick(LehrerCursorRecyclerAdapter.this, v, position,
                        LehrerCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
