/*
 * Lists remarks from a cursor, each row showing a date, a short student name and a description;
 * the student name is shown or hidden for all rows depending on a flag fixed at creation. Outside
 * code creates instances through createInstance, which passes flags 0 to the base adapter. newView
 * only inflates the row, and bindView fills it. Item ids come from the "idbemerkung" column rather
 * than the row position.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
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

public class LeistungBemerkungCursorAdapter extends BaseLeistungCursorAdapter {

    /**
     * False hides the student name view in every bound row.
     */
    private boolean _showSchuelername;
    private final LayoutInflater _inflater;

    private LeistungBemerkungCursorAdapter(Context context, Cursor c, boolean showSchuelername) {
        super(context, c);
        _showSchuelername = showSchuelername;
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The public way to create the adapter; the flags value 0 is passed on to the base
     * constructor.
     */
    public static LeistungBemerkungCursorAdapter createInstance(Context context, Cursor c, boolean showSchuelername) {
        return new LeistungBemerkungCursorAdapter(context, c, showSchuelername, 0);
    }

    private LeistungBemerkungCursorAdapter(Context context, Cursor c, boolean showSchuelername, int flags) {
        super(context, c, flags);
        _showSchuelername = showSchuelername;
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // _cursor belongs to the base class; a null cursor gives an empty list instead of
        // delegating.
        if (_cursor == null)
            return 0;
        else
            return super.getCount();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            // A null date shows "-". Any other value is parsed with the database date-time format,
            // and a parse failure goes to the catch below.
            final Date datum = cursor.isNull(cursor.getColumnIndex("datum")) ? null : Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum")));
            final String schuelername = cursor.getString(cursor.getColumnIndex("name"));
            final String schuelerVornamen = cursor.getString(cursor.getColumnIndex("vornamen"));
            // Surname plus first initial with a trailing space, e.g. "X" and "Yvo" give "X, Y. ";
            // a null or blank first name gives "X, -. ".
            final String name = String.format(Locale.GERMAN, "%s, %s. ",
                    Global.getString(schuelername),
                    !Global.isNullOrBlank(schuelerVornamen) ? schuelerVornamen.substring(0, 1) : "-");
            final String beschreibung = cursor.getString(cursor.getColumnIndex("beschreibung"));
            ((TextView) view.findViewById(R.id.textViewListItemLeistungBemerkungDatum))
                    .setText(datum != null ? Global.StandardDateFormat().format(datum) : "-");
            TextView tvName = (TextView) view.findViewById(R.id.textViewListItemLeistungBemerkungSchueler);
            tvName.setText(name);
            tvName.setVisibility(_showSchuelername ? TextView.VISIBLE : TextView.GONE);
            ((TextView)view.findViewById(R.id.textViewListItemLeistungBemerkungText)).setText(beschreibung);
        } catch (Exception ex) {
            Log.e("LeistungBemerkungList", Global.getExceptionString(context, ex));
            // Any binding failure is logged and then rethrown as an IllegalStateException, so a
            // bad row stops the list rather than being shown with partly set views.
            throw new IllegalStateException("Error binding TextViews", ex);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return _inflater.inflate(R.layout.listitem_leistung_bemerkung, parent, false);
    }

    @Override
    public long getItemId(int position) {
        if (_cursor == null)
            return -1;
        // Moves the shared cursor as a side effect, so code that relies on the cursor's position
        // sees it changed; returns -1 when there is no cursor.
        _cursor.moveToPosition(position);
        return _cursor.getInt(_cursor.getColumnIndex("idbemerkung"));
    }
}
