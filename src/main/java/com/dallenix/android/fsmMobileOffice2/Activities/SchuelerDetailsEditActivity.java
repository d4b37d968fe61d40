/*
 * Edit screen for a student's contact data: each EditText in the layout passed to the base
 * constructor is paired with one getter and one setter of a SchuelerDetailsEditController.
 * bindViews copies the controller's values into the fields and the three extra-field labels from
 * SettingsGeneral into their TextViews. The watchers attached in initViews push every edit back
 * through the matching setter. Both directions bracket their controller calls with beginUpdate and
 * endUpdate. The controller comes from createController or, after a state restore, from the base
 * class's restored _controller, and onCreate keeps the typed reference in step with it.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.SchuelerDetailsEditController;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;

public class SchuelerDetailsEditActivity extends DetailsActivity {
    
    public SchuelerDetailsEditActivity() {
        // The layout id goes to the base class, which presumably inflates it; every findViewById
        // below relies on these ids existing in that layout.
        super(R.layout.details_schuelerdaten_edit);
    }

    /**
     * Typed reference to the same object as the base class's controller, so the field-specific
     * getters and setters can be called without casting each time. The watchers and bindViews all
     * dereference it, so it must be set before any of them runs.
     */
    SchuelerDetailsEditController _specificController;

    /**
     * Erstellen der Activity. Init Controller.
     *
     * Nach einem Restore wird der wiederhergestellte Controller
     * als konkrete Klasse übernommen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apart from this branch, the field is filled only in createController. When the base
        // class restored the controller from saved state, it is taken from _controller here
        // instead.
        if (_restoredFromStateSaver)
        {
            // The downcast throws ClassCastException if the restored controller is of any other
            // type.
            _specificController = (SchuelerDetailsEditController) _controller;
        }
    }

    @Override
    protected IDetailsController createController() {
        // The new instance is both kept here and returned to the base class, so both hold the same
        // object and see the same edits.
        _specificController = new SchuelerDetailsEditController();
        return _specificController;
    }
    
    @Override
    protected void initViews() {
        // One watcher per field. Only afterTextChanged does work, once the Editable already holds
        // its new content; the other two callbacks are required by the interface and stay empty.
        // The setter always receives the whole current text of the field, not just the changed
        // characters.
        TextWatcher textWatcherName = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setName(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };
        
        // Same pattern as the name watcher, writing the field's text through setVornamen.
        TextWatcher textWatcherVorname = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setVornamen(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };
        
        TextWatcher textWatcherStrasse = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setStrasse(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };
        
        TextWatcher textWatcherOrt = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setOrt(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };
        
        // The field with the plain Telefon id maps to the private number, so its getter and setter
        // are getTelefonPrivat and setTelefonPrivat.
        TextWatcher textWatcherTelefon = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setTelefonPrivat(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };
        
        // The company and mobile fields follow with their own setters, setTelefonFirma and
        // setTelefonMobil.
        TextWatcher textWatcherTelefonFirma = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setTelefonFirma(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };
        
        TextWatcher textWatcherMobil = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setTelefonMobil(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };
        
        TextWatcher textWatcherEmail = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setEmail(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };

        // The three extra fields are tied to their setters by position only. Their visible labels
        // come from SettingsGeneral in bindViews, so changing a label does not change which setter
        // stores the value.
        TextWatcher textWatcherZusatzfeld1 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setZusatzfeld1(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };

        TextWatcher textWatcherZusatzfeld2 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setZusatzfeld2(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };

        TextWatcher textWatcherZusatzfeld3 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    _specificController.beginUpdate();
                    _specificController.setZusatzfeld3(s.toString());
                } finally {
                    _specificController.endUpdate();
                }
            }
        };
        
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditName)).addTextChangedListener(textWatcherName);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditVorname)).addTextChangedListener(textWatcherVorname);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditStrasse)).addTextChangedListener(textWatcherStrasse);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditOrt)).addTextChangedListener(textWatcherOrt);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditTelefon)).addTextChangedListener(textWatcherTelefon);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditTelefonFirma)).addTextChangedListener(textWatcherTelefonFirma);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditMobil)).addTextChangedListener(textWatcherMobil);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditEmail)).addTextChangedListener(textWatcherEmail);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditZusatzfeld1)).addTextChangedListener(textWatcherZusatzfeld1);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditZusatzfeld2)).addTextChangedListener(textWatcherZusatzfeld2);
        ((EditText) findViewById(R.id.editTextSchuelerDetailsEditZusatzfeld3)).addTextChangedListener(textWatcherZusatzfeld3);
    }

    /**
     * Empty: this screen changes no view visibility at this step.
     */
    @Override
    protected void setVisibilities() {

    }

    /**
     * Fills the form from the controller. If the watchers from initViews are already attached,
     * each setText below fires afterTextChanged, which hands the same value straight back to the
     * controller's setter. Those inner beginUpdate and endUpdate pairs then run nested inside the
     * outer pair opened here.
     */
    @Override
    protected void bindViews() {
        // Opened before the first setText, so every field write, and any watcher it triggers,
        // falls inside one bracket.
        _specificController.beginUpdate();

        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditName)).setText(_specificController.getName());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditVorname)).setText(_specificController.getVornamen());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditStrasse)).setText(_specificController.getStrasse());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditOrt)).setText(_specificController.getOrt());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditTelefon)).setText(_specificController.getTelefonPrivat());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditTelefonFirma)).setText(_specificController.getTelefonFirma());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditMobil)).setText(_specificController.getTelefonMobil());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditEmail)).setText(_specificController.getEmail());

        ((TextView)findViewById(R.id.textViewSchuelerDetailsEditZusatzfeld1Label)).setText(SettingsGeneral.getInstance().getBeschriftungZusatzfeld1());
        ((TextView)findViewById(R.id.textViewSchuelerDetailsEditZusatzfeld2Label)).setText(SettingsGeneral.getInstance().getBeschriftungZusatzfeld2());
        ((TextView)findViewById(R.id.textViewSchuelerDetailsEditZusatzfeld3Label)).setText(SettingsGeneral.getInstance().getBeschriftungZusatzfeld3());

        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditZusatzfeld1)).setText(_specificController.getZusatzfeld1());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditZusatzfeld2)).setText(_specificController.getZusatzfeld2());
        ((EditText)findViewById(R.id.editTextSchuelerDetailsEditZusatzfeld3)).setText(_specificController.getZusatzfeld3());

        // Closes the pair opened at the top; it must stay the last controller call so all field
        // and label writes happen within the bracket.
        _specificController.endUpdate();
    }

}
