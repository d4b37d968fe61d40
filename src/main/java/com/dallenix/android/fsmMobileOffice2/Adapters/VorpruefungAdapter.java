/*
 * Adapts a list of Vorpruefung results to list rows showing the date and time, passed as yes or
 * no, and the error points. Rows are reused through convertView. A binding failure is logged and
 * rethrown as IllegalStateException.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.DataModels.Vorpruefung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.List;
import java.util.Locale;

public class VorpruefungAdapter extends ArrayAdapter<Vorpruefung>
{

    /**
     * Kept so that getCount can treat a null list as empty.
     */
    private final List<Vorpruefung> _objects;
    private final LayoutInflater _inflater;

    public VorpruefungAdapter(Context context, List<Vorpruefung> objects)
    {
        super(context, R.layout.listitem_vorpruefung, objects);
        this._objects = objects;

        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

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
        // Reused rows have all three texts overwritten, so nothing from an earlier item remains.
        View currentView = convertView;

        if (currentView == null)
        {
            currentView = this._inflater.inflate(R.layout.listitem_vorpruefung, parent, false);
        }

        try
        {
            // The date is formatted with the plain date format and followed by the stored time
            // string after a space. bestanden picks the yes or no string resource, and fehler goes
            // through Global.getIntString.
            Vorpruefung vorpruefung = this.getItem(position);

            // bind label and text values

            // Datum / Zeit
            ((TextView)currentView.findViewById(R.id.textViewListItemVorpruefungDatumZeit)).setText(String.format(Locale.GERMAN, "%s %s", Global.StandardDateFormat().format(vorpruefung.getDatum()), vorpruefung.getZeit()));

            // Bestanden
            ((TextView)currentView.findViewById(R.id.textViewListItemVorpruefungBestanden)).setText(vorpruefung.getBestanden() ? getContext().getString(R.string.yes) : getContext().getString(R.string.no));

            // Fehlerpunkte
            ((TextView)currentView.findViewById(R.id.textViewListItemVorpruefungFehlerpunkte)).setText(Global.getIntString(vorpruefung.getFehler()));
        }
        catch (Exception ex)
        {
            // A null item, date or view ends here.
            Log.e("VorpruefungAdapter", Global.getExceptionString(this.getContext(), ex));
            throw new IllegalStateException("Error binding TextViews", ex);
        }

        return currentView;
    }
}
