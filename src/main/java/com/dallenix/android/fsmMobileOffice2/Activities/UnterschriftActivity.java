/*
 * Captures a signature on a DrawView sized as a 157:44 strip, and shows an optional balance line
 * and a signature text whose "ansehen" words link to the training record. The controller is loaded
 * either from an existing Unterschrift passed in the Intent or from performance, student and class
 * ids. When the back key is released, a non-empty drawing is PNG-encoded into the controller and
 * returned as the result together with two flags that record whether the training record was
 * opened. If the "Store" extra is set, the user is first asked whether to save.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Controller.UnterschriftActivityController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Views.DrawView;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * <p>
 * Activity für die Unterschriftenzeichnung
 */

public class UnterschriftActivity extends CommonActivity
{
    // global für Fehlermeldungen
    private static final String TAG = "UnterschriftActivity";

    /**
     * Created fresh in each onCreate and loaded by one of its two initData overloads.
     */
    private UnterschriftActivityController _controller;
    private DrawView _drawViewUnterschrift;
    /**
     * Taken from the "Store" extra; decides whether releasing the back key asks before saving.
     */
    private boolean _storeOnExit = false;
    /**
     * Set on any tap on the signature text, even when offline.
     */
    private boolean _ausbildungsnachweisVisited = false;
    /**
     * Set only when a tap actually started AusbildungsnachweisActivity.
     */
    private boolean _ausbildungsnachweisChecked = false;

