/*
 * Binds theory-lesson records to rows of listitem_ausbildung_theoriestunde. For each row it looks
 * up the instructor by GUID with a linear, case-insensitive scan and derives the minutes from the
 * von/bis timestamps. It shortens the chapter to two characters and writes date, minutes,
 * instructor and chapter into the views cached by TheoriestundeViewHolder. The constructor stores
 * both list references as given.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels.ViewModelTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AusbildungsnachweisTheorieRecyclerAdapter extends RecyclerView.Adapter<AusbildungsnachweisTheorieRecyclerAdapter.TheoriestundeViewHolder> {

    /**
     * Row source indexed by adapter position. A null list yields zero rows.
     */
    private List<ViewModelTheoriestunde> _theoriestunden;
    private List<Fahrlehrer> _fahrlehrer;

    /**
     * The first parameter (termine) becomes the row list; fahrlehrer is used only for name lookup.
     */
    public AusbildungsnachweisTheorieRecyclerAdapter(List<ViewModelTheoriestunde> termine, List<Fahrlehrer> fahrlehrer) {
        this._theoriestunden = termine;
        this._fahrlehrer = fahrlehrer;
    }

    @NonNull
    @Override
    public TheoriestundeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_ausbildung_theoriestunde, parent, false);
        return new TheoriestundeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TheoriestundeViewHolder holder, int position) {

        try {
            // A null entry returns before any view is set.
            final ViewModelTheoriestunde theoriestunde = _theoriestunden.get(position);
            if (theoriestunde == null)
                return;

            // Fahrlehrer
            final Fahrlehrer fahrlehrer = !Global.isNullOrBlank(theoriestunde.fidFahrlehrer) ? getFahrlehrer(theoriestunde.fidFahrlehrer) : null;
            // Same "surname, initial." format as the practical adapter: first name "Jo" gives ",
            // J.", a blank first name gives the surname only, and no match gives "".
            String fl = fahrlehrer != null ? fahrlehrer.getName() + (!Global.isNullOrBlank(fahrlehrer.getVorname()) ? ", " + fahrlehrer.getVorname().substring(0, Math.min(fahrlehrer.getVorname().length(), 1)) + "." : "") : "";

            // Minuten
            int minuten = 0;
            // Duration is computed only when both ends exist; otherwise 0 is shown.
            if (theoriestunde.von != null && theoriestunde.bis != null) {
                long diffInMillies = theoriestunde.bis.getTime() - theoriestunde.von.getTime();
                // toMinutes truncates. For example, 10:00 to 11:30 is 5,400,000 ms, which gives
                // 90, and 89.9 minutes gives 89. If bis lies before von, the value is negative.
                minuten = (int) TimeUnit.MILLISECONDS.toMinutes(diffInMillies);
            }

            // Fülle Information in UI-Elemente
            holder.textViewDatum.setText(theoriestunde.datum != null ? Global.StandardDateFormat().format(theoriestunde.datum) : "-");
            holder.textViewMinuten.setText(Global.getIntString(minuten));
            holder.textViewFL.setText(fl);

            // Keeps at most the first two characters: "12a" becomes "12" and "3" stays "3". A null
            // chapter shows "".
            String kapitel = theoriestunde.kapitel != null ? theoriestunde.kapitel.substring(0, Math.min(2, theoriestunde.kapitel.length())) : "";
            holder.textViewKapitel.setText(kapitel);

        } catch (Exception ex) {
            // Any exception during binding is logged and the rest of the row's setText calls are
            // skipped.
            Log.e("AusbildungTheoriestunde", Global.getExceptionString(ex));
        }
    }

    @Override
    public int getItemCount() {
        return _theoriestunden != null ? _theoriestunden.size() : 0;
    }


    class TheoriestundeViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewDatum, textViewKapitel, textViewMinuten, textViewFL;

        public TheoriestundeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textViewDatum = itemView.findViewById(R.id.textViewListItemAusbildungTheoriestundeDatum);
            this.textViewKapitel = itemView.findViewById(R.id.textViewListItemAusbildungTheoriestundeKapitel);
            this.textViewMinuten = itemView.findViewById(R.id.textViewListItemAusbildungTheoriestundeMinuten);
            this.textViewFL = itemView.findViewById(R.id.textViewListItemAusbildungTheoriestundeFL);
        }
    }

    /**
     * Returns the first instructor whose GUID matches ignoring case, or null. guid must be
     * non-null and _fahrlehrer must not be null.
     */
    private Fahrlehrer getFahrlehrer(String guid) {

        for (Fahrlehrer fahrlehrer : _fahrlehrer) {
            if (guid.equalsIgnoreCase(fahrlehrer.getGuid()))
                return fahrlehrer;
        }

        return null;
    }
}
