/*
 * Edits a remark tied to a student: its date, the student, and its text. The text is either plain,
 * or HTML that is shown in a WebView. setVisibilities picks one of three text views based on cloud
 * sync and the edit mode. Text watchers and the date listener write user changes into the
 * controller, and bindViews copies controller values back into the views between beginUpdate and
 * endUpdate. A touch on the HTML view asks for confirmation and then converts the HTML to plain
 * text for editing. The student can be picked through a separate activity whose result arrives in
 * onActivityResult under request code 0.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.Controller.BemerkungenDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Fragments.DatePickerDialogFragment;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.Calendar;

public class BemerkungDetailsActivity extends LeistungDetailsActivity {
	private BemerkungenDetailsController _specificController;
	/**
	 * Keep the last date picked in the dialog, with the month 0-based as DatePicker delivers it.
	 */
	private int _day;
	private int _month;
	private int _year;
	
	public BemerkungDetailsActivity() {
		super(R.layout.details_bemerkung);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore, the typed controller is taken from the inherited _controller before
		// initGUI builds the views.
		if(_restoredFromStateSaver) {
			_specificController =(BemerkungenDetailsController) _controller;
			initGUI();
		}	
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
		// Focus is moved to the dummy layout, if it exists, so that none of the edit texts starts
		// out focused.
		final LinearLayout flay_gets_focus = (LinearLayout) findViewById(R.id.llayFocusDummy);
		if(flay_gets_focus != null) {
			flay_gets_focus.requestFocus();
		}
	}
	
	/**
	 * Only id 0 is handled: it opens a date picker preset to the controller's current date. Any
	 * other id leaves frag null, and nothing is shown.
	 */
	protected void showDialogFragment(int id) {
		FragmentManager fm = getSupportFragmentManager();
		DialogFragment frag = null;
		switch(id) { 
			case 0:
				Calendar tempCal = Calendar.getInstance();
				tempCal.setTime(_specificController.getDatum());
				frag = new DatePickerDialogFragment();
				((DatePickerDialogFragment)frag).setArguments(tempCal,_dateSetListener);
				break;
		}
		if(frag != null) {
			frag.show(fm, "dialog");
		}
	} 
	
	@Override
	protected IDetailsController createController() {
		_specificController = new BemerkungenDetailsController();
		return _specificController;
	}
	
	@Override
	protected void initViews() {
		try {
			Button button = (Button) findViewById(R.id.buttonDetailsBemerkungDatum);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogFragment(0);		
				}
			});

			button = (Button) findViewById(R.id.buttonDetailsBemerkungSchueler);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.fsmMobileOffice2.ACTION_SELECT_ALL_SCHUELER");
					startActivityForResult(intent, 0);		
				}
			});
			
			// Attached to the plain text field below, and it writes the field's content through
			// setText.
			TextWatcher textWatcherRtfText = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable textBox) {
					_specificController.beginUpdate();
					_specificController.setText(textBox.toString());
					_specificController.endUpdate();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
			};
			
			TextWatcher textWatcherText = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable textBox) {
					EditText txtEditText = (EditText) findViewById(R.id.editTextDetailsBemerkungRtfText);
					// Forwards changes from the RTF edit text only while that field is visible, so
					// that while it is hidden, text set into it during binding does not go into
					// setRtftext.
					if(txtEditText.getVisibility() == View.VISIBLE) {
						_specificController.beginUpdate();
						_specificController.setRtftext(textBox.toString());
						_specificController.endUpdate();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
			};
			
			EditText editTextText = (EditText) this.findViewById(R.id.editTextDetailsBemerkungText);
			editTextText.addTextChangedListener(textWatcherRtfText);
			EditText editTextTextRTF = (EditText) this.findViewById(R.id.editTextDetailsBemerkungRtfText);
			editTextTextRTF.addTextChangedListener(textWatcherText);
			
			WebView rtfWebView = (WebView) this.findViewById(R.id.webViewBemerkungRtftext);
			rtfWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts only when the finger is lifted. A "yes" strips the HTML from the stored
					// text, shows the RTF edit text and hides the WebView frame. A "no" keeps the
					// HTML view.
					if(event.getAction() == MotionEvent.ACTION_UP) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BemerkungDetailsActivity.this);
						builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							 @Override
				             public void onClick(DialogInterface dialog, int which) {
								 	_specificController.setRtftext(Global.stripHtml(_specificController.getRtftext()));
								 	((EditText)BemerkungDetailsActivity.this.findViewById(R.id.editTextDetailsBemerkungRtfText)).setVisibility(View.VISIBLE);
								 	BemerkungDetailsActivity.this.findViewById(R.id.flayBemerkungRtftext).setVisibility(View.GONE);
				             }
				         })
				         .setNegativeButton(R.string.no, null)
				         .setMessage(R.string.warning_edit_bemerkung_text)
				         .setIcon(android.R.drawable.ic_dialog_alert)
				         .setTitle(R.string.warning_edit_bemerkung)
				         .create().show();
					}
					// Returning true consumes every touch event, so the WebView itself never
					// handles taps or scrolling.
					return true;
				}
			});
			

			if (this.getEditMode() == DetailsController.EditMode.Create){
				// The student id is read as an int with -1 as the default and widened to long, so
				// a missing "SchuelerId" extra passes -1 to setSchueler.
				long fidSchueler = this.getIntent().getIntExtra("SchuelerId", -1);
				_specificController.setSchueler(fidSchueler);		
			}
		}catch (Exception ex){
			Log.e(TAG, Global.getExceptionString(this, ex));
		}
	}
	
	@Override
	protected void bindViews() {
		// Each setText on an edit text triggers its watcher, which writes the same value back into
		// the controller inside this update bracket.
		_specificController.beginUpdate();
		Button button = (Button) findViewById(R.id.buttonDetailsBemerkungDatum);
		button.setText(Global.StandardDateFormat().format(_specificController.getDatum()));
		button = (Button) findViewById(R.id.buttonDetailsBemerkungSchueler);
		// Falls back to the "select student" label when the controller has no student name yet.
		button.setText(_specificController.getSchuelerName() != null ? _specificController.getSchuelerName() : this.getString(R.string.select_schueler));
		
		TextView textViewName = (TextView) findViewById(R.id.textViewDetailsBemerkungName);
		textViewName.setText(_specificController.getSchuelerName());

		EditText editTextText = (EditText) this.findViewById(R.id.editTextDetailsBemerkungText);
		editTextText.setText(_specificController.getText());
		
		EditText editTextTextRTF = (EditText) this.findViewById(R.id.editTextDetailsBemerkungRtfText);
		editTextTextRTF.setText(_specificController.getRtftext());
		
		WebView webView = (WebView) this.findViewById(R.id.webViewBemerkungRtftext);
		// The stored text is loaded as UTF-8 HTML with a placeholder base URL.
		webView.loadDataWithBaseURL("fake://fake.de", _specificController.getRtftext(), "text/html","UTF-8", null);								
		webView.getSettings();
		_specificController.endUpdate();
	}
	
	@Override
	protected void setVisibilities() { 
		// The three cases are: cloud sync off shows only the plain text field; cloud sync on in
		// Edit mode shows only the WebView frame; cloud sync on in Create mode shows only the RTF
		// edit text.
		boolean cloudSync = SettingsDevice.getInstance().isCloudSyncActive();
		findViewById(R.id.flayBemerkungRtftext).setVisibility(cloudSync && _specificController.getEditMode() == DetailsController.EditMode.Edit ? View.VISIBLE : View.GONE);
		EditText editTextText = (EditText) this.findViewById(R.id.editTextDetailsBemerkungRtfText);
		editTextText.setVisibility(cloudSync && _specificController.getEditMode() == DetailsController.EditMode.Create ? View.VISIBLE : View.GONE);
		editTextText = (EditText) this.findViewById(R.id.editTextDetailsBemerkungText);
		editTextText.setVisibility(cloudSync ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Stores the picked date and sets it on the controller. Because monthOfYear is 0-based, a pick
	 * in March arrives as 2 and goes to getNewCalendar unchanged.
	 */
	protected DatePickerDialog.OnDateSetListener _dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			_year = year;
			_month = monthOfYear;
			_day = dayOfMonth;
			_specificController.setDatum(CalendarUtils.getNewCalendar(_year, _month, _day).getTime());
			// The views are rebound only when _restoredFromStateSaverModus is set; otherwise the
			// date button keeps its old label here.
			if(_restoredFromStateSaverModus)
				bindViews();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// Request code 0 is the student selection started in initViews. Only the presence
				// of data is checked, and a missing "ItemId" passes -1 to setSchueler.
				if(data != null) {
					long id = data.getLongExtra("ItemId", -1);
					_specificController.setSchueler(id);
				}
			break;
		}
	}
}
