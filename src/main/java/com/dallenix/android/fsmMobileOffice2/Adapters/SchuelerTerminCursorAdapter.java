/*
 * Binds appointment rows straight from a cursor into list items showing the date, the time span,
 * the lesson type and a booked icon. Instances come from createInstance, which passes flag 0, so
 * neither auto-requery nor a content observer is set up. newView inflates a blank row and bindView
 * fills it from the cursor's current row.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Date;
import java.util.Locale;

public class SchuelerTerminCursorAdapter extends CursorAdapter
{

    /**
     * The only public way to build the adapter, since both constructors are private.
     */
    public static SchuelerTerminCursorAdapter createInstance(Context context, Cursor curosr)
    {
        return new SchuelerTerminCursorAdapter(context, curosr, 0);
    }

    /**
     * The cursor given at construction; getCount asks getCursor() instead, which follows later
     * cursor swaps.
     */
    private final Cursor _cursor;
    private final LayoutInflater _inflater;

    private SchuelerTerminCursorAdapter(Context context, Cursor cursor, int flags)
    {
        super(context, cursor, flags);
        this._cursor = cursor;
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Passes autoRequery false to the older boolean constructor of CursorAdapter.
     */
    private SchuelerTerminCursorAdapter(Context context, Cursor cursor)
    {
        super(context, cursor, false);
        this._cursor = cursor;
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null cursor yields zero rows.
     */
    @Override
    public int getCount()
    {
        // return 0 instead of null item count
        if (getCursor() == null)
        {
            return 0;
        }
        else
        {
            return super.getCount();
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        try
        {
            // datum is stored in the database date-time format; it is parsed here and then shown
            // in the plain date format.
            Date datum = Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum")));
            String von = cursor.getString(cursor.getColumnIndex("von"));
            String bis = cursor.getString(cursor.getColumnIndex("bis"));
            String fahrstundenart = cursor.getString(cursor.getColumnIndex("fahrstundenart"));
            // Any gebucht value other than 1 counts as not booked, which makes the icon invisible
            // but keeps its space.
            int gebucht = cursor.getInt(cursor.getColumnIndex("gebucht")) == 1 ? 1 : 0;

            // Datum
            ((TextView)view.findViewById(R.id.textViewListItemSchuelerTerminDatum)).setText(String.format(Locale.GERMAN, "%s", Global.StandardDateFormat().format(datum)));

            // Zeit
            ((TextView)view.findViewById(R.id.textViewListItemSchuelerTerminZeit)).setText(String.format(Locale.GERMAN, "%s - %s", von, bis));

            // Fahrstundenart
            ((TextView)view.findViewById(R.id.textViewListItemSchuelerTerminFahrstundenart)).setText(fahrstundenart);

            // Gebucht
            ((ImageView) view.findViewById(R.id.imageViewListItemTerminGebucht)).setVisibility(gebucht == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        catch (Exception ex)
        {
            // A null or unparsable datum, or a missing view, ends here: it is logged and then
            // rethrown as IllegalStateException.
            Log.e("SchuelerTerminAdapter", Global.getExceptionString(context, ex));
            throw new IllegalStateException("Error binding TextViews", ex);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return this._inflater.inflate(R.layout.listitem_schueler_termin, parent, false);
    }
}
