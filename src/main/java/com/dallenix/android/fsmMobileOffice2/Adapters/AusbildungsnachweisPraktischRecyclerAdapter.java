/*
 * Binds a list of practical driving-lesson records to rows of listitem_ausbildung_praktisch, one
 * row per list entry. onBindViewHolder reads the lesson at the row position. It looks up the
 * lesson's type and instructor by GUID in two lookup lists passed to the constructor, then writes
 * date, start time, minutes, instructor and content text into the views cached by
 * PraxisViewHolder. The constructor stores the list references it receives. Any change to their
 * contents has to be reported to the adapter before the RecyclerView rebinds.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels.ViewModelFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.List;

public class AusbildungsnachweisPraktischRecyclerAdapter extends RecyclerView.Adapter<AusbildungsnachweisPraktischRecyclerAdapter.PraxisViewHolder> {

    /**
     * Row source: its index is the adapter position and its size is the row count. A null list
     * shows no rows.
     */
    private List<ViewModelFahrstunde> _fahrstunden;
    /**
     * Lookup list for lesson types. It must be non-null whenever a lesson carries a type id, or
     * the scan throws and the row is only logged.
     */
    private List<Fahrstundenart> _fahrstundenarten;
    private List<Fahrlehrer> _fahrlehrer;

    public AusbildungsnachweisPraktischRecyclerAdapter(List<ViewModelFahrstunde> fahrstunden, List<Fahrstundenart> fahrstundenarten, List<Fahrlehrer> fahrlehrer) {
        this._fahrstunden = fahrstunden;
        this._fahrstundenarten = fahrstundenarten;
        this._fahrlehrer = fahrlehrer;
    }

    /**
     * Scans the list in order and returns the first entry whose GUID matches ignoring case, or
     * null if none does. guid must be non-null; the caller checks isNullOrBlank before calling.
     */
    private Fahrstundenart getFahrstundenart(String guid) {

        for (Fahrstundenart fahrstundenart : _fahrstundenarten) {
            if (guid.equalsIgnoreCase(fahrstundenart.getGuid()))
                return fahrstundenart;
        }

        return null;
    }

    /**
     * Same linear, case-insensitive scan as getFahrstundenart. Each bound row costs one pass over
     * the instructor list.
     */
    private Fahrlehrer getFahrlehrer(String guid) {

        for (Fahrlehrer fahrlehrer : _fahrlehrer) {
            if (guid.equalsIgnoreCase(fahrlehrer.getGuid()))
                return fahrlehrer;
        }

        return null;
    }

    @NonNull
    @Override
    public PraxisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the XML layout params are applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_ausbildung_praktisch, parent, false);
        return new PraxisViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PraxisViewHolder holder, int position) {

        try {
            // A null entry returns before any view is set.
            final ViewModelFahrstunde fahrstunde = _fahrstunden.get(position);
            if (fahrstunde == null)
                return;

            // A missing start time shows as an empty string, unlike a missing date, which shows
            // "-".
            String beginn = fahrstunde.von != null ? Global.StandardTimeFormat().format(fahrstunde.von) : "";
            // The lookup is skipped for a null or blank id, so getFahrstundenart never receives
            // null.
            final Fahrstundenart fahrstundenart = !Global.isNullOrBlank(fahrstunde.fidFahrstundenart) ? getFahrstundenart(fahrstunde.fidFahrstundenart) : null;

            // Fahrlehrer
            final Fahrlehrer fahrlehrer = !Global.isNullOrBlank(fahrstunde.fidFahrlehrer) ? this.getFahrlehrer(fahrstunde.fidFahrlehrer) : null;
            // Builds "surname, initial." from the instructor. A first name "Jo" adds ", J."; a
            // blank first name leaves only the surname; an unknown instructor gives "". Math.min
            // keeps substring within the first name's length.
            String fl = fahrlehrer != null ? fahrlehrer.getName() + (!Global.isNullOrBlank(fahrlehrer.getVorname()) ? ", " + fahrlehrer.getVorname().substring(0, Math.min(fahrlehrer.getVorname().length(), 1)) + "." : "") : "";

            // Fülle Information in UI-Elemente
            holder.textViewDatum.setText(fahrstunde.datum != null ? Global.StandardDateFormat().format(fahrstunde.datum) : "-");
            // minuten is unboxed via floatValue. A null here throws, and the catch below skips the
            // remaining setText calls.
            holder.textViewMinuten.setText(Global.getDoubleString(fahrstunde.minuten.floatValue()));
            holder.textViewBeginn.setText(beginn);
            holder.textViewFL.setText(fl);
            holder.textViewInhalt.setText(fahrstundenart != null ? fahrstundenart.getBezeichnungAusbildungsnachweis() : "");

        } catch (Exception ex) {
            // Binding failures are only logged, so one faulty record does not stop the list from
            // drawing.
            Log.e("AusbildungTheoriestunde", Global.getExceptionString(ex));
        }
    }

    @Override
    public int getItemCount() {
        return _fahrstunden != null ? _fahrstunden.size() : 0;
    }

    /**
     * Holds the five TextViews of one row so that binding does not repeat findViewById.
     */
    class PraxisViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewDatum, textViewInhalt, textViewBeginn, textViewMinuten, textViewFL;

        public PraxisViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textViewDatum = itemView.findViewById(R.id.textViewListItemAusbildungPraktischDatum);
            this.textViewInhalt = itemView.findViewById(R.id.textViewListItemAusbildungPraktischInhalt);
            this.textViewBeginn = itemView.findViewById(R.id.textViewListItemAusbildungPraktischBeginn);
            this.textViewMinuten = itemView.findViewById(R.id.textViewListItemAusbildungPraktischMinuten);
            this.textViewFL = itemView.findViewById(R.id.textViewListItemAusbildungPraktischFL);
        }
    }
}
