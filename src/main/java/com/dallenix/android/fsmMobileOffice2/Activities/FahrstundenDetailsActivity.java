/*
 * Edits one driving lesson record on a single form. The FahrstundenDetailsController holds the
 * record, and the activity moves values between the views and that controller. This class creates
 * the controller and fills it from the launching intent in initialize. It wires listeners in
 * initViews, copies controller values into the views in bindViews, and shows or hides fields by
 * settings in setVisibilities. Signing runs a background validation and then opens a separate
 * signature screen, whose result comes back under request code 2; student selection comes back
 * under request code 0. After a successful store, the end time and date are kept so the next new
 * lesson on this screen starts where the last one ended.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.controls.NumberPickerDialog;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.FahrstundenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Inhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.NumberPickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.TimePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;

import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as the controller's invalidation listener, so beforeUnterschriftInvalidated can
 * warn the user while the lesson is still signed.
 */
public class FahrstundenDetailsActivity extends LeistungDetailsActivity implements FahrstundenDetailsController.OnUnterschriftInvalidatedListener {

    /**
     * Date parts of the lesson start, cached by bindViews or the date picker. _month is zero-based
     * as in Calendar.MONTH, and onStoreSuccessful rebuilds _lastDate from these three.
     */
    private int _year;
    private int _month;
    private int _day;
    /**
     * Start and end of the lesson. _timeStart seeds the time picker in showDialogFragment, so it
     * has to be set by bindViews or by state restore before that dialog opens.
     */
    private Time _timeStart, _timeEnd;
    /**
     * End time of the last lesson stored on this screen. In Create mode, initViews starts the next
     * lesson from it instead of from the current time, and it survives rotation through
     * onSaveInstanceState.
     */
    private Time _lastTimeEnd;
    /**
     * Duration in minutes, used as the starting value of the duration picker.
     */
    private int _duration;
    /**
     * Date of the last stored lesson, used together with _lastTimeEnd as the default for the next
     * new lesson.
     */
    private Date _lastDate;
    /**
     * The same object as the base class's controller, kept with its concrete type so calls
     * specific to driving lessons need no cast.
     */
    private FahrstundenDetailsController _specificController;
    /**
     * Requested screen orientation recorded before the signature screen opens and put back when it
     * returns; -1 means nothing was recorded.
     */
    private int _orientationBeforeUnterschrift = -1;
    private static final Object _lock = new Object();
    private boolean _createPruefung = false;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Passes this screen's layout resource to the base class.
     */
    public FahrstundenDetailsActivity() {
        super(R.layout.details_fahrstunde);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When the base class reports a restore, _controller is cast back to its concrete type.
        // The cached times, the orientation and the listener registration are not part of the
        // controller, so they are read from the bundle before initGUI runs.
        if (_restoredFromStateSaver) {
            _specificController = (FahrstundenDetailsController) _controller;
            _timeStart = savedInstanceState.getParcelable("timeStart");
            _timeEnd = savedInstanceState.getParcelable("timeEnd");
            _lastTimeEnd = savedInstanceState.getParcelable("lastTimeEnd");
            long timeInMillis = savedInstanceState.getLong("lastDate");
            // getLong returns 0 for an absent key, and onSaveInstanceState writes lastDate only
            // when it is non-null, so 0 maps back to null.
            _lastDate = timeInMillis != 0 ? new Date(timeInMillis) : null;
            _orientationBeforeUnterschrift = savedInstanceState.getInt("orientationBeforeUnterschrift");
            // Registers this new activity instance as the listener, because onDestroy clears the
            // registration whenever an instance goes away.
            _specificController.setOnUnterschriftInvalidatedListener(this);
            initGUI();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes focus away from the Inhalt auto-complete field and gives it to a dummy layout on
        // every resume, so the field does not start out focused. Both lookups are null-checked in
        // case the views are absent.
        AutoCompleteTextViewExtended inhalt = findViewById(R.id.autoCompleteTextViewDetailsFahrstundeInhalt);
        if (inhalt != null) {
            inhalt.clearFocus();
        }
        LinearLayout layoutDummy = findViewById(R.id.llayFocusDummy);
        if (layoutDummy != null) {
            layoutDummy.requestFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // These five keys are read back in onCreate only when the base class reports a restore.
        // lastDate is skipped when null and decoded from 0 on the way back.
        savedInstanceState.putInt("orientationBeforeUnterschrift", _orientationBeforeUnterschrift);
        if (_lastDate != null)
            savedInstanceState.putLong("lastDate", _lastDate.getTime());
        savedInstanceState.putParcelable("lastTimeEnd", _lastTimeEnd);
        savedInstanceState.putParcelable("timeEnd", _timeEnd);
        savedInstanceState.putParcelable("timeStart", _timeStart);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaches the activity so the controller no longer calls back into an instance that is
        // being destroyed.
        _specificController.setOnUnterschriftInvalidatedListener(null);
        super.onDestroy();
    }

    @Override
    protected IDetailsController createController() {
        // Builds the concrete controller and registers this activity before returning it, so
        // invalidation callbacks reach the activity from the first edit on.
        _specificController = new FahrstundenDetailsController();
        _specificController.setOnUnterschriftInvalidatedListener(this);
        return _specificController;
    }


    @Override
    protected void initialize() {
        super.initialize();

        // The termin and the student are applied inside one beginUpdate/endUpdate pair. When the
        // intent lacks either extra, -1 is passed on to the controller.
        _specificController.beginUpdate();

        int terminId = getIntent().getIntExtra("TerminId", -1);
        _specificController.setDataFromTermin(terminId);

        int schuelerId = getIntent().getIntExtra("SchuelerId", -1);
        _specificController.setSchueler(schuelerId);

        _specificController.endUpdate();

        // A lesson that is already billed still opens, but the user sees a warning, and
        // setVisibilities disables the duration and the lesson type for it.
        if (_specificController.getFahrstunde().getLeistung().abgerechnet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.setMessage(getString(R.string.leistung_abgerechnet))
                    .setNeutralButton(getString(R.string.msgBoxButtonOk), null)
                    .setTitle(getString(R.string.leistung_abgerechnet_title))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create();

            dialog.show();
        }
    }

    @Override
    protected void initViews() {

        try {
            // One listener serves every spinner and dispatches on the spinner's view id. Each
            // change is written to the controller inside a beginUpdate/endUpdate pair.
            _itemSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    _specificController.beginUpdate();
                    if (parent.getId() == R.id.spinnerDetailsFahrstundeFahrlehrer) {
                        DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
                        _specificController.setFahrlehrer((Fahrlehrer) adapter.getItem(position));
                    } else if (parent.getId() == R.id.spinnerDetailsFahrstundeFahrzeug) {
                        DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
                        _specificController.setFahrzeug((Fahrzeug) adapter.getItem(position));
                    } else if (parent.getId() == R.id.spinnerDetailsFahrstundeBegleitfahrzeug) {
                        DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
                        _specificController.setBegleitfahrzeug((Fahrzeug) adapter.getItem(position));
                    } else if (parent.getId() == R.id.spinnerDetailsFahrstundeFahrstundenart) {
                        DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
                        _specificController.setFahrstundenart((Fahrstundenart) adapter.getItem(position));
                        // A lesson counts as an exam drive when its type guid matches the
                        // Pruefungsfahrt type, compared case-insensitively. The exam block is
                        // shown only if exam results are also captured, which is the same test
                        // setVisibilities makes.
                        boolean isPruefungsfahrt = Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt).getGuid().equalsIgnoreCase(_specificController.getFidFahrstundenart());
                        FahrstundenDetailsActivity.this.findViewById(R.id.llayPruefungsfahrt).setVisibility(isPruefungsfahrt && SettingsGeneral.getInstance().pruefergebnisErfassen() ? View.VISIBLE : View.GONE);
                        // Only new lessons get the exam duration, so choosing the exam type on an
                        // existing lesson keeps its stored duration. The Dauer button text is set
                        // directly because bindViews is not called here.
                        if ((getEditMode() == DetailsController.EditMode.Create) && isPruefungsfahrt) {
                            _specificController.setDauerForPruefungsfahrt();
                            ((Button) findViewById(R.id.buttonDetailsFahrstundeDauer)).setText(Global.getIntString(_specificController.getDauer()));
                        }
                    } else if (parent.getId() == R.id.spinnerDetailsPruefungFahrenGrundaufgaben) {
                        DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
                        // A null item leaves the stored driving result unchanged.
                        if (adapter.getItem(position) != null)
                            _specificController.setPruefergebnis(((Pruefergebnis) adapter.getItem(position)).getKennung());
                    } else if (parent.getId() == R.id.spinnerDetailsPruefungAbfahrtkontrolle) {
                        DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
                        CheckBox checkBox = findViewById(R.id.checkBoxDetailsPruefungAbfahrtkontrolle);
                        // The departure-check result is kept only while its check box is ticked;
                        // otherwise it is set to null, so an unticked box never carries a result.
                        if (adapter.getItem(position) != null && checkBox.isChecked())
                            _specificController.setPruefergebnisAbfahrtkontrolle(((Pruefergebnis) adapter.getItem(position)).getKennung());
                        else
                            _specificController.setPruefergebnisAbfahrtkontrolle(null);
                    }
                    _specificController.endUpdate();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

            // Each text watcher below passes the field's whole text to the controller after every
            // change, so the controller holds the current value. The two empty callbacks are
            // required by the interface.
            TextWatcher textWatcherKM = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    _specificController.beginUpdate();
                    _specificController.setKilometer(s.toString());
                    _specificController.endUpdate();
                }
            };

            TextWatcher textWatcherInhalt = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    _specificController.beginUpdate();
                    _specificController.setInhalt(s.toString());
                    _specificController.endUpdate();
                }
            };

            TextWatcher textWatcherBemerkung = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    _specificController.beginUpdate();
                    _specificController.setBemerkung(s.toString());
                    _specificController.endUpdate();
                }
            };

            TextWatcher textWatcherScheckNr = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    _specificController.beginUpdate();
                    _specificController.setScheckNr(s.toString());
                    _specificController.endUpdate();
                }
            };

            // Typing an examiner name stores the raw text through setPruefer. Picking a suggestion
            // in itemClickListenerPruefer stores the Pruefer object instead.
            TextWatcher textWatcherPruefer = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    _specificController.beginUpdate();
                    _specificController.setPruefer(s.toString());
                    _specificController.endUpdate();
                }
            };

            // A picked suggestion passes the Inhalt object, whereas the watcher passes plain text.
            // This call is made without a beginUpdate/endUpdate pair.
            AdapterView.OnItemClickListener itemClickListenerInhalt = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
                    _specificController.setInhalt((Inhalt) adapter.getItem(position));
                }
            };

            AdapterView.OnItemClickListener itemClickListenerPruefer = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DataObjectAdapter adapter = (DataObjectAdapter) parent.getAdapter();
                    _specificController.setPruefer((Pruefer) adapter.getItem(position));
                }
            };

            CheckBox checkBoxAbfahrtkontrolle = findViewById(R.id.checkBoxDetailsPruefungAbfahrtkontrolle);
            // This handler records the flag and shows or hides the result spinner; INVISIBLE keeps
            // the spinner's space in the layout. It does not touch the stored result, which the
            // spinner listener adjusts on its next selection event.
            checkBoxAbfahrtkontrolle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    _specificController.setAbfahrtkontrolle(isChecked);
                    Spinner spinnerAbfahrtkontrolle = findViewById(R.id.spinnerDetailsPruefungAbfahrtkontrolle);
                    spinnerAbfahrtkontrolle.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                }
            });

            // Both exam-result spinners are filled from the same getPruefergebnisse list.
            // bindViews later selects entries in these spinners by Guid or by Kennung.
            this.initSpinner(R.id.spinnerDetailsFahrstundeFahrlehrer, _specificController.getFahrlehrerList(), "ListItemName", true);
            this.initSpinner(R.id.spinnerDetailsFahrstundeFahrstundenart, _specificController.getFahrstundenartenList(), "Bezeichnung", false);
            this.initSpinner(R.id.spinnerDetailsFahrstundeFahrzeug, _specificController.getFahrzeugeList(), "ListItemName", false);
            this.initSpinner(R.id.spinnerDetailsFahrstundeBegleitfahrzeug, _specificController.getBegleitfahrzeugeList(), "ListItemName", true);
            this.initSpinner(R.id.spinnerDetailsPruefungFahrenGrundaufgaben, _specificController.getPruefergebnisse(), "Bezeichnung", true);
            this.initSpinner(R.id.spinnerDetailsPruefungAbfahrtkontrolle, _specificController.getPruefergebnisse(), "Bezeichnung", false);

            // Each auto-complete field gets both a text watcher and an item-click listener, so
            // free text and picked suggestions both reach the controller.
            this.initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsFahrstundeInhalt, _specificController.getInhalteList(), "Bezeichnung", textWatcherInhalt, itemClickListenerInhalt);
            this.initAutoCompleteTextView(R.id.instantAutoCompleteDetailsPruefungPruefer, _specificController.getPrueferList(), "Name", textWatcherPruefer, itemClickListenerPruefer);

            EditText editKM = findViewById(R.id.editTextDetailsFahrstundeKilometer);
            editKM.addTextChangedListener(textWatcherKM);

            EditText editBemerkung = findViewById(R.id.editTextDetailsFahrstundeBemerkung);
            editBemerkung.addTextChangedListener(textWatcherBemerkung);

            EditText editScheckNr = findViewById(R.id.editTextDetailsFahrstundeScheckNr);
            editScheckNr.addTextChangedListener(textWatcherScheckNr);

            Button buttonDauer = findViewById(R.id.buttonDetailsFahrstundeDauer);
            buttonDauer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Id 3 opens the duration picker; showDialogFragment maps the ids to dialogs.
                    showDialogFragment(3);
                }
            });

            Button buttonUnterschrift = findViewById(R.id.buttonDetailsFahrstundeUnterschrift);
            buttonUnterschrift.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The progress dialog is shown right after the validation task starts and is
                    // dismissed in the task's onPostExecute. It is not cancelable, so the form
                    // cannot be used while validation runs.
                    new ValidateBeforeUnterschriftTask().executeParallel();
                    _progressDialog.setCancelable(false);
                    _progressDialog.setMessage(getString(R.string.progress_data_validating));
                    _progressDialog.show();
                }
            });

            Button buttonDatum = findViewById(R.id.buttonDetailsFahrstundeDatum);
            buttonDatum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    FahrstundenDetailsActivity.this.showDialogFragment(0);
                }
            });

            Button buttonZeit = findViewById(R.id.buttonDetailsFahrstundeZeitVon);
            buttonZeit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    FahrstundenDetailsActivity.this.showDialogFragment(1);
                }
            });

            Button buttonSchueler = findViewById(R.id.buttonDetailsFahrstundeSchueler);
            buttonSchueler.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Request code 0 routes the chosen student back to onActivityResult, which
                    // reads its id from the ItemId extra.
                    Intent i = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_SCHUELER");
                    startActivityForResult(i, 0);
                }
            });

            Button buttonDiagrammkarte = findViewById(R.id.buttonDetailsFahrstundeDiagrammkarte);
            buttonDiagrammkarte.setOnClickListener(v -> {
                // Without a selected student the click is ignored; otherwise the student's guid is
                // sent as fidSchueler.
                String schuelerId = _specificController.getSchueler() != null ? _specificController.getSchueler().getGuid() : null;
                if (schuelerId == null)
                    return;

                Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_DIAGRAMMKARTE");
                intent.putExtra("fidSchueler", schuelerId);
                startActivity(intent);
            });

            Button buttonElbe = findViewById(R.id.buttonDetailsFahrstundeElbe);
            buttonElbe.setOnClickListener(v -> {
                // Elbe opens only when a student is set, and it receives the student's guid and
                // the controller's Elbe data.
                if (_specificController.getSchueler() != null)
                    Global.openElbe(FahrstundenDetailsActivity.this, _specificController.getSchueler().getGuid(), _specificController.getElbeSchueler());
            });

            CardView cardViewName = findViewById(R.id.cardViewDetailsFahrstundeName);
            cardViewName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Tapping the name card starts student selection when no student is set. When
                    // one is set, it opens that student's details, provided the id is not
                    // negative; both paths use request code 0.
                    String schuelerGuid = _specificController.getSchueler() != null ? _specificController.getSchueler().getGuid() : null;
                    if (schuelerGuid == null) {
                        final Intent i = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_SCHUELER");
                        startActivityForResult(i, 0);
                    } else {
                        long schuelerId = _specificController.getSchueler() != null ? _specificController.getSchueler().getId() : -1;
                        if (schuelerId > -1)
                            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_SCHUELER_DETAILS", schuelerId);
                    }
                }
            });

            // A hint pointing at the name card that blocks all touches while it is shown. The
            // singleShot id makes the library show it only once.
            ShowcaseView showcaseView = new ShowcaseView.Builder(this)
                    .withMaterialShowcase(com.github.amlcurran.showcaseview.R.drawable.hand, true)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setTarget(new ViewTarget(cardViewName, true))
                    .setOffset((int) getResources().getDimension(R.dimen.showcase_cardviewName_offsetX), 0)
                    .setContentTitle(R.string.showcase_cardViewName_title)
                    .setContentText(R.string.showcase_cardViewName_text)
                    .singleShot(6)
                    .blockAllTouches()
                    .build();
            showcaseView.show();

            CheckBox checkBoxBezahlt = findViewById(R.id.checkBoxDetailsFahrstundeBezahlt);
            // Both check boxes write straight to the controller, without a beginUpdate/endUpdate
            // pair.
            checkBoxBezahlt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    _specificController.setBezahlt(isChecked);
                }
            });

            CheckBox checkBoxGeplant = findViewById(R.id.checkBoxDetailsFahrstundeGeplant);
            checkBoxGeplant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    _specificController.setGeplant(isChecked);
                }
            });

            // Defaults apply only to a new lesson that was neither restored nor filled from a
            // termin, so existing or prefilled values are not overwritten. Normally the start is
            // the current time rounded to a 15-minute step, with the device's default duration.
            if ((getEditMode() == DetailsController.EditMode.Create) && (!_restoredFromStateSaver) && (!_specificController.isDataFromTermin())) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                Time time = CalendarUtils.roundMinute(new Time(hour, minute), 15);
                int duration = SettingsDevice.getInstance().getDefaultFahrstundenDuration();

                // Once a lesson has been stored on this screen, the next one starts at that
                // lesson's end. Its duration is getZeitZumVerbuchen when positive, otherwise the
                // device default. Example: a stored lesson from 14:00 with duration 45 gives a
                // next start of 14:45.
                if (_lastTimeEnd != null) {
                    duration = _specificController.getZeitZumVerbuchen() > 0 ? _specificController.getZeitZumVerbuchen() : SettingsDevice.getInstance().getDefaultFahrstundenDuration();
                    time = _lastTimeEnd;
                }

                // _lastDate takes precedence over today, so consecutive lessons stay on the day of
                // the last stored one.
                _specificController.setDatum(_lastDate != null ? _lastDate : CalendarUtils.getNewCalendar(year, month, day).getTime());
                _specificController.setDauer(duration);
                _specificController.setTimeVon(time);
            }
        } catch (Exception ex) {
            // Any failure while wiring the views is logged and swallowed, which leaves every step
            // after the failing one undone.
            Log.e(TAG, Global.getExceptionString(this, ex));
        }
    }

    @Override
    protected void bindViews() {

        // The setText calls below fire the text watchers from initViews, which write the same
        // values back into the controller inside this outer beginUpdate/endUpdate pair.
        _specificController.beginUpdate();

        // getDateVon and getDateBis carry the start and end. Only the date and start time are
        // displayed, while the end is cached in _timeEnd.
        Calendar calDatumVon = _specificController.getDateVon();
        Calendar calDatumBis = _specificController.getDateBis();

        ((Button) this.findViewById(R.id.buttonDetailsFahrstundeDatum)).setText(Global.StandardDateFormat().format(calDatumVon.getTime()));
        ((Button) this.findViewById(R.id.buttonDetailsFahrstundeZeitVon)).setText(Global.StandardTimeFormat().format(calDatumVon.getTime()));
        ((Button) this.findViewById(R.id.buttonDetailsFahrstundeSchueler)).setText(_specificController.getSchuelerName() != null ? _specificController.getSchuelerName() : this.getString(R.string.select_schueler));
        ((Button) this.findViewById(R.id.buttonDetailsFahrstundeUnterschrift)).setEnabled(!_specificController.getUnterschrieben() && _specificController.unterschriftNeeded());
        ((AutoCompleteTextViewExtended) this.findViewById(R.id.autoCompleteTextViewDetailsFahrstundeInhalt)).setText(_specificController.getInhalt());

        // These caches feed the pickers and onStoreSuccessful. They are refreshed on every bind,
        // so after a bind they match what the views show.
        _year = calDatumVon.get(Calendar.YEAR);
        _month = calDatumVon.get(Calendar.MONTH);
        _day = calDatumVon.get(Calendar.DAY_OF_MONTH);
        _timeStart = new Time(calDatumVon);
        _timeEnd = new Time(calDatumBis);

        _duration = _specificController.getDauer();

        ((TextView) this.findViewById(R.id.textViewDetailsFahrstundeName)).setText(_specificController.getSchuelerName());
        ((EditText) this.findViewById(R.id.editTextDetailsFahrstundeKilometer)).setText(Global.getIntString(_specificController.getKilometer()));
        ((EditText) this.findViewById(R.id.editTextDetailsFahrstundeBemerkung)).setText(_specificController.getBemerkung());
        ((Button) this.findViewById(R.id.buttonDetailsFahrstundeDauer)).setText(Global.getIntString(_specificController.getDauer()));
        ((CheckBox) this.findViewById(R.id.checkBoxDetailsFahrstundeBezahlt)).setChecked(_specificController.isBezahlt());
        ((CheckBox) this.findViewById(R.id.checkBoxDetailsFahrstundeGeplant)).setChecked(_specificController.isGeplant());

        // The exam-result spinner is matched by Kennung, the same key its selection listener
        // stores through setPruefergebnis; the other spinners are matched by Guid.
        this.bindSpinner(R.id.spinnerDetailsFahrstundeFahrlehrer, _specificController.getFidFahrlehrer(), "Guid");
        this.bindSpinner(R.id.spinnerDetailsFahrstundeFahrzeug, _specificController.getFidFahrzeug(), "Guid");
        this.bindSpinner(R.id.spinnerDetailsFahrstundeBegleitfahrzeug, _specificController.getFidBegleitfahrzeug(), "Guid");
        this.bindSpinner(R.id.spinnerDetailsFahrstundeFahrstundenart, _specificController.getFidFahrstundenart(), "Guid");
        this.bindSpinner(R.id.spinnerDetailsPruefungFahrenGrundaufgaben, _specificController.getPruefergebnis(), "Kennung");

        ((AutoCompleteTextViewExtended) this.findViewById(R.id.instantAutoCompleteDetailsPruefungPruefer)).setText(_specificController.getPruefer());

        _specificController.endUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the signature screen opened by ValidateBeforeUnterschriftTask.
        if (requestCode == 2) {
            // Puts back the orientation recorded before the signature screen opened; -1 means none
            // was recorded.
            if (_orientationBeforeUnterschrift > -1)
                setRequestedOrientation(_orientationBeforeUnterschrift);

            // A missing intent or missing extras are tolerated. Each value is applied only when
            // its key is present, and a signature only when one is returned.
            Bundle bundle = data != null ? data.getExtras() : null;
            Unterschrift unterschrift = null;

            if (bundle != null) {
                if (bundle.containsKey("AusbildungsnachweisVisited"))
                    _specificController.setAusbildungsnachweisVisited(bundle.getBoolean("AusbildungsnachweisVisited"));

                if (bundle.containsKey("AusbildungsnachweisChecked"))
                    _specificController.setAusbildungsnachweisChecked(bundle.getBoolean("AusbildungsnachweisChecked"));

                if (bundle.containsKey("Unterschrift"))
                    unterschrift = bundle.getParcelable("Unterschrift");
            }

            // Once a signature is stored, the button is disabled so the lesson is not signed again
            // from this screen.
            if (unterschrift != null) {
                _specificController.setUnterschrift(unterschrift);
                Button buttonUnterschrift = findViewById(R.id.buttonDetailsFahrstundeUnterschrift);
                buttonUnterschrift.setEnabled(false);
            }
        } else if ((requestCode == 0) && (data != null)) {
            long schuelerId = data.getLongExtra("ItemId", -1);
            _specificController.setSchueler(schuelerId);

            // After the student changes, the visibilities and both vehicle spinners are rebuilt
            // from the controller's current lists, and then bindViews selects every value again.
            this.setVisibilities();

            this.initSpinner(R.id.spinnerDetailsFahrstundeFahrzeug, _specificController.getFahrzeugeList(), "ListItemName", false);
            this.initSpinner(R.id.spinnerDetailsFahrstundeBegleitfahrzeug, _specificController.getBegleitfahrzeugeList(), "ListItemName", true);

            this.bindViews();
        }
    }

    /**
     * Nothing happens after invalidation; the warning is shown beforehand.
     */
    @Override
    public void afterUnterschriftInvalidated() {
    }

    @Override
    public void beforeUnterschriftInvalidated() {
        // The warning appears only while the lesson is still signed; an unsigned lesson gets no
        // dialog.
        if (_specificController.getUnterschrieben()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.setMessage(getString(R.string.unterschrift_ungueltig))
                    .setNeutralButton(getString(R.string.msgBoxButtonOk), null)
                    .setTitle(getString(R.string.unterschrift))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create();

            dialog.show();
        }
    }

    /**
     * Shows one picker by id: 0 for the date, 1 for the start time, 3 for the duration. Any other
     * id shows nothing. Each dialog reports back through one of the listener fields near the end
     * of the class.
     */
    protected void showDialogFragment(int id) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        DialogFragment dialogFragment = null;

        switch (id) {
            case 0:
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
                datePickerDialogFragment.setArguments(_specificController.getDateVon(), _dateSetListener);
                dialogFragment = datePickerDialogFragment;
                break;
            case 1:
                TimePickerDialogFragment timePickerDialogFragment = new TimePickerDialogFragment();
                // The time picker gets a calendar for now with only its hour and minute replaced
                // from _timeStart.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, _timeStart.getHour());
                calendar.set(Calendar.MINUTE, _timeStart.getMinute());
                timePickerDialogFragment.setArguments(calendar, _timeSetListenerStart);
                dialogFragment = timePickerDialogFragment;
                break;
            case 3:
                NumberPickerDialogFragment numberPickerDialogFragment = new NumberPickerDialogFragment();
                // _duration is the starting value, and the spinwertMinuten setting is passed along
                // with it.
                numberPickerDialogFragment.setArguments(_duration, SettingsGeneral.getInstance().spinwertMinuten(), R.string.dialog_numberpicker_dauer, _durationSetListener);
                dialogFragment = numberPickerDialogFragment;
                break;
        }

        // Every dialog is shown under the same fragment tag, dialog.
        if (dialogFragment != null)
            dialogFragment.show(fragmentManager, "dialog");

    }

    @Override
    protected void setVisibilities() {
        // On a billed lesson, the duration and the lesson type cannot be changed.
        boolean abgerechnet = _specificController.getFahrstunde().getLeistung().abgerechnet();
        ((Button) this.findViewById(R.id.buttonDetailsFahrstundeDauer)).setEnabled(!abgerechnet);
        ((Spinner) this.findViewById(R.id.spinnerDetailsFahrstundeFahrstundenart)).setEnabled(!abgerechnet);

        // Each optional field shows or hides its label and its input together. GONE removes both
        // from the layout when the setting is off.
        int visibility = SettingsGeneral.getInstance().schecksAktiv() ? View.VISIBLE : View.GONE;
        TextView labelScheckNr = findViewById(R.id.textViewDetailsFahrstundeScheckNrLabel);
        EditText editScheckNr = findViewById(R.id.editTextDetailsFahrstundeScheckNr);
        labelScheckNr.setVisibility(visibility);
        editScheckNr.setVisibility(visibility);

        visibility = SettingsGeneral.getInstance().bemerkungenBeiFahrstundenErfassen() ? View.VISIBLE : View.GONE;
        TextView labelBemerkung = findViewById(R.id.textViewDetailsFahrstundeBemerkungLabel);
        EditText editBemerkung = findViewById(R.id.editTextDetailsFahrstundeBemerkung);
        labelBemerkung.setVisibility(visibility);
        editBemerkung.setVisibility(visibility);

        visibility = SettingsGeneral.getInstance().kmErfassen() ? View.VISIBLE : View.GONE;
        TextView labelKM = findViewById(R.id.textViewDetailsFahrstundeKilometerLabel);
        EditText editKM = findViewById(R.id.editTextDetailsFahrstundeKilometer);
        labelKM.setVisibility(visibility);
        editKM.setVisibility(visibility);

        visibility = SettingsGeneral.getInstance().inhaltErfassen() ? View.VISIBLE : View.GONE;
        TextView labelInhalt = findViewById(R.id.textViewDetailsFahrstundeInhaltLabel);
        AutoCompleteTextViewExtended editInhalt = findViewById(R.id.autoCompleteTextViewDetailsFahrstundeInhalt);
        labelInhalt.setVisibility(visibility);
        editInhalt.setVisibility(visibility);

        visibility = SettingsGeneral.getInstance().begleitfahrzeugErfassen() ? View.VISIBLE : View.GONE;
        TextView labelBegleitfahrzeug = findViewById(R.id.textViewDetailsFahrstundeBegleitfahrzeugLabel);
        Spinner spinnerBegleitfahrzeug = findViewById(R.id.spinnerDetailsFahrstundeBegleitfahrzeug);
        labelBegleitfahrzeug.setVisibility(visibility);
        spinnerBegleitfahrzeug.setVisibility(visibility);

        visibility = SettingsGeneral.getInstance().planungsfeldErfassen() ? View.VISIBLE : View.GONE;
        CheckBox checkBoxGeplant = findViewById(R.id.checkBoxDetailsFahrstundeGeplant);
        checkBoxGeplant.setVisibility(visibility);

        // Payment can be recorded only when Datapart is off and payments are captured. With cloud
        // sync on, it also requires allowed(ZahlungenNichtErfassen) to be false. Example: sync on
        // and that permission granted hides the box.
        boolean bezahltErfassen = !_specificController.isDatapartAktiv() && SettingsGeneral.getInstance().zahlungErfassen()
                && (!SettingsDevice.getInstance().isCloudSyncActive() ||
                (SettingsDevice.getInstance().isCloudSyncActive() && !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.ZahlungenNichtErfassen)));
        visibility = bezahltErfassen ? View.VISIBLE : View.GONE;
        CheckBox checkBoxBezahlt = findViewById(R.id.checkBoxDetailsFahrstundeBezahlt);
        checkBoxBezahlt.setVisibility(visibility);

        visibility = SettingsDevice.getInstance().diagrammkartenAktiv() ? View.VISIBLE : View.GONE;
        Button buttonDiagrammkarte = findViewById(R.id.buttonDetailsFahrstundeDiagrammkarte);
        buttonDiagrammkarte.setVisibility(visibility);

        Button buttonSchueler = (Button) findViewById(R.id.buttonDetailsFahrstundeSchueler);
        // The student can be changed only on a new lesson.
        buttonSchueler.setEnabled(_specificController.getEditMode() == DetailsController.EditMode.Create);

        Button buttonElbe = (Button) findViewById(R.id.buttonDetailsFahrstundeElbe);
        // The Elbe button needs API level P or higher as well as the Elbe setting.
        visibility = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && (SettingsGeneral.getInstance().isElbeEnabled(_specificController.getElbeEnabled()))) ? View.VISIBLE : View.GONE;
        buttonElbe.setVisibility(visibility);

        // The same exam-drive test as in the type spinner listener, applied here so the exam block
        // matches the stored type.
        boolean isPruefungsfahrt = Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt).getGuid().equalsIgnoreCase(_specificController.getFidFahrstundenart());
        FahrstundenDetailsActivity.this.findViewById(R.id.llayPruefungsfahrt).setVisibility(isPruefungsfahrt && SettingsGeneral.getInstance().pruefergebnisErfassen() ? View.VISIBLE : View.GONE);
    }

    /*
    Listener, die nur in dieser Activity verwendet werden
     */

    protected DatePickerDialog.OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {

            // The picked date replaces the cached parts and the controller's date. The views are
            // bound again only when _restoredFromStateSaverModus is set.
            _year = year;
            _month = month;
            _day = day;

            Calendar cal = CalendarUtils.getNewCalendar(_year, _month, _day);
            _specificController.setDatum(cal.getTime());

            if (_restoredFromStateSaverModus)
                bindViews();
        }
    };

    protected TimePickerDialog.OnTimeSetListener _timeSetListenerStart = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker arg0, int hours, int minutes) {

            // The picked time becomes the new start and is passed to the controller.
            _timeStart = new Time(hours, minutes);
            _specificController.setTimeVon(_timeStart);
            // _timeEnd is derived from the lesson's current duration, and onStoreSuccessful later
            // keeps it as the start for the next new lesson. With a duration of 45, a 14:00 start
            // gives 14:45.
            _timeEnd = _timeStart.addMinutes(_specificController.getDauer());

            if (_restoredFromStateSaverModus)
                bindViews();
        }
    };

    protected NumberPickerDialog.OnNumberSetListener _durationSetListener = new NumberPickerDialog.OnNumberSetListener() {

        @Override
        public void onNumberSet(int number) {
            // The new value also becomes the picker's starting value the next time it opens.
            _duration = number;
            _specificController.setDauer(number);

            if (_restoredFromStateSaverModus)
                bindViews();
        }
    };

    /**
     * Validates the lesson off the UI thread and opens the signature screen only when validate
     * returns null; any other result is a message for the user.
     */
    class ValidateBeforeUnterschriftTask extends ExtendedAsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String result;

            // The flag tells validate whether a new record is being checked.
            result = _specificController.validate(_specificController.getEditMode() == DetailsController.EditMode.Create);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            _progressDialog.dismiss();

            if (result != null)
                notifyUser(result);
            else {
                // The orientation is recorded so onActivityResult can put it back when the
                // signature screen returns under request code 2.
                _orientationBeforeUnterschrift = getRequestedOrientation();
                Bundle bundle = new Bundle();
                // The bundle carries the text to sign, the balance, the Leistung and student ids,
                // the class id and any existing signature.
                bundle.putString("UnterschriftText", _specificController.getUnterschriftText());
                bundle.putDouble("Saldo", _specificController.getSaldo());
                bundle.putString("LeistungId", _specificController.getLeistungGuid());
                bundle.putString("Fidschueler", _specificController.getFahrstunde().getLeistung().getFidschueler());
                bundle.putString("Fidklasse", _specificController.getFidAusbildungsklasse());
                bundle.putParcelable("Unterschrift", _specificController.getUnterschrift());
                openActivity(2, "android.intent.action.fsmMobileOffice2.ACTION_UNTERSCHRIFT", bundle);
                super.onPostExecute(result);
            }
        }
    }

    @Override
    protected boolean notifyUser(boolean finish) {
        if (SettingsGeneral.getInstance().pruefergebnisErfassen()) {
            if (_specificController.createPruefung()) {
                // copy for the dialog listeners, since finish is reset below
                final boolean finishActivity = finish;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getText(R.string.details_question_add_pruefung))
                        .setCancelable(true)
                        .setPositiveButton(
                                getText(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                                        final int id) {
                                        _createPruefung = true;
                                        // The bundle prefills the new exam with this lesson's
                                        // date, time, examiner, results, class and instructor.
                                        // Praxispruefung is true only when a driving result has
                                        // been entered.
                                        Bundle b = new Bundle();
                                        b.putString("datum", Global.StandardDateFormat().format(_specificController.getDatum()));
                                        b.putString("uhrzeit", _specificController.getVon());
                                        b.putString("Pruefer", _specificController.getPruefer());
                                        b.putString("Pruefergebnis", _specificController.getPruefergebnis());
                                        b.putString("PruefergebisAbfahrtkontrolle", _specificController.getPruefergebnisAbfahrtkontrolle());
                                        b.putBoolean("Praxispruefung", !Global.isNullOrBlank(_specificController.getPruefergebnis()));
                                        b.putBoolean("Abfahrtkontrolle", _specificController.getAbfahrtkontrolle());
                                        b.putString("PruefungId", _specificController.getPruefungId());
                                        b.putString("KlassenId", _specificController.getFidAusbildungsklasse());
                                        b.putString("FahrlehrerId", _specificController.getFidFahrlehrer());
                                        openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_NEW", b);
                                        // Calls the base class's onStoreSuccessful directly,
                                        // bypassing this class's override, so on this path
                                        // _lastTimeEnd and _lastDate are not updated and the
                                        // deviating-payment screen is not opened.
                                        FahrstundenDetailsActivity.super.onStoreSuccessful();
                                        if (finishActivity)
                                            FahrstundenDetailsActivity.this.finish();
                                    }
                                });
                builder.setNegativeButton(
                        getText(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                // Declining closes the dialog and finishes only if the caller
                                // asked for it.
                                dialog.cancel();
                                if (finishActivity)
                                    FahrstundenDetailsActivity.this.finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                finish = false;
            }
        }
        return finish;
    }

    @Override
    protected void storeOnBackButton(boolean finish) {
        // Under the same condition that makes notifyUser ask about an exam, finish is forced to
        // false before the base class runs its store.
        finish = (SettingsGeneral.getInstance().pruefergebnisErfassen() && _specificController.createPruefung()) ? false : finish;
        super.storeOnBackButton(finish);
    }

    @Override
    public void onStoreSuccessful() {
        // Remembered for the next new lesson on this screen and read back in initViews.
        _lastTimeEnd = _timeEnd;
        _lastDate = CalendarUtils.getNewCalendar(_year, _month, _day).getTime();
        Button buttonUnterschrift = (Button) this.findViewById(R.id.buttonDetailsFahrstundeUnterschrift);
        // Re-enables the button when the stored lesson is unsigned. Unlike bindViews, this does
        // not check unterschriftNeeded.
        buttonUnterschrift.setEnabled(!_specificController.getUnterschrieben());

        // For a new paid lesson, with both payments and deviating payments captured, the
        // deviating-payment screen opens for the stored Leistung.
        if (SettingsGeneral.getInstance().zahlungErfassen() && SettingsGeneral.getInstance().abweichendeZahlungErfassen() && _specificController.isBezahlt() && (_specificController.getEditMode() == DetailsController.EditMode.Create)) {
            Bundle extras = new Bundle();
            extras.putString("LeistungGuid", _specificController.getGuidLeistung());
            openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_ABWEICHENDE_ZAHLUNG_ERFASSEN", extras);
        }

        super.onStoreSuccessful();
    }

}
