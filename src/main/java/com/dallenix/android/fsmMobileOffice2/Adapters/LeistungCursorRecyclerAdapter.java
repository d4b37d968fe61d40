/*
 * Recycler counterpart of the service entry list adapter. onCreateViewHolder inflates one of two
 * layouts according to the constructor flag, LeistungViewHolder looks up its views once, and
 * onBindViewHolderCursor fills them from the row on which the base class has positioned the
 * cursor. Compared with the list version, the billed icon also honours a berechnet column, student
 * mode hides the date and shows the type name, and some entry kinds show their description instead
 * of a student name. Row clicks go to the base class's item click listener together with position
 * and item id.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Locale;

public class LeistungCursorRecyclerAdapter extends BaseLeistungCursorRecyclerAdapter<LeistungCursorRecyclerAdapter.LeistungViewHolder> {
    /**
     * Set once per adapter, so every holder of one adapter takes the same branches. This is why
     * the date view can be hidden without anything making it visible again.
     */
    private boolean _showSchuelername = false;

    public LeistungCursorRecyclerAdapter(Cursor cursor, boolean showSchuelername) {
        super(cursor);
        _showSchuelername = showSchuelername;
    }

    @Override
    public LeistungViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(_showSchuelername ? R.layout.listitem_leistung1 : R.layout.listitem_leistung2,
                parent, false);
        return new LeistungViewHolder(view);
    }

    @Override
    public void onBindViewHolderCursor(LeistungViewHolder holder, Cursor cursor) {
        try {
            String kennzeichen = cursor.getString(cursor.getColumnIndex("leistungstypkennzeichen"));
            String datum = cursor.getString(cursor.getColumnIndex("datum"));
            double betrag = cursor.getFloat(cursor.getColumnIndex("betrag"));
            // checked when no "vk" value is present or the entry is flagged as billed
            boolean berechnet = Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("vk"))) || (cursor.getInt(cursor.getColumnIndex("berechnet")) == 1);
            String beschreibung = cursor.getString(cursor.getColumnIndex("beschreibung"));

            // The invoice label overrides any stored description. The constant is the equals
            // receiver, so a null code does not throw.
            if (Leistung.getLeistungstypekennzeichen(Leistungstyp.Rechnung).equals(kennzeichen))
                beschreibung = "Rechnung";

            if (Global.isNullOrBlank(beschreibung))
                beschreibung = Leistung.getLeistungstyp(kennzeichen).toString();

            // Null here means the inflated layout has no long type view. The fallback short view
            // then shows the type name in student mode, not the raw code as the list adapter does.
            if (holder.textViewLeistungsartLang != null) {
                holder.textViewLeistungsartLang.setText(beschreibung);
            } else {
                holder.textViewLeistungsart.setText(String.format(Locale.GERMAN, "%s", _showSchuelername ? Leistung.getLeistungstyp(kennzeichen).toString() : beschreibung));
            }

            // Student mode drops the date column entirely. Other rows parse the database date and
            // reformat it, with "-" for a null date.
            if (_showSchuelername)
                holder.textViewDatum.setVisibility(View.GONE);
            else
                holder.textViewDatum.setText(datum != null ? Global.StandardDateFormat().format(Global.StandardDbDateTimeFormat().parse(datum)) : "-");

            String currencyString = Global.getCurrencyString(betrag);
            holder.textViewBetrag.setText(currencyString);

            if ((holder.textViewSchueler != null) && _showSchuelername) {
                String fullNameString;
                // Theory lessons are matched ignoring case and other activities exactly. Both show
                // their description in the student view instead of a name.
                if (Leistung.getLeistungstypekennzeichen(Leistungstyp.LehrerTheorie).equalsIgnoreCase(kennzeichen) ||
                        Leistung.getLeistungstypekennzeichen(Leistungstyp.SonstigeTaetigkeit).equals(kennzeichen)) {
                    fullNameString = beschreibung;
                } else {
                    String nachname = cursor.getString(cursor.getColumnIndex("name"));
                    String vorname = cursor.getString(cursor.getColumnIndex("vornamen"));
                    // Example: name Meier and vornamen Anna give "Meier, A. ", and blank first
                    // names give "Meier, -. ".
                    fullNameString = String.format(Locale.GERMAN, "%s, %s. ", Global.getString(nachname), Global.isNullOrBlank(vorname) ? "-" : vorname.substring(0, 1));
                }
                holder.textViewSchueler.setText(fullNameString);
            }

            holder.imageViewBerechnet.setImageResource(berechnet ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        } catch (Exception ex) {
            // Logged and rethrown as IllegalStateException, so a row that cannot be read or parsed
            // aborts binding.
            Log.e("LeistungListAdapter", Global.getExceptionString(ex));
            throw new IllegalStateException("Error binding TextViews", ex);
        }
    }

    /**
     * Caches the row's views so binding does not search the hierarchy each time. The long type
     * view and the student view can be null, depending on which layout was inflated.
     */
    class LeistungViewHolder extends BaseLeistungCursorRecyclerAdapter.BaseLeistungViewHolder implements View.OnClickListener {
        public TextView textViewLeistungsartLang;
        public TextView textViewLeistungsart;
        public TextView textViewDatum;
        public TextView textViewBetrag;
        public TextView textViewSchueler;
        public ImageView imageViewBerechnet;

        public LeistungViewHolder(View view) {
            super(view);
            textViewLeistungsartLang = (TextView) view.findViewById(R.id.textViewListItemLeistungLeistungsartLang);
            textViewLeistungsart = (TextView) view.findViewById(R.id.textViewListItemLeistungLeistungsart);
            textViewDatum = (TextView) view.findViewById(R.id.textViewListItemLeistungDatum);
            textViewBetrag = (TextView) view.findViewById(R.id.textViewListItemLeistungBetrag);
            textViewSchueler = (TextView) view.findViewById(R.id.textViewListItemLeistungSchueler);
            imageViewBerechnet = (ImageView) view.findViewById(R.id.imageViewListItemLeistungBerechnet);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (_onOnItemClickListener != null) {
                // The position is taken at click time, so it reflects any moves since binding. The
                // id comes from the adapter's getItemId for that position.
                int position = getAdapterPosition();
                _onOnItemClickListener.onItemClick(LeistungCursorRecyclerAdapter.this, v, position, LeistungCursorRecyclerAdapter.this.getItemId(position));
            }
        }
    }
}
