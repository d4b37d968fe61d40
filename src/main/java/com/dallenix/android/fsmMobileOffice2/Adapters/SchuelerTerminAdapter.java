/*
 * Adapts a list of ViewTerminFahrstunde lessons to list rows showing the date, the time span, the
 * lesson type and a booked icon. Rows are inflated once and then reused through convertView. A
 * binding failure is logged and rethrown, so a bad item raises an error instead of showing a
 * half-filled row.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.DataModels.ViewTerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.List;
import java.util.Locale;

public class SchuelerTerminAdapter extends ArrayAdapter<ViewTerminFahrstunde>
{

    /**
     * The same list handed to ArrayAdapter, kept for getCount and getItemId.
     */
    private final List<ViewTerminFahrstunde> _objects;
    private final LayoutInflater _inflater;

    public SchuelerTerminAdapter(Context context, List<ViewTerminFahrstunde> objects)
    {
        super(context, R.layout.listitem_schueler_termin, objects);
        this._objects = objects;

        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list counts as empty instead of reaching super.getCount().
     */
    @Override
    public int getCount()
    {
        // return 0 instead of null item count
        if (this._objects == null)
        {
            return 0;
        }
        else
        {
            return super.getCount();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView holds a row from earlier; only a missing one is inflated, and every field
        // below is overwritten.
        View currentView = convertView;

        if (currentView == null)
        {
            currentView = this._inflater.inflate(R.layout.listitem_schueler_termin, parent, false);
        }

        try
        {
            ViewTerminFahrstunde fahrstunde = this.getItem(position);

            // bind label and text values

            // Datum
            ((TextView)currentView.findViewById(R.id.textViewListItemSchuelerTerminDatum)).setText(String.format(Locale.GERMAN, "%s", Global.StandardDateFormat().format(fahrstunde.getDatum())));

            // Zeit
            ((TextView)currentView.findViewById(R.id.textViewListItemSchuelerTerminZeit)).setText(String.format(Locale.GERMAN, "%s - %s", fahrstunde.getVon(), fahrstunde.getBis()));

            // Fahrstundenart
            ((TextView)currentView.findViewById(R.id.textViewListItemSchuelerTerminFahrstundenart)).setText(fahrstunde.getOriginalart());

            // Gebucht
            ((ImageView) currentView.findViewById(R.id.imageViewListItemTerminGebucht)).setVisibility(fahrstunde.getGebucht() ? View.VISIBLE : View.INVISIBLE);
        }
        catch (Exception ex)
        {
            // Any failure, such as a null item or date, is logged and then rethrown wrapped in
            // IllegalStateException.
            Log.e("SchuelerTerminAdapter", Global.getExceptionString(this.getContext(), ex));
            throw new IllegalStateException("Error binding TextViews", ex);
        }

        return currentView;
    }

    /**
     * Uses the item's database id as the row id, or -1 for a null entry; position must lie within
     * the list.
     */
    @Override
    public long getItemId(int position)
    {
        // return the database id for the passed itemposition

        ViewTerminFahrstunde item = this._objects.get(position);

        return item != null ? item.getId() : -1;
    }
}
