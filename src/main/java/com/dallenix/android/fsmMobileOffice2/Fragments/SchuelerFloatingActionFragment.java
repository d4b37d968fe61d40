/*
 * Floating action menu for one student. It holds the student's id, hides the buttons that the
 * device settings do not allow, and on a tap opens the matching "new" screen with the id in a
 * Bundle under "SchuelerId". The id is set by newInstance, written out in onSaveInstanceState and
 * read back in onCreate, so taps after a recreation still refer to the same student.
 */
package com.dallenix.android.fsmMobileOffice2.Fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

public class SchuelerFloatingActionFragment extends FloatingActionFragment {

    /**
     * Stays 0 until setSchuelerId or a restore sets it, and onClick sends whatever value it holds.
     */
    private int _schuelerId;
    /**
     * The id lives in a field and is kept in the saved instance state, so a recreated fragment
     * sends the same SchuelerId.
     */
    public static SchuelerFloatingActionFragment newInstance(int id) {
        SchuelerFloatingActionFragment instance = new SchuelerFloatingActionFragment();
        instance.setSchuelerId(id);

        return instance;
    }

    public void setSchuelerId(int id) {
        _schuelerId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field is the fallback, so a state Bundle without the key leaves the id
            // unchanged.
            _schuelerId = savedInstanceState.getInt("SchuelerFloatingActionFragment.SchuelerId", _schuelerId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SchuelerFloatingActionFragment.SchuelerId", _schuelerId);
    }

    @Override
    protected void initActionButtons(View view) {
        super.initActionButtons(view);
        // The Sonstiges button is hidden for every student, whatever the settings.
        final Button buttonSonstiges = (Button) view.findViewById(R.id.buttonSonstiges);
        buttonSonstiges.setVisibility(View.GONE);
        final boolean isLeistungErfassenEnabled =
                SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.LeistungenErfassen);

        // Without the LeistungenErfassen permission six buttons are hidden, but the Termin button
        // stays visible, so an appointment can still be created.
        if (!isLeistungErfassenEnabled) {
            final Button buttonFahrstunde = (Button) view.findViewById(R.id.buttonFahrstunde);
            final Button buttonTheoriestunde = (Button) view.findViewById(R.id.buttonTheoriestunde);
            final Button buttonGebuehr = (Button) view.findViewById(R.id.buttonGebuehr);
            final Button buttonZahlung = (Button) view.findViewById(R.id.buttonZahlung);
            final Button buttonPruefung = (Button) view.findViewById(R.id.buttonPruefung);
            final Button buttonBemerkung = (Button) view.findViewById(R.id.buttonBemerkung);


            buttonBemerkung.setVisibility(View.GONE);
            buttonFahrstunde.setVisibility(View.GONE);
            buttonGebuehr.setVisibility(View.GONE);
            buttonPruefung.setVisibility(View.GONE);
            buttonTheoriestunde.setVisibility(View.GONE);
            buttonZahlung.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap gets a fresh Bundle that carries only the student id, and every branch passes
        // request code 0.
        Bundle bundle = new Bundle();
        bundle.putInt("SchuelerId", _schuelerId);
        final int viewId = view.getId();
        // Each button id maps to one action string; a view id that is not listed, such as
        // buttonSonstiges, falls through and nothing opens.
        if (viewId == R.id.buttonFahrstunde) {
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_NEW", bundle);
        } else {
            if (viewId == R.id.buttonTheoriestunde) {
                openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_THEORIESTUNDE_NEW", bundle);
            } else {
                if (viewId == R.id.buttonTermin) {
                    openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_NEW", bundle);
                } else {
                    if (viewId == R.id.buttonGebuehr) {
                        openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_GEBUEHR_NEW", bundle);
                    } else {
                        if (viewId == R.id.buttonZahlung) {
                            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_ZAHLUNG_NEW", bundle);
                        } else {
                            if (viewId == R.id.buttonPruefung) {
                                openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_NEW", bundle);

                            } else {
                                if (viewId == R.id.buttonBemerkung) {
                                    openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_BEMERKUNG_NEW", bundle);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
