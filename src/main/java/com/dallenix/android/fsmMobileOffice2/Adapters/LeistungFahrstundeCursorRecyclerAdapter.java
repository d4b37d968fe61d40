/*
 * Recycler version of the driving lesson list. onCreateViewHolder inflates the single lesson row
 * layout, FahrstundeViewHolder caches its views and forwards clicks, and onBindViewHolderCursor
 * fills them from the row on which the base class has positioned the cursor. getItemId and
 * isUnterschrieben move the shared cursor to answer per-position questions from callers. Unlike
 * the list version, student mode shows only start time and duration, and binding errors are logged
 * without being rethrown.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.Date;
import java.util.Locale;

public class LeistungFahrstundeCursorRecyclerAdapter extends BaseLeistungCursorRecyclerAdapter<LeistungFahrstundeCursorRecyclerAdapter.FahrstundeViewHolder> {
    private final boolean _showSchuelername;
    /**
     * Kept because onBindViewHolderCursor receives no context but needs one to query the screen
     * orientation.
     */
    private final Context _context;

    public LeistungFahrstundeCursorRecyclerAdapter(Context context, Cursor cursor, boolean showSchuelername) {
        super(cursor);
        _context = context;
        _showSchuelername = showSchuelername;
    }

    @Override
    public FahrstundeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_leistung_fahrstunde,
                parent, false);
        return new FahrstundeViewHolder(view);
    }

    @Override
    public void onBindViewHolderCursor(FahrstundeViewHolder holder, Cursor cursor) {
        try {
            String placeholderString = "-";
            String fullDateTimeString = null;
            String schuelerString;
            String datumString = cursor.getString(cursor.getColumnIndex("datum"));
            // A null date skips parsing and leads to "-" in the date view.
            Date datum = (datumString != null) ? Global.StandardDbDateTimeFormat().parse(datumString) : null;
            String beginnString = cursor.getString(cursor.getColumnIndex("von"));
            String mins = cursor.getString(cursor.getColumnIndex("minuten"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String vornamen = cursor.getString(cursor.getColumnIndex("vornamen"));
            // For example, Meier and Anna give "Meier, A. ", and blank first names give "Meier, -.
            // ".
            schuelerString = String.format(Locale.GERMAN, "%s, %s. ", Global.getString(name), Global.isNullOrBlank(vornamen) ? placeholderString : vornamen.substring(0, 1));
            String klasse = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("klasse")));
            String kennzeichen = cursor.getString(cursor.getColumnIndex("fahrstundenartkennung"));
            String fahrlehrer = cursor.getString(cursor.getColumnIndex("fahrlehrer"));
            boolean unterschrieben;
            unterschrieben = (cursor.getInt(cursor.getColumnIndex("unterschrieben")) == 1);

            if (datum != null) {
                int screenSize = SettingsDevice.getInstance().getScreenSize();
                // In student mode the date view gets layout weight 1.5 and shows only start and
                // duration, for example "08:00 45 min". The cast requires the date view to sit in
                // a LinearLayout.
                if (_showSchuelername) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.textViewDatum.getLayoutParams();
                    layoutParams.weight = 1.5f;
                    fullDateTimeString = String.format(Locale.GERMAN, "%s %s min", beginnString, mins);
                } else {
                    // The first test already requires a size below 2, so the whole condition comes
                    // down to a small screen that is not in landscape. Trace: size 1 in portrait
                    // gives "<date> 08:00", while size 1 in landscape and any size of 2 or more
                    // give the long form with minutes.
                    if ((screenSize < 2) && ((screenSize >= 2) || (Global.getScreenOrientation(_context) != Configuration.ORIENTATION_LANDSCAPE))) {
                        fullDateTimeString = String.format(Locale.GERMAN, "%s %s", Global.StandardDateFormat().format(datum), beginnString);
                    } else {
                        fullDateTimeString = String.format(Locale.GERMAN, "%s %s %s min", Global.StandardDateFormat().format(datum), beginnString, mins);
                    }
                }
            }

            // When no date was parsed, the text is still null and the placeholder is shown.
            holder.textViewDatum.setText(fullDateTimeString != null ? fullDateTimeString : placeholderString);

            // Exactly one of the two name views is visible. The other is set to GONE so it takes
            // no space.
            if (_showSchuelername) {
                holder.textViewSchueler.setText(schuelerString);
                holder.textViewSchueler.setVisibility(View.VISIBLE);
                holder.textViewFahrlehrer.setVisibility(View.GONE);
            } else {
                holder.textViewFahrlehrer.setText(fahrlehrer);
                holder.textViewFahrlehrer.setVisibility(View.VISIBLE);
                holder.textViewSchueler.setVisibility(View.GONE);
            }

            holder.textViewKlasse.setText(String.format(Locale.GERMAN, "%s (%s)", Global.getString(klasse), Global.getString(kennzeichen)));

            // INVISIBLE keeps the marker's space, so rows line up whether they are signed or not.
            int visibility = unterschrieben ? View.VISIBLE : View.INVISIBLE;
            holder.imageViewUnterschrieben.setVisibility(visibility);
        } catch (Exception ex) {
            // The exception is only logged. Binding goes on with later rows, and this row keeps
            // whatever was set before the failure.
            Log.e("LeistungFahrstunde", Global.getExceptionString(ex));
        }
    }

    @Override
    public long getItemId(int pos) {
        // -1 means no item while no cursor is set.
        if (_cursor == null)
            return -1;

        _cursor.moveToPosition(pos);
        // The id is the lesson's database id read as int, not the row position.
        return _cursor.getInt(_cursor.getColumnIndex("idfahrstunde"));
    }

    public boolean isUnterschrieben(int position) {
        // With no cursor, every position counts as signed. Otherwise the shared cursor is moved to
        // the position, and the unterschrieben column must equal 1.
        if (_cursor == null)
            return true;

        _cursor.moveToPosition(position);
        return (_cursor.getInt(_cursor.getColumnIndex("unterschrieben")) == 1);
    }

    /**
     * Looks up the row's views once and registers itself as click listener for the whole row,
     * forwarding clicks to the base class's listener.
     */
    class FahrstundeViewHolder extends BaseLeistungCursorRecyclerAdapter.BaseLeistungViewHolder implements View.OnClickListener {
        public TextView textViewDatum;
        public TextView textViewSchueler;
        public TextView textViewFahrlehrer;
        public TextView textViewKlasse;
        public ImageView imageViewUnterschrieben;

        public FahrstundeViewHolder(View view) {
            super(view);
            textViewDatum = (TextView) view.findViewById(R.id.textViewListItemLeistungFahrstundeDatumZeit);
            textViewSchueler = (TextView) view.findViewById(R.id.textViewListItemLeistungFahrstundeSchueler);
            textViewFahrlehrer = (TextView) view.findViewById(R.id.textViewListItemLeistungFahrstundeFahrlehrer);
            textViewKlasse = (TextView) view.findViewById(R.id.textViewListItemLeistungFahrstundeKlasseArt);
            imageViewUnterschrieben = (ImageView) view.findViewById(R.id.imageViewListItemLeistungUnterschrieben);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (_onOnItemClickListener != null) {
                // getAdapterPosition() can be NO_POSITION (-1) while the item is being removed.
                // Such a click is ignored, so neither the listener nor getItemId sees that value.
                int position = getAdapterPosition();
                if (position < 0)
                    return;
                _onOnItemClickListener.onItemClick(LeistungFahrstundeCursorRecyclerAdapter.this, v, position, LeistungFahrstundeCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
