/*
 * Base for cursor adapters over rows that have name and guid columns, with fast-scroll sections
 * from an AlphabetIndexer over name. The indexer is built in the constructor and rebuilt in
 * notifyDataSetChanged from the current _cursor. changeCursor and notifyDataSetChanged act only
 * while the held cursor is open. Subclasses supply the row views and can read _cursor and _context
 * directly.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

import com.dallenix.android.fsmMobileOffice2.Global;

public abstract class PersonCursorAdapter extends CursorAdapter implements SectionIndexer {

    /**
     * Sections are a space plus A to Z, 27 in all, matched against the name column.
     */
    private AlphabetIndexer _alphabetIndexer;
    protected Cursor _cursor;
    protected Context _context;

    public PersonCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
        _context = context;
        _cursor = cursor;
        // The cursor must not be null and must have a name column, otherwise construction fails.
        _alphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("name"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    @Override
    public void changeCursor(Cursor cursor){
        // When the held cursor is already closed, the new cursor is ignored and the adapter keeps
        // the old one.
        if(!_cursor.isClosed()) {
            _cursor = cursor;
            super.changeCursor(cursor);
        }
    }

    @Override
    public void notifyDataSetChanged(){
        if(!_cursor.isClosed()) {
            super.notifyDataSetChanged();
            // Rebuilt after notifying so section lookups follow the current cursor.
            _alphabetIndexer = new AlphabetIndexer(_cursor, _cursor.getColumnIndex("name"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        return super.getView(position, convertView, parent);
    }

    /**
     * Reads guid at the cursor's current position, so the caller must move the cursor to the row
     * first.
     */
    public String getItemGuid(){
        return _cursor.getString(_cursor.getColumnIndex("guid"));
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        try{
            // Lookup errors are logged and answered with position 0.
            return _alphabetIndexer.getPositionForSection(sectionIndex);
        }catch(Exception e){
            Log.e("PersonCursorAdapter", Global.getExceptionString(e));
            return 0;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        try {
            // Errors give section 0.
            return _alphabetIndexer.getSectionForPosition(position);
        }catch(Exception e){
            Log.e("PersonCursorAdapter", Global.getExceptionString(e));
            return 0;
        }
    }

    @Override
    public Object[] getSections() {
        return _alphabetIndexer.getSections();
    }
}
