/*
 * Recycler adapter base that records which row was last long-pressed and lets callers read that
 * row's leistungstypkennzeichen, guid and _id. It reads them from a cursor reference that
 * changeCursor and swapCursor keep in step. Holders derived from the inner holder set _selectedPos
 * on a long press and then let the view go on to its context menu, whose handlers can call
 * getSelectedPos to look up the row.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseLeistungCursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends CursorRecyclerAdapter<VH> {
    protected Cursor _cursor;
    /**
     * Stays NO_POSITION until the first long press. For that value the getters below return null
     * or NO_ID instead of moving the cursor.
     */
    protected int _selectedPos = RecyclerView.NO_POSITION;

    public BaseLeistungCursorRecyclerAdapter(Cursor c) {
        super(c);
        _cursor = c;
    }

    public int getSelectedPos() {
        return _selectedPos;
    }

    public String getLeistungstypkennzeichen(int pos) {
        if (pos == RecyclerView.NO_POSITION) {
            return null;
        }
        _cursor.moveToPosition(pos);
        return _cursor.getString(_cursor.getColumnIndex("leistungstypkennzeichen"));
    }

    public String getGuid(int pos) {
        if (pos == RecyclerView.NO_POSITION) {
            return null;
        }
        _cursor.moveToPosition(pos);
        return _cursor.getString(_cursor.getColumnIndex("guid"));
    }

    @Override
    public long getItemId(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_ID;
        }
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("_id"));
    }

    @Override
    public void changeCursor(Cursor cursor) {
        _cursor = cursor;
        super.changeCursor(cursor);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        _cursor = newCursor;
        return super.swapCursor(newCursor);
    }


    abstract class BaseLeistungViewHolder extends RecyclerView.ViewHolder {
        public BaseLeistungViewHolder(View v) {
            super(v);

            // The listener is read here, once per holder, so setOnCreateContextMenuListener must
            // be called before holders are created. Rows built earlier get no menu.
            if (_onCreateContextMenuListener != null) {
                v.setOnCreateContextMenuListener(_onCreateContextMenuListener);
            }

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    _selectedPos = getPosition();

                    //return true = evaluated
                    //Bei "false" werden nachfolgende Listener evaluiert.
                    return false;
                }
            });
        }
    }
}
