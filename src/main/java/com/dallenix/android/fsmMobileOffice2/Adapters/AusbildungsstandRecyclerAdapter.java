/*
 * Renders one training-progress card per Ausbildungsstand record. Each card uses a second list of
 * required hours read at the same index, plus values fixed at construction: master-data theory
 * hours, the B197/B78 flags and switch-lesson hours. For each category, onBindViewHolder writes
 * "achieved / required" text in German number format. It sets a percentage progress bar only when
 * the requirement is above zero, which avoids division by zero. It also maps exam result markers
 * to icons and builds the class label, adding a separate switch-lesson block for class B when B197
 * is set.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsstandLogic;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.List;
import java.util.Locale;

public class AusbildungsstandRecyclerAdapter extends RecyclerView.Adapter<AusbildungsstandRecyclerAdapter.AusbildunggstandViewHolder> {

    /**
     * Row source. getItemCount uses its size, and _pflichtstunden is read at the same index.
     */
    private final List<Ausbildungsstand> _ausbildungsstaende;
    /**
     * Required-hours list parallel to _ausbildungsstaende. If it is shorter, get(position) throws
     * and the row is only logged.
     */
    private final List<AusbildungsstandLogic.Pflichtstunden> _pflichtstunden;
    /**
     * Shown in the theory label next to the required theory count and is the same for every row.
     */
    private final double _stammdatenTheoriestunden;
    /**
     * Flags that add "(197)" and "(78)" to a class B label; B197 also shows the switch-lesson
     * block.
     */
    private final boolean _b78, _b197;
    /**
     * Switch-lesson hours, measured against a fixed target of 10 in the B197 block.
     */
    private final double _schalterstunden;

    private int _stammdatenTheoriestundenPflicht;

    /**
     * The parameter order is b197 then b78, the reverse of the field declaration, so callers must
     * pass them in that order.
     */
    public AusbildungsstandRecyclerAdapter(List<Ausbildungsstand> ausbildungsstaende, List<AusbildungsstandLogic.Pflichtstunden> pflichtstunden, double stammdatenTheoriestunden, boolean b197, boolean b78, double schalterstunden) {
        this._ausbildungsstaende = ausbildungsstaende;
        this._pflichtstunden = pflichtstunden;
        this._stammdatenTheoriestunden = stammdatenTheoriestunden;
        this._b78 = b78;
        this._b197 = b197;
        this._schalterstunden = schalterstunden;
    }

    @NonNull
    @Override
    public AusbildunggstandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_ausbildungsstand, parent, false);
        return new AusbildunggstandViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AusbildunggstandViewHolder holder, int position) {

        try {
            Ausbildungsstand ausbildungsstand = _ausbildungsstaende.get(position);
            // Assumes the requirement at the same position belongs to this record.
            AusbildungsstandLogic.Pflichtstunden pflichtstunden = _pflichtstunden.get(position);

            // Übungsfahrten
            if (pflichtstunden.getUebungsfahrten() > 0) {
                // Locale.GERMAN uses a decimal comma: 3.5 of 5 shows "3,5 / 5". With no
                // requirement, only the achieved value is shown and no bar is set.
                holder.textViewAusbildungsstandUebungsfahrten.setText(String.format(Locale.GERMAN, "%.1f / %d", ausbildungsstand.getUebungsfahrten(), pflichtstunden.getUebungsfahrten()));
            } else {
                holder.textViewAusbildungsstandUebungsfahrten.setText(String.format(Locale.GERMAN, "%.1f", ausbildungsstand.getUebungsfahrten()));
            }

            // Überlandfahrten
            holder.textViewAusbildungsstandUeberlandfahrten.setText(String.format(Locale.GERMAN, "%.1f / %d", ausbildungsstand.getUeberlandfahrten(), pflichtstunden.getUeberlandfahrten()));
            // The bar is set only for a positive requirement. Example: 3.0 of 4 gives (int)(300.0
            // / 4) = 75.
            if (pflichtstunden.getUeberlandfahrten() > 0) {
                int progressUeberland = (int)(ausbildungsstand.getUeberlandfahrten() * 100.0 / pflichtstunden.getUeberlandfahrten());
                this.setProgressAnimated(holder.progressBarAusbildungUeberland, progressUeberland);
            }

            // Autobahnfahrten
            holder.textViewAusbildungsstandAutobahnfahrten.setText(String.format(Locale.GERMAN, "%.1f / %d", ausbildungsstand.getAutobahnfahrten(), pflichtstunden.getAutobahnfahrten()));
            // Same rule as overland trips: 2.25 of 3 gives (int)75.0 = 75.
            if (pflichtstunden.getAutobahnfahrten() > 0) {
                int progressAutobahn = (int)(ausbildungsstand.getAutobahnfahrten() * 100.0 / pflichtstunden.getAutobahnfahrten());
                this.setProgressAnimated(holder.progressBarAusbildungAutobahn, progressAutobahn);
            }

            // Nachtfahrten
            holder.textViewAusbildungsstandNachtfahrten.setText(String.format(Locale.GERMAN, "%.1f / %d", ausbildungsstand.getNachtfahrten(), pflichtstunden.getNachtfahrten()));
            // Same rule: 1.0 of 3 gives (int)33.33 = 33.
            if (pflichtstunden.getNachtfahrten() > 0) {
                int progressNacht = (int)(ausbildungsstand.getNachtfahrten() * 100.0 / pflichtstunden.getNachtfahrten());
                this.setProgressAnimated(holder.progressBarAusbildungNacht, progressNacht);
            }

            // Sonstige Fahrten/Stunden
            if (pflichtstunden.getSonstige() > 0) {
                // "Other" combines other hours and instruction sessions. For example, 2.0 + 1.0
                // against 4 shows "3,0 / 4".
                holder.textViewAusbildungsstandSonstige.setText(String.format(Locale.GERMAN, "%.1f / %d", ausbildungsstand.getSonstige_stunden() + ausbildungsstand.getUnterweisungen(), pflichtstunden.getSonstige()));
                // Example: (2.0 + 1.0) * 100 / 4 gives 75.
                int progressSonstige = (int)((ausbildungsstand.getSonstige_stunden() + ausbildungsstand.getUnterweisungen()) * 100.0 / pflichtstunden.getSonstige());
                holder.progressBarAusbildungSonstige.setVisibility(View.VISIBLE);
                this.setProgressAnimated(holder.progressBarAusbildungSonstige, progressSonstige);
            } else {
                holder.textViewAusbildungsstandSonstige.setText(String.format(Locale.GERMAN, "%.1f", ausbildungsstand.getSonstige_stunden() + ausbildungsstand.getUnterweisungen()));
                // With no requirement the bar is hidden entirely instead of left at a value.
                holder.progressBarAusbildungSonstige.setVisibility(View.GONE);
            }

            double theoriepflicht = 0.0;
            // Class "96" uses the fixed requirement 1.7 instead of the record's own theory
            // requirement.
            if ("96".equals(ausbildungsstand.getKlasse()))
                theoriepflicht = 1.7;
            else
                theoriepflicht = ausbildungsstand.getPflicht_theoriestunden();
            holder.textViewAusbildungsstandTheorie.setText(String.format(Locale.GERMAN, "%.1f / %.1f", ausbildungsstand.getTheoriestunden(), theoriepflicht));
            // Guards against division by zero. Example: 0.85 of 1.7 gives 50.
            if (theoriepflicht > 0.0) {
                int progressTheorie = (int)(ausbildungsstand.getTheoriestunden() * 100.0 / theoriepflicht);
                setProgressAnimated(holder.progressBarAusbildungTheorie, progressTheorie);
            }
            holder.textViewAusbildungsstandTheorieLabel.setText(String.format(Locale.GERMAN, "%s %.1f / %d", Global.getString(R.string.ausbildungsstand_theorie), _stammdatenTheoriestunden, pflichtstunden.getPflichttheorie()));

            // -1 marks "no icon". Only the two marker strings compared below select an icon; any
            // other value leaves the image as it is.
            int theorieResId = -1;
            if ("¹".equals(ausbildungsstand.getErgebnis_theoriepruefung())) {
                theorieResId = R.drawable.ic_done_black_24dp;
            } else if ("Ý".equals(ausbildungsstand.getErgebnis_theoriepruefung())) {
                theorieResId = R.drawable.ic_clear_black_24dp;
            }
            if (theorieResId != -1)
                holder.imageViewAusbildungsstandTheoriepruefung.setImageResource(theorieResId);
            // Exam date, then two spaces, then the exam count. A missing date yields an empty
            // leading part.
            holder.textViewAusbildungsstandTheoriepruefung.setText(String.format(Locale.GERMAN, "%s  %s", ausbildungsstand.getDatum_theoriepruefung() != null ? Global.StandardDateFormat().format(ausbildungsstand.getDatum_theoriepruefung()) : "",  ausbildungsstand.getTheoriepruefungen()));


            // Same marker-to-icon mapping as for the theory exam, applied to the practical exam.
            int praxisResId = -1;
            if ("¹".equals(ausbildungsstand.getErgebnis_praxispruefung())) {
                praxisResId = R.drawable.ic_done_black_24dp;
            } else if ("Ý".equals(ausbildungsstand.getErgebnis_praxispruefung())) {
                praxisResId = R.drawable.ic_clear_black_24dp;
            }
            if (praxisResId != -1)
                holder.imageViewAusbildungsstandPraxispruefung.setImageResource(praxisResId);
            holder.textViewAusbildungsstandPraxispruefung.setText(String.format(Locale.GERMAN, "%s  %s", ausbildungsstand.getDatum_praxispruefung() != null ? Global.StandardDateFormat().format(ausbildungsstand.getDatum_praxispruefung()) : "",  ausbildungsstand.getPraxispruefungen()));


            // Built with the default locale, unlike the other strings here. The abbreviation comes
            // from Ausbildungsklasse.
            String klasse = String.format("Klasse %s", Ausbildungsklasse.getAusbildungsklasseAbkuerzung(ausbildungsstand.getKlasse()));
            // The raw class code is used for the B checks unless the linked master-data class
            // supplies its mapped value.
            String ausbildungsklasse = ausbildungsstand.getKlasse();
            {
                // Falls Klasse der Stammdaten gesetzt, dann diese zur Umsetzung verwenden
                Ausbildungsklasse ausbildungsklasseObj = ausbildungsstand.getAusbildungsklasse();
                if (ausbildungsklasseObj != null)
                    ausbildungsklasse = ausbildungsklasseObj.getEntspricht();
            }

            // Wenn B197 dann dafür eine spezielle Layout anzeige
            if (_b197 && "B".equalsIgnoreCase(ausbildungsklasse.trim())) {
                // Only for class B with B197 set. A null class throws at trim() and the row is
                // only logged.
                holder.bf197Layout.setVisibility(View.VISIBLE);

                TextView textViewAusbildungsstandB197Schalter = holder.bf197Layout.findViewById(R.id.textViewAusbildungsstandSchalter);
                // The switch-lesson target is fixed at 10, so 7.5 hours shows "7,5 / 10".
                textViewAusbildungsstandB197Schalter.setText(String.format(Locale.GERMAN, "%.1f / %d", _schalterstunden, 10));

                ProgressBar progressBarAusbildungB197Schalter = holder.bf197Layout.findViewById(R.id.progressBarAusbildungSchalter);
                // Example: 7.5 * 100 / 10 gives 75. ProgressBar clamps values above its maximum.
                int progressSchalter = (int) (_schalterstunden * 100.0 / 10.0);
                progressBarAusbildungB197Schalter.setProgress(progressSchalter);
            } else {
                // Hidden for every other class, or when B197 is off.
                holder.bf197Layout.setVisibility(View.GONE);
            }

            // A class B label gains "(197)", "(78)" or both, in that order, e.g. "Klasse
            // …(197)(78)".
            if ("B".equalsIgnoreCase(ausbildungsklasse.trim())) {
                if (_b197)
                    klasse += "(197)";
                if (_b78)
                    klasse += "(78)";
            }
            holder.textViewAusbildungsstandKlasse.setText(klasse);

        } catch (Exception ex) {
            // Any binding failure is only logged.
            Log.e("AusbildungsstandAdapter", Global.getExceptionString(ex));
        }
    }

    /**
     * Sets the value immediately. ProgressBar clamps it to its min and max.
     */
    private void setProgressAnimated(ProgressBar progressBar, int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return _ausbildungsstaende != null ? _ausbildungsstaende.size() : 0;
    }

    /**
     * Caches all views of one card. bf197Layout holds the switch-lesson text and bar, which are
     * looked up inside it during binding.
     */
    class AusbildunggstandViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewAusbildungsstandAutobahnfahrten, textViewAusbildungsstandKlasse, textViewAusbildungsstandNachtfahrten, textViewAusbildungsstandPraxispruefung, textViewAusbildungsstandSonstige;
        public TextView textViewAusbildungsstandTheorieLabel, textViewAusbildungsstandTheorie, textViewAusbildungsstandTheoriepruefung;
        public TextView textViewAusbildungsstandUebungsfahrten, textViewAusbildungsstandUeberlandfahrten;
        public ProgressBar progressBarAusbildungAutobahn, progressBarAusbildungNacht, progressBarAusbildungUeberland, progressBarAusbildungSonstige, progressBarAusbildungTheorie;
        public ImageView imageViewAusbildungsstandTheoriepruefung, imageViewAusbildungsstandPraxispruefung;
        public View bf197Layout;

        public AusbildunggstandViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textViewAusbildungsstandAutobahnfahrten = itemView.findViewById(R.id.textViewAusbildungsstandAutobahnfahrten);
            this.textViewAusbildungsstandKlasse = itemView.findViewById(R.id.textViewAusbildungsstandKlasse);
            this.textViewAusbildungsstandNachtfahrten = itemView.findViewById(R.id.textViewAusbildungsstandNachtfahrten);
            this.textViewAusbildungsstandPraxispruefung = itemView.findViewById(R.id.textViewAusbildungsstandPraxispruefung);
            this.textViewAusbildungsstandSonstige = itemView.findViewById(R.id.textViewAusbildungsstandSonstige);
            this.textViewAusbildungsstandTheorieLabel = itemView.findViewById(R.id.textViewAusbildungsstandTheorieLabel);
            this.textViewAusbildungsstandTheorie = itemView.findViewById(R.id.textViewAusbildungsstandTheorie);
            this.textViewAusbildungsstandTheoriepruefung = itemView.findViewById(R.id.textViewAusbildungsstandTheoriepruefung);
            this.textViewAusbildungsstandUebungsfahrten = itemView.findViewById(R.id.textViewAusbildungsstandUebungsfahrten);
            this.textViewAusbildungsstandUeberlandfahrten = itemView.findViewById(R.id.textViewAusbildungsstandUeberlandfahrten);
            this.progressBarAusbildungAutobahn = itemView.findViewById(R.id.progressBarAusbildungAutobahn);
            this.progressBarAusbildungNacht = itemView.findViewById(R.id.progressBarAusbildungNacht);
            this.progressBarAusbildungUeberland = itemView.findViewById(R.id.progressBarAusbildungUeberland);
            this.progressBarAusbildungSonstige = itemView.findViewById(R.id.progressBarAusbildungSonstige);
            this.progressBarAusbildungTheorie = itemView.findViewById(R.id.progressBarAusbildungTheorie);
            this.imageViewAusbildungsstandTheoriepruefung = itemView.findViewById(R.id.imageViewAusbildungsstandTheoriepruefung);
            this.imageViewAusbildungsstandPraxispruefung = itemView.findViewById(R.id.imageViewAusbildungsstandPraxispruefung);
            this.bf197Layout = itemView.findViewById(R.id.listitemB197);
        }
    }

    /**
     * Animation that moves a ProgressBar linearly from one value to another over the animation's
     * duration.
     */
    class ProgressBarAnimation extends Animation {

        private final ProgressBar progressBar;
        private final float from;
        private final float to;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear interpolation. From 0 to 80 at interpolatedTime 0.5 gives 40, and the cast
            // truncates fractions.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }
}
