/*
 * Shows a learner's training progress for one class: driven hours per category against the
 * required hours, theory hours, and the count, result and date of the theory and practical exams.
 * setAusbildungsklasse shows a wait indicator and starts a CalculateAusbildungsstandTask. That
 * task reads the required hours and the progress record from the SchuelerDetailsController on a
 * background thread and stores them in this object's fields. Its onPostExecute then writes the
 * fields into the inflated layout's TextViews on the UI thread. _currentTask marks the newest
 * request, so a task superseded by a later call neither loads nor binds, and the synchronized
 * block keeps two tasks from filling the fields at the same time.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsstandLogic;
import com.dallenix.android.fsmMobileOffice2.Controller.SchuelerDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Date;
import java.util.Locale;

public class AusbildungsstandView {
    private final View _viewAusbildungsstand;
    private final SchuelerDetailsController _controller;
    /**
     * The figures below are written by the background task and read by bindView on the UI thread;
     * they keep their last values between class changes.
     */
    private double _uebungsstunden;
    private double _uebungsstundenPflicht;
    private double _theoriestunden;
    private double _theoriestundenPflicht;
    private int _stammdatenTheoriestundenPflicht;
    private double _ueberlandfahrten;
    private double _ueberlandfahrtenPflicht;
    private double _autobahnfahrten;
    private double _autobahnfahrtenPflicht;
    private double _nachtfahrten;
    private double _nachtfahrtenPflicht;
    private double _sonstigeStunden;
    private double _sonstigePflicht;
    private int _anzahlTheoriepruefungen;
    private String _ergebnisTheoriepruefung;
    private Date _datumTheoriepruefung;
    private int _anzahlPraxispruefungen;
    private String _ergebnisPraxispruefung;
    private double _stammdatenTheoriestunden;
    private Date _datumPraxispruefung;
    /**
     * Written on the UI thread and read on the background thread, so it is volatile to make the
     * newest task visible to both.
     */
    private volatile CalculateAusbildungsstandTask _currentTask;

    public AusbildungsstandView(Context context, SchuelerDetailsController controller) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; callers attach it to their hierarchy through getView.
        _viewAusbildungsstand = inflater.inflate(R.layout.ausbildungsstand, null);
        _controller = controller;
    }

    private void toggleWaitAnimation(boolean show) {
        LinearLayout llayWaitAnimationAusbildungsstand = (LinearLayout) _viewAusbildungsstand.findViewById(R.id.llayWaitAnimationAusbildungsstand);
        // Returns quietly if the layout has no wait indicator.
        if (llayWaitAnimationAusbildungsstand == null)
            return;
        llayWaitAnimationAusbildungsstand.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAusbildungsklasse(int ausbildungsklasse) {
        toggleWaitAnimation(true);
        CalculateAusbildungsstandTask task = new CalculateAusbildungsstandTask(ausbildungsklasse);
        // Must be set before the task runs, so the task's own check in doInBackground finds itself
        // current.
        _currentTask = task;
        task.executeParallel();
    }

    private void bindView() {
        TextView textViewAusbildungsstandUebungsfahrten = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandUebungsfahrten);
        // With no positive required count, only the driven hours are shown: 12.5 hours and 30
        // required give "12,5 / 30" (German decimal comma), 12.5 and 0 give just "12,5".
        if (_uebungsstundenPflicht > 0)
            textViewAusbildungsstandUebungsfahrten.setText(String.format(Locale.GERMAN, "%.1f / %.0f", _uebungsstunden, _uebungsstundenPflicht));
        else
            textViewAusbildungsstandUebungsfahrten.setText(String.format(Locale.GERMAN, "%.1f", _uebungsstunden));

        TextView textViewAusbildungsstandUeberlandfahrten = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandUeberlandfahrten);
        textViewAusbildungsstandUeberlandfahrten.setText(String.format(Locale.GERMAN, "%.1f / %.0f", _ueberlandfahrten, _ueberlandfahrtenPflicht));

        TextView textViewAusbildungsstandAutobahnfahrten = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandAutobahnfahrten);
        textViewAusbildungsstandAutobahnfahrten.setText(String.format(Locale.GERMAN, "%.1f / %.0f", _autobahnfahrten, _autobahnfahrtenPflicht));

        TextView textViewAusbildungsstandNachtfahrten = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandNachtfahrten);
        textViewAusbildungsstandNachtfahrten.setText(String.format(Locale.GERMAN, "%.1f / %.0f", _nachtfahrten, _nachtfahrtenPflicht));

        TextView textViewAusbildungsstandSonstige = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandSonstige);
        textViewAusbildungsstandSonstige.setText(String.format(Locale.GERMAN, "%.1f / %.0f", _sonstigeStunden, _sonstigePflicht));

        TextView ausbildungsstandTheorieLabel = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandTheorieLabel);
        // The label joins the theory caption with the master-data theory hours (no decimals) and
        // the master-data required count.
        ausbildungsstandTheorieLabel.setText(String.format(Locale.GERMAN, "%s %.0f / %d", Global.getString(R.string.ausbildungsstand_theorie), _stammdatenTheoriestunden, _stammdatenTheoriestundenPflicht));

        TextView textViewAusbildungsstandTheorie = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandTheorie);
        // The required value also gets one decimal because it can be a fraction such as 1.7.
        textViewAusbildungsstandTheorie.setText(String.format(Locale.GERMAN, "%.1f / %.1f", _theoriestunden, _theoriestundenPflicht));

        String theorieChar = "";
        String theorieText = "";
        // Only the two marker values compared here turn into "+" or "-"; any other value,
        // including null, leaves the sign empty.
        if ("¹".equals(_ergebnisTheoriepruefung)) {
            theorieChar = "+";
        } else if ("Ý".equals(_ergebnisTheoriepruefung)) {
            theorieChar = "-";
        }

        if (_datumTheoriepruefung != null) {
            theorieText = Global.StandardDateFormat().format(_datumTheoriepruefung);
        }

        TextView textViewAusbildungsstandTheoriepruefung = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandTheoriepruefung);
        // Two attempts with a "+" result and a date give "2 +" on the first line and the formatted
        // date on the second; without a date the second line is empty.
        textViewAusbildungsstandTheoriepruefung.setText(String.format(Locale.GERMAN, "%d %s\n%s", _anzahlTheoriepruefungen, theorieChar, theorieText));

        String praxisChar = "";
        String praxisText = "";
        if ("¹".equals(_ergebnisPraxispruefung)) {
            praxisChar = "+";
        } else if ("Ý".equals(_ergebnisPraxispruefung)) {
            praxisChar = "-";
        }

        if (_datumPraxispruefung != null) {
            praxisText = Global.StandardDateFormat().format(_datumPraxispruefung);
        }
        TextView textViewAusbildungsstandPraxispruefung = (TextView) _viewAusbildungsstand.findViewById(R.id.textViewAusbildungsstandPraxispruefung);
        textViewAusbildungsstandPraxispruefung.setText(String.format(Locale.GERMAN, "%d %s\n%s", _anzahlPraxispruefungen, praxisChar, praxisText));
    }

    public View getView() {
        return _viewAusbildungsstand;
    }

    /**
     * Loads the figures for one class index; a failure is kept in _failed for onPostExecute.
     */
    class CalculateAusbildungsstandTask extends ExtendedAsyncTask<Void, Void, Void> {
        private final int _klassenIndex;
        private boolean _failed;

        public CalculateAusbildungsstandTask(int klassenIndex) {
            _klassenIndex = klassenIndex;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If anything here throws, the fields keep whatever they held before (zero or null on
            // first use). onPostExecute then does not bind them.
            synchronized (AusbildungsstandView.this) {
            // A task replaced by a newer call before it gets the lock does no work at all.
            if (this != _currentTask)
                return null;
            try {
                // Either call may throw; the catch below then marks the task as failed.
                AusbildungsstandLogic.Pflichtstunden pflichtstunden = _controller.getPflichtstunden(_klassenIndex);
                Ausbildungsstand ausbildungsstand = _controller.getAusbildungsstand(_klassenIndex);

                _uebungsstundenPflicht = pflichtstunden.getUebungsfahrten();
                _ueberlandfahrtenPflicht = pflichtstunden.getUeberlandfahrten();
                _autobahnfahrtenPflicht = pflichtstunden.getAutobahnfahrten();
                _nachtfahrtenPflicht = pflichtstunden.getNachtfahrten();
                // For class "96" the required theory value is fixed at 1.7 rather than taken from
                // the record.
                _theoriestundenPflicht = "96".equals(ausbildungsstand.getKlasse()) ? 1.7 : ausbildungsstand.getPflicht_theoriestunden();
                _stammdatenTheoriestundenPflicht = _controller.getStammdatenPflichttheorie();
                _sonstigePflicht = pflichtstunden.getSonstige();

                // ----- Stunden aber nicht alles auf gesamt Klassen - nur für die gerade gewählte
                _uebungsstunden = ausbildungsstand.getUebungsfahrten();
                _ueberlandfahrten = ausbildungsstand.getUeberlandfahrten();
                _autobahnfahrten = ausbildungsstand.getAutobahnfahrten();
                _nachtfahrten = ausbildungsstand.getNachtfahrten();
                // Unterweisungen are counted into the "other" hours, e.g. 3 other hours plus 2
                // give 5.
                _sonstigeStunden = ausbildungsstand.getSonstige_stunden() + ausbildungsstand.getUnterweisungen();
                _theoriestunden = ausbildungsstand.getTheoriestunden();
                _stammdatenTheoriestunden = _controller.getStammdatenTheoriestunden();

                _anzahlTheoriepruefungen = ausbildungsstand.getTheoriepruefungen();
                _ergebnisTheoriepruefung = ausbildungsstand.getErgebnis_theoriepruefung();
                _datumTheoriepruefung = ausbildungsstand.getDatum_theoriepruefung();
                _anzahlPraxispruefungen = ausbildungsstand.getPraxispruefungen();
                _ergebnisPraxispruefung = ausbildungsstand.getErgebnis_praxispruefung();
                _datumPraxispruefung = ausbildungsstand.getDatum_praxispruefung();

            } catch (Exception e) {
                Log.e("AusbildungsstandView", Global.getExceptionString(e));
                _failed = true;
            }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only the newest task hides the indicator and binds, so results from replaced tasks
            // are dropped.
            if (this == _currentTask) {
                toggleWaitAnimation(false);
                if (!_failed)
                    bindView();
                // On failure the whole view turns invisible (its space stays reserved) rather than
                // showing earlier values.
                _viewAusbildungsstand.setVisibility(_failed ? View.INVISIBLE : View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }
}