    /**
     * Methode wird beim Erzeugen der Activity aufgerufen
     * @param savedInstanceState = Statedaten
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Parameter
        int height;
        int width;


        super.onCreate(savedInstanceState);

        setContentView(R.layout.unterschrift);

        loadToolbar();

        // Screens larger than size 3 are locked to their current orientation and use the current
        // width. Smaller screens are forced to landscape, and when they are in portrait the
        // current height is used as the width the landscape strip will have.
        if (SettingsDevice.getInstance().getScreenSize() > 3)
        {
            setRequestedOrientation(Global.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE?
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            width = getResources().getDisplayMetrics().widthPixels;
        }
        else
        {
            if (Global.getScreenOrientation(this) != Configuration.ORIENTATION_LANDSCAPE)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                width = getResources().getDisplayMetrics().heightPixels;
            }
            else
            {
                width = getResources().getDisplayMetrics().widthPixels;
            }
        }

        // Parameter
        _storeOnExit = getIntent().getBooleanExtra("Store", false);
        String text = getIntent().getStringExtra("UnterschriftText");
        double saldo = getIntent().getDoubleExtra("Saldo", 0);
        String fidLeistung = getIntent().getStringExtra("LeistungId");
        String fidSchueler = getIntent().getStringExtra("Fidschueler");
        String fidKlasse = getIntent().getStringExtra("Fidklasse");

        // Breite je nach Bildschirmgröße verkleinern
        width -= SettingsDevice.getInstance().getScreenSize() >= 2? 50: 10;

        // Höhe im Verhältnis 44:157 anpassen
        height = width * 44 / 157;

        // Layoutparameter anpassen
        LinearLayout layout = (LinearLayout) findViewById(R.id.llayUnterschrift);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(layoutParams);
        layout.requestLayout();

        // Unterschriftsanzeigefeld
        _drawViewUnterschrift = (DrawView)findViewById(R.id.drawViewUnterschrift);
        _drawViewUnterschrift.setFocusable(true);

        // A Parcelable Unterschrift in the extras means an existing signature is being edited.
        Unterschrift unterschrift = getIntent().getExtras().getParcelable("Unterschrift");

        TextView textViewSaldo = findViewById(R.id.textViewUnterschriftSaldo);

        // A positive saldo is an amount owed and is shown in red. A negative one is shown as
        // credit with its sign flipped, so -12.5 appears as Guthaben of 12.5. Zero sets no text.
        if (saldo > 0)
        {
            textViewSaldo.setText(String.format(Locale.GERMAN, "Saldo: %s", Global.getCurrencyString(saldo)));
            textViewSaldo.setTextColor(Color.RED);
        }
        else if (saldo < 0)
        {
            textViewSaldo.setText(String.format(Locale.GERMAN, "Guthaben: %s", Global.getCurrencyString(-saldo)));
        }

        // The line is hidden when saldo equals Double.MIN_VALUE, when the SchuelerSaldoSichtbar
        // right is not granted, or when the setting for showing the balance at signature capture
        // is off.
        textViewSaldo.setVisibility(saldo == Double.MIN_VALUE ||
                !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.SchuelerSaldoSichtbar) ||
                !SettingsDevice.getInstance().isSaldoVisibleAtUnterschriftenerfassung() ? View.INVISIBLE : View.VISIBLE);

        // Controller
        _controller = new UnterschriftActivityController();

        // Daten laden
        if (unterschrift != null)
        {
            // Unterschrift mit Daten laden für Änderungen schon bestehender Unterschriften
            _controller.initData(unterschrift);
        }
        else
        {
            // Daten neu anlegen/nutzen vorhandene Unterschrift
            _controller.initData(fidLeistung, fidSchueler, fidKlasse);
        }

        // Unterschrift vorhanden, dann anzeigen
        if (_controller.unterschriftExists() && _controller.getBitmap() != null)
        {
            _drawViewUnterschrift.drawBitmap(_controller.getBitmap());
        }

        // Unterschriftentext
        TextView txtText = (TextView) findViewById(R.id.textViewUnterschriftText);

        // A non-blank "UnterschriftText" extra overrides the text supplied by the controller.
        if (Global.isNullOrBlank(text))
        {
            txtText.setText(_controller.getUnterschriftText());
        }
        else
        {
            txtText.setText(text);
        }

        // Every occurrence of "ansehen" becomes a link built from this scheme prefix plus the
        // matched word.
        Linkify.addLinks(txtText, Pattern.compile("ansehen"), "fsmandroid.ausbildungsnachweis://");

        // Tapping anywhere on the text shows an offline notice when there is no network. Otherwise
        // it opens the training record with the student and class ids, passing "" in place of
        // null.
        txtText.setOnClickListener(view ->
        {
            if (!Global.getNetworkConncted(this))
            {
                new AlertDialog.Builder(this).setMessage(R.string.ausbildungsnachweis_offline)
                        .setNeutralButton(getString(R.string.msgBoxButtonOk), null).create().show();
            }
            else
            {
                Intent intent = new Intent(this, AusbildungsnachweisActivity.class);
                intent.putExtra("Fidschueler", fidSchueler == null? "": fidSchueler);
                intent.putExtra("Fidklasse", fidKlasse == null? "": fidKlasse);

                startActivity(intent);

                _ausbildungsnachweisChecked = true;
            }

            _ausbildungsnachweisVisited = true;
        });
    }

    /**
     * Methode zum Erzeugen des Options Menus
     * @param menu = zu füllendes Menü
     * @return = true für erfolgreiche Erzeugung
     * @see Activity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflate = getMenuInflater();

        // Inflate the menu; this adds items to the action bar if it is present.
        inflate.inflate(R.menu.unterschrift_optionsmenu, menu);

        return true;
    }

    /**
     * Methode bei Klick auf Menüeintrag
     * @param item = MenuItem des Menüs
     * @return = true für erfolgreichen Aufruf
     * @see Activity#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Aktion gemäß MenuItemId bestimmen
        if (item.getItemId() == R.id.menuitem_unterschrift_reset)
        {
            // Clears only the drawing; the controller's data is replaced only when the back key is
            // released.
            _drawViewUnterschrift.clear();
        }

        // Returns true for every item, including ones not matched above.
        return true;
    }

    /**
     * Methode beim Druck des Zurück-Buttons
     * @see Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Methode beim Loslassen einer Taste auf dem Gerät
     * @param keyCode = KeyCode der Taste
     * @param event = KeyEvent der Taste
     * @return = true für erfolgreichen Aufruf
     * @see Activity#onKeyUp(int, KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Intent intent;

        switch (keyCode)
        {
            // With an empty drawing, the result is RESULT_OK with an Intent carrying no extras.
            // With a drawing, the PNG bytes are stored in the controller first; PNG is lossless,
            // so the quality value 100 does not change the output.
            case KeyEvent.KEYCODE_BACK:
                intent = new Intent();

                // Testen ob überhaupt Daten bestehen
                if (!_drawViewUnterschrift.isVirgin())
                {
                    _controller.setBitmapData(_drawViewUnterschrift.toByteArray(Bitmap.CompressFormat.PNG, 100));

                    // Unterschriftdaten als Extra übergeben
                    intent.putExtra("Unterschrift", _controller.getUnterschrift());
                    intent.putExtra("AusbildungsnachweisVisited", _ausbildungsnachweisVisited);
                    intent.putExtra("AusbildungsnachweisChecked", _ausbildungsnachweisChecked);

                    // Sollen die Daten gespeichert werden, wird vorher nachgefragt
                    if (_storeOnExit)
                    {
                        new AlertDialog.Builder(this)
                                .setMessage(getText(R.string.details_question_store))
                                .setCancelable(true)
                                .setPositiveButton(getText(R.string.yes),
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                try
                                                {
                                                    // Datensicherung und Activity beenden
                                                    _controller.store();

                                                    setResult(Activity.RESULT_OK, intent);
                                                    finish();
                                                }
                                                catch (Exception exc)
                                                {
                                                    Log.e(TAG, Global.getExceptionString(exc));
                                                }
                                            }
                                        })
                                .setNegativeButton(getText(R.string.no),
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }
                                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener()
                                {
                                    public void onCancel(DialogInterface dialog)
                                    {
                                    }
                                })
                                .show();

                        // Consuming the key here keeps the code below from finishing the activity
                        // while the question is still open.
                        return true;
                    }
                }

                // Ergebnis zurücksenden und Activity beenden
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
        }

        // Also reached right after finish() in the paths above, so the default key handling still
        // runs.
        return super.onKeyUp(keyCode, event);
    }
}
