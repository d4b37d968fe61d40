/*
 * Edits a payment's date, student, amount, remark, tax rate, account and Datapart flag, writing
 * each user change straight into a ZahlungDetailsController. initViews attaches the listeners and,
 * for a new payment, seeds today's date and the student id from the intent. bindViews copies the
 * controller's values back into the views inside a beginUpdate/endUpdate bracket. The date is
 * picked through a DatePickerDialogFragment that shares _dateSetListener, and a chosen student
 * comes back through onActivityResult with request code 0. After a successful store, a positive
 * remaining amount triggers a yes/no question; yes runs SteuerfreiVerbuchenTask in the background
 * under a progress dialog before the base success handling and the optional finish.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.ZahlungDetailsController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsbemerkung;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;

import java.util.Calendar;

public class ZahlungDetailsActivity extends LeistungDetailsActivity 
{
	private ZahlungDetailsController _specificController;
	
	/**
	 * Date last shown or picked, kept as Calendar fields with a zero-based month, so that
	 * onCreateDialog can open its picker on that date.
	 */
	private int _year;
	private int _month;
	private int _day;

	/**
	 * Shared by the dialog fragment and by onCreateDialog. It writes the picked date to the
	 * controller and rebinds the views itself only when _restoredFromStateSaverModus is set.
	 */
	protected DatePickerDialog.OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{			
			_year = year;
			_month = monthOfYear;
			_day = dayOfMonth;
			
			// monthOfYear is zero-based like Calendar.MONTH, the same convention initViews uses
			// when it passes the current date to getNewCalendar.
			_specificController.setDatum(CalendarUtils.getNewCalendar(_year, _month, _day).getTime());
			
			if (_restoredFromStateSaverModus)
				bindViews();
		}
	};

	public ZahlungDetailsActivity() 
	{		
		super (R.layout.details_zahlung);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		// After a restore from saved state, the inherited controller is cast and initGUI runs
		// again here.
		if (_restoredFromStateSaver)
		{
			_specificController = (ZahlungDetailsController) _controller;
			initGUI();
		}
	}
		
	@Override
	protected IDetailsController createController()
	{		
		_specificController = new ZahlungDetailsController(this);
		
		return _specificController;
	}

	@Override
	protected void initViews()
	{
		try
		{
			// One listener serves both spinners and tells them apart by view id: the account
			// spinner passes the whole Kassenbuch, while the tax-rate spinner passes only the
			// item's Guid.
			_itemSelectedListener = new AdapterView.OnItemSelectedListener() 
			{
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
				{
					if (parentView.getId() == R.id.spinnerDetailsZahlungKonto)
					{
						DataObjectAdapter adapter = (DataObjectAdapter) parentView.getAdapter();
						_specificController.setKonto((Kassenbuch)adapter.getItem(position));
					}
					else if (parentView.getId() == R.id.spinnerDetailsZahlungSteuersatz)
					{
						DataObjectAdapter adapter = (DataObjectAdapter) parentView.getAdapter();
						_specificController.setSteuersatz(adapter.getItemGuid(position));
					}
				}

				public void onNothingSelected(AdapterView<?> parentView)
				{					
				}
			};
			
			TextWatcher bemerkungWatcher = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start,  int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before,  int count) {}

                @Override
                public void afterTextChanged(Editable s) 
                {                	
                	// Typed remark text and typed amounts both go to the controller as raw strings
                	// inside a beginUpdate/endUpdate bracket.
                	_specificController.beginUpdate();
                	
					_specificController.setBemerkung(s.toString());
					
					_specificController.endUpdate();
                }
            };

            TextWatcher betragWatcher = new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{									
				}
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{										
				}
	
				@Override
				public void afterTextChanged(Editable s) 
				{
					_specificController.beginUpdate();
                	
					_specificController.setBetrag(s.toString());
					
					_specificController.endUpdate();
				}
			};
							
			// Picking a suggestion hands the controller the whole Zahlungsbemerkung object rather
			// than its text, and does so without the beginUpdate bracket that the text watcher
			// uses.
			_itemClickListener = new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
				{						
					DataObjectAdapter adapter = (DataObjectAdapter) parentView.getAdapter();
						
					Zahlungsbemerkung bemerkung = (Zahlungsbemerkung)adapter.getItem(position);
						
					_specificController.setBemerkung(bemerkung);
				}
			};	
			
			EditText editTextBetrag = (EditText) findViewById(R.id.editTextZahlungBetrag);
			
			editTextBetrag.addTextChangedListener(betragWatcher);
			
			initSpinner (R.id.spinnerDetailsZahlungSteuersatz, _specificController.getSteuersaetzeList(), "Bezeichnung", false);
			initSpinner (R.id.spinnerDetailsZahlungKonto, _specificController.getKontenList(), "Bezeichnung", true); 
			initAutoCompleteTextView(R.id.autoCompleteTextViewDetailsZahlungBemerkung, _specificController.getZahlungsbemerkungenList(), "Bemerkung", bemerkungWatcher);
			   
			Button buttonDatum = (Button) findViewById(R.id.buttonDetailsZahlungDatum);

			buttonDatum.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Id 0 is the only case showDialogFragment handles, and it opens the date
					// picker.
					showDialogFragment (0);
				}
			});		
			
			Button selectSchuelerButton = (Button) findViewById(R.id.buttonDetailsZahlungSchueler);
			selectSchuelerButton.setOnClickListener(new Button.OnClickListener() {
	    		@Override
				public void onClick(View v) {
					Intent openSchuelerActivity = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_ALL_SCHUELER");
					
					// Request code 0 routes the chosen student back through onActivityResult.
					startActivityForResult(openSchuelerActivity, 0);
				}
			});
			
			CardView nameCardView = (CardView) findViewById(R.id.cardViewDetailsFahrstundeName);
			nameCardView.setOnClickListener(new CardView.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no student set, the card opens the student picker; with one set, it
					// opens that student's details. Both use request code 0.
					String id = _specificController.getSchueler() != null ? _specificController.getSchueler().getGuid() : null;
					
					if (id == null)
					{
						Intent openUnterrichtActivity = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_SCHUELER");
						
						startActivityForResult(openUnterrichtActivity, 0);
					}
					else
					{						
						// detailsId is -1 only when no student is set, in which case nothing
						// opens.
						long detailsId = _specificController.getSchueler() != null ? _specificController.getSchueler().getId() : -1;
						
						if (detailsId > -1)
							openActivity (0, "android.intent.action.fsmMobileOffice2.ACTION_SCHUELER_DETAILS", detailsId);
					}
				}
			});						

			View checkBoxDatapartzahlung = (CheckBox) findViewById(R.id.checkBoxDatapartzahlung);		
			// The enabled state is set once here from the controller; setVisibilities decides
			// separately whether the box is shown at all.
			checkBoxDatapartzahlung.setEnabled(_specificController.datapartZahlungEnabled());
			
			CompoundButton.OnCheckedChangeListener onDatapartzahlungCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					_specificController.setDatapartzahlung(isChecked);
				}
			};
			
			((CheckBox)checkBoxDatapartzahlung).setOnCheckedChangeListener(onDatapartzahlungCheckedChangeListener);
			
			// Only new payments get defaults: today's date, rebuilt from day, month and year
			// through CalendarUtils, and the student from the SchuelerId extra, which is -1 when
			// the extra is absent.
			if (getEditMode() == DetailsController.EditMode.Create)
			{
				Calendar cal = Calendar.getInstance();				
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int month = cal.get(Calendar.MONTH);
				int year = cal.get(Calendar.YEAR);
				
				_specificController.setDatum(CalendarUtils.getNewCalendar(year, month, day).getTime());
				
				int schuelerId = getIntent().getIntExtra("SchuelerId", -1);
				
				_specificController.setSchueler(schuelerId);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, Global.getExceptionString(ZahlungDetailsActivity.this, e));
		}
	}

	@Override
	protected void bindViews()
	{
		// Setting the texts below fires the text watchers, which call beginUpdate and endUpdate
		// themselves; the outer bracket here encloses all of those programmatic changes.
		_specificController.beginUpdate();
		
		Calendar c = Calendar.getInstance();
		
		c.setTime(_specificController.getDatum());
		
		Button buttonDatum = (Button) findViewById(R.id.buttonDetailsZahlungDatum);
		buttonDatum.setText(Global.StandardDateFormat().format(c.getTime()));
		
		Button buttonSchueler = (Button) findViewById(R.id.buttonDetailsZahlungSchueler);
		buttonSchueler.setText(_specificController.getSchuelerName() != null ? _specificController.getSchuelerName() : getString(R.string.select_schueler));
		
		CheckBox checkBoxDatapartzahlung = (CheckBox) findViewById(R.id.checkBoxDatapartzahlung);				
		checkBoxDatapartzahlung.setChecked(_specificController.getDatapartzahlung());
		
		AutoCompleteTextViewExtended autoCompleteTextViewBemerkung = (AutoCompleteTextViewExtended) findViewById(R.id.autoCompleteTextViewDetailsZahlungBemerkung);				
		autoCompleteTextViewBemerkung.setText(_specificController.getBemerkung());
		
		// The tax-rate spinner is bound only when the setting shows it, matching the visibility
		// rule in setVisibilities.
		if(SettingsGeneral.getInstance().isSteuersatzAuswaehlenVisible())
			bindSpinner(R.id.spinnerDetailsZahlungSteuersatz, _specificController.getSteuersatz(), "Guid");
		
		// The two spinners are matched by different keys: tax rate by Guid and account by
		// Identifier.
		bindSpinner(R.id.spinnerDetailsZahlungKonto, _specificController.getKonto(), "Identifier");
		
		TextView textViewName = (TextView) findViewById(R.id.textViewDetailsZahlungName);
		textViewName.setText(_specificController.getSchuelerName());
		
		EditText editTextBetrag = (EditText) findViewById(R.id.editTextZahlungBetrag);
		editTextBetrag.setText(Global.getDoubleString(_specificController.getBetrag()));				
		
		// Keeps the cached fields in step with the controller's date, so the onCreateDialog picker
		// opens on the date that is shown.
		_year = c.get(Calendar.YEAR);
		_month = c.get(Calendar.MONTH);
		_day = c.get(Calendar.DAY_OF_MONTH);
		
		_specificController.endUpdate();
	}
	
	/**
	 * Only id 0 is known; any other id leaves dFrag null and nothing is shown.
	 */
	protected void showDialogFragment(int id)
	{
		FragmentManager manager = getSupportFragmentManager();
		DialogFragment dFrag = null;

		switch (id) 
		{
			case 0:

				Calendar dateCalendar = Calendar.getInstance();
				
				dateCalendar.setTime(_specificController.getDatum());
				
				DatePickerDialogFragment dateFrag = new DatePickerDialogFragment();
				
				dateFrag.setArguments(dateCalendar, _dateSetListener);
				
				dFrag = dateFrag;
				
				break;
		}
		
		if (dFrag != null)
			dFrag.show(manager, "dialog");
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
			case 0:
				// This picker starts from the cached _year, _month and _day rather than from the
				// controller's date.
				return new DatePickerDialog(this, _dateSetListener, _year, _month, _day);
		}
		
		// Every id other than 0 gets no dialog.
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 0)
		{
			// A picker closed without data keeps the current student; data without an ItemId extra
			// passes -1 to setSchueler.
			if (data != null)
			{
	            long selectedItemId = data.getLongExtra("ItemId", -1);
	
	    		_specificController.setSchueler(selectedItemId);
			}
		}
	}
	
	@Override
	protected void setVisibilities()
	{
		// The remark label and field are shown only when remarks are recorded for payments.
		int visibility = SettingsGeneral.getInstance().bemerkungenBeiZahlungenErfassen() ? View.VISIBLE : View.GONE;
		
		TextView textViewBemerkungLabel = (TextView) findViewById(R.id.textViewDetailsZahlungBemerkungLabel);
		AutoCompleteTextViewExtended autoCompleteTextViewBemerkung = (AutoCompleteTextViewExtended) findViewById(R.id.autoCompleteTextViewDetailsZahlungBemerkung);
		
		textViewBemerkungLabel.setVisibility(visibility);
		autoCompleteTextViewBemerkung.setVisibility(visibility);
		
		boolean steuersatzVisible = SettingsGeneral.getInstance().isSteuersatzAuswaehlenVisible();
		
		visibility = steuersatzVisible ? View.VISIBLE : View.GONE;
		
		TextView textViewSteuersatzLabel = (TextView) findViewById(R.id.textViewDetailsZahlungSteuersatzLabel);
		Spinner spinnerSteuersatz = (Spinner) findViewById(R.id.spinnerDetailsZahlungSteuersatz);
		
		textViewSteuersatzLabel.setVisibility(visibility);
		spinnerSteuersatz.setVisibility(visibility);
		
		// The account row appears if any of bookkeeping, instructor cash desks or the cash book is
		// active; with instructor cash desks the spinner is shown but disabled.
		visibility = SettingsGeneral.getInstance().isBuchhaltungAktiv() || SettingsGeneral.getInstance().fahrlehrerKassen() || SettingsGeneral.getInstance().isKassenbuchAktiv() ? View.VISIBLE : View.GONE;
		
		TextView textViewKontoLabel = (TextView) findViewById(R.id.textViewDetailsZahlungKontoLabel);		
		Spinner spinnerKonto = (Spinner) findViewById(R.id.spinnerDetailsZahlungKonto);
		
		textViewKontoLabel.setVisibility(visibility);
		spinnerKonto.setVisibility(visibility);
		
		spinnerKonto.setEnabled(!SettingsGeneral.getInstance().fahrlehrerKassen());
		
		// The Datapart box needs both the Datapart setting and cloud sync enabled on this device.
		visibility = SettingsGeneral.getInstance().isDatapartAktiv() && SettingsDevice.getInstance().isCloudSyncEnabled() ? View.VISIBLE : View.GONE;
		
		CheckBox checkBoxDatapartzahlung = (CheckBox) findViewById(R.id.checkBoxDatapartzahlung);

		checkBoxDatapartzahlung.setVisibility(visibility);
	}
	
	/**
	 * A remaining amount above zero asks whether to book it tax-free; zero or a negative amount
	 * goes straight to the base success handling. Example: a Restbetrag of 10 shows the question,
	 * while 0 does not.
	 */
	public void onStoreSuccessful(final boolean finish)
	{
		if (_specificController.getRestbetrag() > 0)
		{
			AlertDialog dlg = new AlertDialog.Builder(this)
						.setMessage(this.getText(R.string.details_question_steuerfrei_verbuchen))
						.setCancelable(false)
						.setPositiveButton(this.getText(R.string.yes), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// The task does the booking off the UI thread; the progress dialog
								// shown right after it starts is dismissed in the task's
								// onPostExecute.
								SteuerfreiVerbuchenTask task = new SteuerfreiVerbuchenTask(finish);
								
								task.executeParallel();
								
								_progressDialog = new ProgressDialog(ZahlungDetailsActivity.this);
								_progressDialog.setMessage(getString(R.string.progress_data_storing));
								_progressDialog.show();
							}
						})
						.setNegativeButton(this.getText(R.string.no), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// No skips the tax-free booking but still runs the normal success
								// path and finishes if that was requested.
								ZahlungDetailsActivity.super.onStoreSuccessful();
								
								if (finish)
									ZahlungDetailsActivity.this.finish();
							}
						}).show();
		}
		else
		{
			super.onStoreSuccessful();
			
			if (finish)
				this.finish();
		}
	}
	
	/**
	 * Carries the finish flag across the background work. An exception while booking is only
	 * logged and doInBackground still returns normally, so the success path in onPostExecute still
	 * runs.
	 */
	class SteuerfreiVerbuchenTask extends ExtendedAsyncTask<Void, Void, Void>
	{
		private boolean _finish;
		
		public SteuerfreiVerbuchenTask(boolean finish)
		{
			_finish = finish;
		}
		
		@Override
	    protected Void doInBackground(Void... params) 
		{
			try
			{
				_specificController.processSteuerfreiVerbuchen();
			}
			catch(Exception e)
			{
				Log.e(TAG, Global.getExceptionString(e));
			}
	        
			return null;
	    }
		
	    @Override
	    protected void onPostExecute(Void unused)
	    {
	    	_progressDialog.dismiss();
	    	
	    	// The qualified super call reaches the activity's base class from inside this inner
	    	// task; it is the same step the direct and no-answer paths take.
	    	ZahlungDetailsActivity.super.onStoreSuccessful();
	    	
	    	if (_finish)
	    		ZahlungDetailsActivity.this.finish();
	    }
	}
	
	/**
	 * A failed store does nothing here; only success reaches onStoreSuccessful, with the finish
	 * flag passed on.
	 */
	@Override
	protected void onPostStore(boolean success, boolean finish)
	{
		if (success)
			onStoreSuccessful(finish);
	}
}
