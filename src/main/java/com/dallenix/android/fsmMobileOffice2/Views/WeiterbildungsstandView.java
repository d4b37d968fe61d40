/*
 * Shows a student's training status: it inflates the layout, shows a wait animation, and starts a
 * background task that asks the controller for a Weiterbildungsstand. When the task finishes, the
 * animation is hidden and bindView fills six labels from the result. The field
 * _weiterbildungsstand is written by the background step and read only after onPostExecute. If the
 * fetch throws, the error is logged, the field stays null and the labels keep their layout
 * defaults.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Controller.SchuelerDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Weiterbildungsstand;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.Locale;

public class WeiterbildungsstandView {
    private final android.view.View _viewWeiterbildungsstand;
    private final LinearLayout _llayWaitAnimation;
    private final SchuelerDetailsController _controller;
    private Weiterbildungsstand _weiterbildungsstand;

    public WeiterbildungsstandView(Context context, SchuelerDetailsController controller) {
        android.view.LayoutInflater inflater = (android.view.LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the view is not attached here; the caller attaches it through
        // getView.
        _viewWeiterbildungsstand = inflater.inflate(R.layout.weiterbildungsstand, null);

        _llayWaitAnimation = (LinearLayout)_viewWeiterbildungsstand.findViewById(R.id.llayWaitAnimationWeiterbildungsstand);

        _controller = controller;

        // The animation is shown before the task starts, so it stays visible until onPostExecute
        // hides it.
        toggleWaitAnimation(true);
        // The constructor returns before the data arrives, so getView may be displayed while still
        // loading.
        new CalculateWeiterbildungsstandTask().executeParallel();
    }

    private void toggleWaitAnimation(boolean show) {
        int visibility = (show ? View.VISIBLE : View.GONE);

        // findViewById returns null if the layout lacks this id, so visibility is only changed
        // when the container exists.
        if (_llayWaitAnimation != null) {
            _llayWaitAnimation.setVisibility(visibility);
        }
    }

    public android.view.View getView() {
        return _viewWeiterbildungsstand;
    }

    private void bindView() {
        // Null when the fetch threw, so nothing is bound.
        if (_weiterbildungsstand == null) {
            return;
        }

        TextView label = (TextView)_viewWeiterbildungsstand.findViewById(R.id.textViewWeiterbildungsstandStichtag);
        label.setText(Global.getDateString(_weiterbildungsstand.getBkf_stichtag()));

        label = (TextView)_viewWeiterbildungsstand.findViewById(R.id.textViewWeiterbildungsstandEinheiten);
        // Completed units times 90 minutes, converted to hours, e.g. 14 units give 90 * 14 / 60 =
        // 21 hours.
        double std = 90.0 * _weiterbildungsstand.getAbsolvierte_einheiten() / 60.0;
        // The German locale uses a decimal comma, so 21 hours prints as "3,0 (21 h)".
        label.setText(String.format(Locale.GERMAN, "%.1f (%.0f h)", (std / 7.0), std));

        label = (TextView)_viewWeiterbildungsstand.findViewById(R.id.textViewWeiterbildungsstandZuletzt);
        label.setText(Global.getDateString(_weiterbildungsstand.getDatum_letzte_theoriestunde()));

        label = (TextView)_viewWeiterbildungsstand.findViewById(R.id.textViewWeiterbildungsstandFuehrerscheinGueltigBis);
        label.setText(Global.getDateString(_weiterbildungsstand.getFuehrerschein_gueltig_bis()));

        label = (TextView)_viewWeiterbildungsstand.findViewById(R.id.textViewWeiterbildungsstandFahrerkarteGueltigBis);
        label.setText(Global.getDateString(_weiterbildungsstand.getFahrerkarte_stichtag()));

        label = (TextView)_viewWeiterbildungsstand.findViewById(R.id.textViewWeiterbildungsstandADRGueltigBis);
        label.setText(Global.getDateString(_weiterbildungsstand.getAdr_stichtag()));
    }

    class CalculateWeiterbildungsstandTask extends ExtendedAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception is caught so onPostExecute still runs and removes the wait
                // animation.
                _weiterbildungsstand = _controller.getWeiterbildungsstand();
            } catch (Exception ex) {
                Log.e("WeiterbildungsstandView", Global.getExceptionString(ex));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The animation is hidden before binding, whether or not data was loaded.
            toggleWaitAnimation(false);
            bindView();
            super.onPostExecute(result);
        }
    }
}
