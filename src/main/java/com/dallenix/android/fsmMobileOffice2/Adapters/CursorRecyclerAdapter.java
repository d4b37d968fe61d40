/*
 * Binds a database cursor to a RecyclerView: each row is bound by moving the cursor to the adapter
 * position and handing it to onBindViewHolderCursor, and ids come from the _id column. Two
 * observers sit on whichever cursor is current and move with it in swapCursor. The data-set
 * observer toggles _dataValid and posts change or removal notifications, and the content observer
 * calls the onContentChanged hook. getFilter passes this adapter to a CursorFilter as its client,
 * and getCursor, changeCursor, convertToString and runQueryOnBackgroundThread implement that
 * client side.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable, CursorFilter.CursorFilterClient {
    private boolean _dataValid;
    /**
     * Column index of _id in the current cursor, or -1 while there is none. It is looked up once
     * per cursor, so getItemId need not search by name.
     */
    private int _rowIDColumn;
    private Cursor _cursor;
    private CursorRecyclerAdapter<VH>.ChangeObserver _changeObserver;
    private DataSetObserver _dataSetObserver;
    private CursorFilter _cursorFilter;
    private FilterQueryProvider _filterQueryProvider;

    protected OnItemClickListener _onOnItemClickListener;
    protected OnItemLongClickListener _onItemLongClickListener;
    protected View.OnCreateContextMenuListener _onCreateContextMenuListener;


    public CursorRecyclerAdapter(Cursor c) {
        init(c);
    }

    void init(Cursor c) {
        boolean cursorPresent = c != null;
        _cursor = c;
        _dataValid = cursorPresent;
        // getColumnIndexOrThrow makes a cursor without an _id column fail here rather than on the
        // first getItemId.
        _rowIDColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
        _changeObserver = new CursorRecyclerAdapter<VH>.ChangeObserver();
        _dataSetObserver = new CursorRecyclerAdapter<VH>.MyDataSetObserver();
        if (cursorPresent) {
            if (_changeObserver != null) {
                c.registerContentObserver(_changeObserver);
            }
            if (_dataSetObserver != null) {
                c.registerDataSetObserver(_dataSetObserver);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        _onOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        _onItemLongClickListener = listener;
    }

    public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener listener) {
        _onCreateContextMenuListener = listener;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!_dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!_cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        onBindViewHolderCursor(holder, _cursor);
    }

    public abstract void onBindViewHolderCursor(VH holder, Cursor cursor);

    /**
     * Empty hook that ChangeObserver calls whenever the cursor's content observer fires;
     * subclasses override it to react.
     */
    protected void onContentChanged() {
    }

    @Override
    public int getItemCount() {
        // A closed cursor, or a getCount that throws IllegalStateException, counts as no rows, so
        // RecyclerView sees an empty list.
        if (_dataValid && _cursor != null && !_cursor.isClosed()) {
            try {
                return _cursor.getCount();
            }
            catch (IllegalStateException ex) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for an invalid cursor or an unreachable position. For example NO_POSITION (-1)
        // gives 0, since moveToPosition(-1) returns false.
        if (_dataValid && _cursor != null && _cursor.moveToPosition(position)) {
            return _cursor.getLong(_rowIDColumn);
        } else {
            return 0;
        }
    }

    @Override
    public Cursor getCursor() {
        return _cursor;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // swapCursor returns null when the cursor is unchanged, so passing the current cursor
        // again does not close it.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == _cursor) {
            return null;
        }
        Cursor oldCursor = _cursor;
        // Observers leave the old cursor before the swap, so its later changes no longer reach
        // this adapter.
        if (oldCursor != null) {
            if (_changeObserver != null) {
                oldCursor.unregisterContentObserver(_changeObserver);
            }
            if (_dataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(_dataSetObserver);
            }
        }
        // item count of the old data set, needed for the removal notification
        int oldItemCount = getItemCount();
        // The count above was taken while _cursor still held the old cursor; read after this line
        // it would describe the new one. For example, swapping a 5-row cursor for null calls
        // notifyItemRangeRemoved(0, 5).
        _cursor = newCursor;
        if (newCursor != null) {
            if (_changeObserver != null) {
                newCursor.registerContentObserver(_changeObserver);
            }
            if (_dataSetObserver != null) {
                newCursor.registerDataSetObserver(_dataSetObserver);
            }
            _rowIDColumn = newCursor.getColumnIndexOrThrow("_id");
            _dataValid = true;

            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            _rowIDColumn = -1;
            _dataValid = false;

            // notify the observers about the lack of a data set
            notifyItemRangeRemoved(0, oldItemCount);
        }
        return oldCursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Without a FilterQueryProvider no new query runs, and the current cursor is returned
        // unchanged.
        if (_filterQueryProvider != null) {
            return _filterQueryProvider.runQuery(constraint);
        }
        return _cursor;
    }

    @Override
    public Filter getFilter() {
        if (_cursorFilter == null) {
            _cursorFilter = new CursorFilter(this);
        }
        return _cursorFilter;
    }

    public FilterQueryProvider getFilterQueryProvider() {
        return _filterQueryProvider;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        _filterQueryProvider = filterQueryProvider;
    }

    /**
     * new Handler() binds to the looper of the thread that builds the adapter, so construction
     * needs a thread with a Looper. deliverSelfNotifications lets self-caused changes reach
     * onContentChanged too.
     */
    private class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            _dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // The count is read before _dataValid is cleared, because getItemCount returns 0 once
            // it is false and the removal would then cover no rows.
            int itemCount = getItemCount();
            _dataValid = false;
            notifyItemRangeRemoved(0, itemCount);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(CursorRecyclerAdapter parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(CursorRecyclerAdapter parent, View view, int position, long id);
    }
}
