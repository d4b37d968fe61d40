/*
 * RecyclerView adapter that shows each cursor row as one "bezeichnung (kennzeichen)" line. It
 * reports taps to the OnItemClickListener held by CursorRecyclerAdapter, together with the row's
 * position and _id.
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

public class FahrezugCursorRecyclerAdapter extends CursorRecyclerAdapter<FahrezugCursorRecyclerAdapter.FahrzeugViewHolder> {
    private final Context _context;


    public FahrezugCursorRecyclerAdapter(Context context, Cursor cursor) {
        super(cursor);
        _context = context;
    }


    @Override
    public void onBindViewHolderCursor(FahrzeugViewHolder holder, Cursor cursor) {
        // For example, bezeichnung "Transporter" and kennzeichen "AB 123" give "Transporter (AB
        // 123)". A null column shows as "null".
        String displayText = String.format(Locale.GERMAN, "%s (%s)",
                cursor.getString(cursor.getColumnIndex("bezeichnung")),
                cursor.getString(cursor.getColumnIndex("kennzeichen")));

        holder.textViewName.setText(displayText);
    }


    @Override
    public FahrzeugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.listitem_fahrzeug, parent, false);


        // Return a new holder instance
        return new FahrzeugViewHolder(view);
    }


    public class FahrzeugViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewName;

        public FahrzeugViewHolder(View itemView) {
            super(itemView);

            // Each holder listens for clicks itself and forwards them through the adapter's
            // listener field. That field is read at click time, so a listener set later still
            // applies.
            itemView.setOnClickListener(this);

            textViewName = (TextView)itemView.findViewById(R.id.textViewFahrzeugListItem);
        }


        @Override
        public void onClick(View view) {
            if (_onOnItemClickListener != null) {
                // getAdapterPosition is NO_POSITION (-1) while the adapter has pending changes.
                // getItemId then cannot move the cursor to -1 and reports id 0.
                int position = getAdapterPosition();

                _onOnItemClickListener.onItemClick(FahrezugCursorRecyclerAdapter.this,
                        view,
                        position,
                        FahrezugCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
