/*
 * Shows a panel of quick-create buttons over a floating action button that belongs to the host
 * layout. onCreateView inflates the panel, wires each button to this fragment's onClick, hides
 * buttons the device security settings do not allow and starts a staggered slide-in. A click maps
 * the button id to an intent action, asks the host CommonActivity to open it and then clicks the
 * FAB again, the same step a tap on the panel background takes. The host must be a CommonActivity,
 * and the container must hold a view with id fab.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

public class FloatingActionFragment extends Fragment implements View.OnClickListener{
    private FloatingActionButton _fab;
    private LinearLayout _actions_container;
    public static final String TAG = "FloatingActionFragment";

    public static FloatingActionFragment newInstance() {
        FloatingActionFragment fragment = new FloatingActionFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.floating_actions_fragment, container, false);
        // The FAB is looked up in the container, not in the inflated panel, so container must not
        // be null here.
        _fab = (FloatingActionButton) container.findViewById(R.id.fab);
        _actions_container = (LinearLayout) view.findViewById(R.id.actions_container);

        _actions_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAB is looked up again at tap time before the click is forwarded to it.
                _fab = (FloatingActionButton) container.findViewById(R.id.fab);
                _fab.performClick();
            }
        });

        initActionButtons(view);
        // Runs after wiring, so buttons are already clickable while they fade in.
        animateButtons();

        return view;
    }

    protected void initActionButtons(View view) {
        Button buttonFahrstunde = (Button) view.findViewById(R.id.buttonFahrstunde);
        Button buttonTheoriestunde = (Button) view.findViewById(R.id.buttonTheoriestunde);
        Button buttonTermin = (Button) view.findViewById(R.id.buttonTermin);
        Button buttonGebuehr = (Button) view.findViewById(R.id.buttonGebuehr);
        Button buttonZahlung = (Button) view.findViewById(R.id.buttonZahlung);
        Button buttonPruefung = (Button) view.findViewById(R.id.buttonPruefung);
        Button buttonBemerkung = (Button) view.findViewById(R.id.buttonBemerkung);
        Button buttonSonstiges = (Button) view.findViewById(R.id.buttonSonstiges);

        buttonFahrstunde.setOnClickListener(this);
        buttonTheoriestunde.setOnClickListener(this);
        buttonTermin.setOnClickListener(this);
        buttonGebuehr.setOnClickListener(this);
        buttonZahlung.setOnClickListener(this);
        buttonPruefung.setOnClickListener(this);
        buttonBemerkung.setOnClickListener(this);
        buttonSonstiges.setOnClickListener(this);

        // The payment button is hidden when cloud sync is active and ZahlungenNichtErfassen is
        // allowed.
        if (SettingsDevice.getInstance().isCloudSyncActive() &&
                SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.ZahlungenNichtErfassen)) {
            buttonZahlung.setVisibility(View.GONE);
        }
        // Without LeistungenErfassen, every button except Termin is hidden; Termin is governed
        // only by the check below.
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenErfassen)) {
            buttonBemerkung.setVisibility(View.GONE);
            buttonFahrstunde.setVisibility(View.GONE);
            buttonGebuehr.setVisibility(View.GONE);
            buttonPruefung.setVisibility(View.GONE);
            buttonSonstiges.setVisibility(View.GONE);
            buttonZahlung.setVisibility(View.GONE);
            buttonTheoriestunde.setVisibility(View.GONE);
        }
        // Termin stays visible only when both Terminplaner and TermineErfassen are allowed.
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Terminplaner) ||
                !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.TermineErfassen)){
            buttonTermin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every action is opened with entity id 0. An unmatched id opens nothing but still clicks
        // the FAB.
        int id = view.getId();
        if (id == R.id.buttonFahrstunde) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_NEW");
        } else if (id == R.id.buttonTheoriestunde) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_THEORIESTUNDE_NEW");
        } else if (id == R.id.buttonTermin) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_NEW");
        } else if (id == R.id.buttonGebuehr) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_GEBUEHR_NEW");
        } else if (id == R.id.buttonZahlung) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_ZAHLUNG_NEW");
        } else if (id == R.id.buttonPruefung) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_NEW");
        } else if (id == R.id.buttonBemerkung) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_BEMERKUNG_NEW");
        } else if (id == R.id.buttonSonstiges) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_SONSTIGETAETIGKEIT_NEW");
        }
        closeFab();
    }

    protected void openActivity(int entityId, String intentAction) {
        ((CommonActivity) getActivity()).openActivity(entityId, intentAction);
    }

    protected void openActivity(int entityId, String intentAction, Bundle options) {
        ((CommonActivity) getActivity()).openActivity(entityId, intentAction, options);
    }

    protected void closeFab() {
        // Uses the FAB found in onCreateView, or the one found at the last background tap.
        _fab.performClick();
    }


    protected void animateButtons() {
        // The Handler is created on the calling UI thread, so the posted runnables run there.
        Handler handler = new Handler();
        int delay = 0;

        // Every child starts invisible so none shows before its own slide-in. The i-th child then
        // starts at 50*i ms; for example, the third child starts at 100 ms.
        for (int i = 0; i < _actions_container.getChildCount(); i++) {
            final View child = _actions_container.getChildAt(i);
            child.setAlpha(0);
        }
        delay = 0;
        // each button slides in 50 ms after the previous one
        for (int i = 0; i < _actions_container.getChildCount(); i++) {
            final View child = _actions_container.getChildAt(i);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Failures are swallowed, for example when the fragment has been detached
                    // before the delayed post runs.
                    try {
                        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
                        child.startAnimation(a);
                        child.setAlpha(1);
                    } catch (Exception ex) {

                    }
                }
            }, delay);
            delay += 50;
        }
    }


}
