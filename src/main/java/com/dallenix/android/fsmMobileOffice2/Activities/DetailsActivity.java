/*
 * Base for a detail screen that loads one record through a controller, shows it, and writes it
 * back after validation. onCreate either takes the controller back from StateSaver after a
 * recreation, or builds one with createController and loads the record by GUID or id on an io
 * thread, then builds the views on the main thread through initGUI. Saving is a chain:
 * store(finish) starts ValidateDataTask, which shows an error, walks the collected warnings with
 * showWarnings, or starts StoreDataTask, whose outcome reaches onPostStore. Subclasses supply the
 * controller and the view setup, binding and visibility steps. The spinner and auto-complete
 * helpers attach the shared listener fields.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dallenix.android.controls.AutoCompleteTextViewExtended;
import com.dallenix.android.controls.DataObjectAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.DetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.StateSaver;
import com.dallenix.android.fsmMobileOffice2.ValidationException;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.IDataObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class DetailsActivity extends CommonDrawerActivity implements IDetailsActivity,
                                                                              DetailsController.OnValidationWarningListener,
                                                                              DetailsController.OnDataChangedListener
{
	 // region Variables

	protected final String       TAG                      = getClass().getSimpleName();
	protected static final int   DATE_DIALOG_ID           = 0;
	protected static final int   TIME_START_DIALOG_ID     = 1;
	protected static final int   TIME_END_DIALOG_ID       = 2;
	protected static final int   DURATION_DIALOG_ID       = 3;

	protected int                _layoutResourceId;
	protected String             _itemGuid;
	/**
	 * Read from the intent extra "ItemId", -1 when absent; the load uses it only when _itemGuid is
	 * null.
	 */
	protected int                _itemId;
	protected ProgressDialog     _progressDialog;
	protected IDetailsController _controller;
	/**
	 * Warnings the controller reports during validation, kept without duplicates; showWarnings
	 * takes them one per dialog.
	 */
	protected List<String> _warnings= new ArrayList<>();
	/**
	 * Once set on a StateSaver restore it stays true, unlike _restoredFromStateSaver, which
	 * onResume clears.
	 */
	protected boolean      _restoredFromStateSaverModus = false;
	/**
	 * False only while a load runs. It is volatile because the background thread writes it and
	 * onActivityResult reads it on the main thread.
	 */
	protected volatile boolean _loadingComplete         = true;

	/**
	 * Shared listeners that the spinner and auto-complete helpers attach. A subclass has to assign
	 * them before calling those helpers, or null is attached.
	 */
	protected AdapterView.OnItemClickListener _itemClickListener;
	protected AdapterView.OnItemSelectedListener _itemSelectedListener;

	/**
	 * The store tasks write these three on a background thread and read them in onPostExecute.
	 * _validationResult holds the message from validate() or from a ValidationException, with null
	 * meaning valid. _storeResult holds the message of any other store failure.
	 */
	private boolean _storeSuccessful = false;
	private String _validationResult = null;
	private String _storeResult      = null;
	/**
	 * Subscription of the initial load, disposed in onDestroy so that a late result does not build
	 * views on a destroyed instance.
	 */
	private Disposable _loadDisposable = null;
	/**
	 * True from a StateSaver restore until the next onResume, which then builds the views around
	 * the restored controller.
	 */
	protected boolean      _restoredFromStateSaver      = false;
	/**
	 * Handed to storeOnBackButton by onKeyDown; true closes the screen after the back-key save or
	 * discard.
	 */
	protected boolean      _finish                      = true;

	// endregion

	// region Konstruktor

	public DetailsActivity(int layoutResourceId)
	{
		_layoutResourceId = layoutResourceId;
	}

	// endregion

	// region Activity
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Created before any branch, so onPause and the load callback can dismiss it on every
		// path.
		_progressDialog = new ProgressDialog(this);

		setSafeAreaMargins();

		// A bundle flagged "restore" supplies the ids. If StateSaver still holds the controller it
		// is reused and no load runs; otherwise a fresh load runs with the restored ids. Any other
		// start reads the ids from the intent.
		if((savedInstanceState != null) && (savedInstanceState.getBoolean("restore")))
		{
			Log.d(TAG, "Restoring...");

			_itemId = savedInstanceState.getInt("itemId", -1);
			_itemGuid = savedInstanceState.getString("itemGuid");

			Log.d(TAG,String.format(Locale.GERMAN, "ItmeId: %d ItemGuid: %s", _itemId, _itemGuid));

			if(StateSaver.contains("controller"))
			{
				_restoredFromStateSaver = true;
				_restoredFromStateSaverModus=true;
				setContentView(_layoutResourceId);

				// pop removes the entry, so a saved controller is restored at most once; its
				// listeners are then pointed at this new instance.
				_controller = (IDetailsController) StateSaver.pop("controller");
				_controller.setOnDataChangedListener(this);
				_controller.setOnValidationWarningListener(this);

				setSafeAreaMargins();

				// Skips the load; onResume builds the views because _restoredFromStateSaver is now
				// set.
				return;
			}
		}

		else
		{
			// The extra is read as a long and narrowed to int, with -1 as default.
			_itemId = (int) getIntent().getLongExtra("ItemId", -1);
			_itemGuid = getIntent().getStringExtra("ItemGuid");
		}

		_controller = createController();

		// Cleared before subscribing so that onActivityResult waits until initData has finished.
		_loadingComplete = false;

		// fromCallable runs the load on an io thread. The result arrives on the main thread, and
		// the GUI is built only when initData did not throw.
		_loadDisposable = Single.fromCallable(() ->
		{
			Boolean result = false;

			try
			{
				_controller.setOnDataChangedListener(this);
				_controller.setOnValidationWarningListener(this);

				// The GUID takes priority; the int id is used only when no GUID was given.
				if (_itemGuid != null) _controller.initData(_itemGuid);
				else _controller.initData(_itemId);

				result = true;
			}
			catch (Exception ex)
			{
				Log.e(TAG, Global.getExceptionString(ex));
				result = false;
			}
			finally
			{
				// Set in finally so that a waiting onActivityResult is released even when initData
				// throws.
				_loadingComplete = true;
			}

			return result;
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>()
				{
					@Override
					public void accept(Boolean result)
							throws Exception
					{
						// After a failed load the layout is never set; the dialog is dismissed and
						// the error was only logged.
						if (result) initGUI();
						_progressDialog.dismiss();
					}
				}, new Consumer<Throwable>()
				{
					@Override
					public void accept(Throwable throwable)
							throws Exception
					{
						Log.d("DetailsActivity", Global.getExceptionString(throwable));
					}
				});

		// The result is delivered through the main thread, so the dismiss in accept runs after
		// this show, not before it.
		_progressDialog.setMessage(getString(R.string.progress_data_loading));
		_progressDialog.setCancelable(false);
		_progressDialog.show();
	}


	@Override
	protected void onResume()
	{
		super.onResume();

		// Only the first onResume after a StateSaver restore builds the views. The flag is then
		// cleared so that later resumes keep the existing views.
		if (_restoredFromStateSaver)
		{
			initialize();
			initViews();
			bindViews();

			setVisibilities();

			_restoredFromStateSaver=false;
		}
	}

	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("itemId", _itemId);
		outState.putString("itemGuid", _itemGuid);

		// The live controller goes to StateSaver rather than into the bundle, and the next
		// instance's onCreate pops it.
		StateSaver.push("controller", _controller);

		// Marks the bundle so that onCreate takes the restore path.
		outState.putBoolean("restore", true);

		Log.d(TAG, "Saved instance state...");

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause()
	{
		Log.d(TAG, "Paused...");
		if(_progressDialog!=null)
			_progressDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the pending load from calling initGUI on this destroyed instance, and detaches the
		// listeners so the controller no longer calls back into it.
		if (_loadDisposable != null) _loadDisposable.dispose();
		_controller.setOnDataChangedListener(null);
		_controller.setOnValidationWarningListener(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Blocks the main thread until the background load has set _loadingComplete, so a subclass
		// handling the result sees a loaded controller.
		while(!_loadingComplete)
		{

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// When the fab from the base class is activated, back gets the default handling
			// instead of the save prompt.
			if(fab!=null && fab.isActivated())
				return super.onKeyDown(keyCode,event);


			StateSaver.pop("controller"); //Wenn Druck auf zur√ºck gibt es kein restore mehr
			// The key is consumed here, so the activity closes only through the save-or-discard
			// flow.
			storeOnBackButton(_finish);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	// endregion

	// region OnDataChangedListener Members
	@Override
	public void onDataChanged()
	{
		// Every data change in the controller rebinds the views, so a subclass's bindViews has to
		// cope with being called at any time after initViews.
		bindViews();
	}
	// endregion

	// region OnValidationWarningListener Members

	@Override
	public void onValidationWarning(String warningMessage)
	{
		// Duplicate messages are dropped, so the user is asked once per distinct warning.
		if (!_warnings.contains(warningMessage)) _warnings.add(warningMessage);
	}

	protected DetailsController.EditMode getEditMode()
	{
		return _controller.getEditMode();
	}

	// endregion

	// region Abstract Members
	protected abstract void initViews();

	protected abstract void bindViews();
	protected abstract void setVisibilities();

	protected abstract IDetailsController createController();
	// endregion


	protected void initialize()
	{
		loadToolbar();
	}


	/**
	 * bindSpinner casts the adapter that initSpinner set inside initViews, so binding has to
	 * follow view setup, which in turn needs setContentView first.
	 */
	protected void initGUI()
	{
		setContentView(_layoutResourceId);
		initialize();
		initViews();
		bindViews();

		setVisibilities();

		setSafeAreaMargins();

	}



	/**
	 * Wird nach der Speicherung der Daten aufgerufen.
	 *
	 * @param storeSuccessful Gibt an, ob die Speicherung der Daten erfolgreich war.
	 */
	protected void onPostStore(boolean storeSuccessful,boolean finish)
	{
		// The RESULT_OK result is set before any finish. Whether to close is left to
		// notifyUser(boolean), which by default returns finish unchanged.
		if (storeSuccessful) onStoreSuccessful();
		if (notifyUser(finish)) finish();
	}


	/**
	 * A missing spinner view makes this a no-op, and null items become an empty list. The entries
	 * are sorted by sortField, which may differ from displayField.
	 */
	protected <T extends IDataObject> void initSpinner(int spinnerRessourceID, List<T> items, String displayField,
													   String sortField, boolean nullable)
	{
		Spinner spinner = (Spinner) findViewById(spinnerRessourceID);
		if (spinner == null) return;

		if (items == null) items = new ArrayList<T>();

		@SuppressWarnings("unchecked")
		final DataObjectAdapter<T> spinnerArrayAdapter = new DataObjectAdapter<T>(this, android.R.layout.simple_spinner_item,
																				  items, displayField, nullable);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerArrayAdapter.sort(DataObject.<T>getComparator(sortField));

		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(_itemSelectedListener);
	}


	protected <T extends IDataObject> void initSpinner(int spinnerRessourceID, List<T> items, String displayField, boolean nullable)
	{
		// Sorts by the displayed field itself.
		initSpinner(spinnerRessourceID, items, displayField, displayField, nullable);
	}


	protected void initSpinner(int spinnerRessourceID, List<String> items)
	{
		Spinner spinner = (Spinner) findViewById(spinnerRessourceID);
		if (spinner == null) return;

		// Keeps the given order, unlike the data-object overload, which sorts.
		if (items == null) items = new ArrayList<String>();

		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
																				  items);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(_itemSelectedListener);
	}


	protected <T extends IDataObject> void initAutoCompleteTextView(int textViewRessourceID, List<T> items,
																	String displayfield, TextWatcher watcher)
	{
		// Uses the shared _itemClickListener, which has to be assigned first.
		initAutoCompleteTextView(textViewRessourceID, items, displayfield, watcher,
								 _itemClickListener);
	}


	@SuppressWarnings("unchecked")
	protected <T extends IDataObject> void initAutoCompleteTextView(int textViewRessourceID, List<T> items,
																	String displayfield, TextWatcher watcher,
																	AdapterView.OnItemClickListener listener)
	{
		AutoCompleteTextViewExtended autoCompleteTextView = (AutoCompleteTextViewExtended) findViewById(textViewRessourceID);
		if (autoCompleteTextView == null) return;

		final DataObjectAdapter<T> adapter = new DataObjectAdapter<T>(this, android.R.layout.simple_dropdown_item_1line, items,
																	  displayfield, false);
		// Entries are always non-nullable here and sorted by the displayed field.
		adapter.sort(DataObject.<T>getComparator(displayfield));

		autoCompleteTextView.setAdapter(adapter);
		autoCompleteTextView.addTextChangedListener(watcher);
		autoCompleteTextView.setOnItemClickListener(listener);
	}


	protected void bindSpinner(int spinnerRessourceID, String value, String field)
	{
		Spinner spinner = (Spinner) findViewById(spinnerRessourceID);
		if (spinner == null) return;

		// The listener is detached while the selection is set, so programmatic binding does not
		// run the selection handler. It is restored afterwards.
		AdapterView.OnItemSelectedListener currentListener = spinner.getOnItemSelectedListener();
		spinner.setOnItemSelectedListener(null);

		@SuppressWarnings("unchecked")
		DataObjectAdapter<DataObject> adapter = (DataObjectAdapter<DataObject>) spinner.getAdapter();

		// Expects the DataObjectAdapter set by the data-object initSpinner. It finds the item
		// whose field equals value; -1 leaves the current selection unchanged.
		int position = adapter.getPosition(value, field);
		if (position != -1) spinner.setSelection(position, true);

		spinner.setOnItemSelectedListener(currentListener);
	}


	protected void bindSpinner(int spinnerRessourceID, String value)
	{
		Spinner spinner = (Spinner) findViewById(spinnerRessourceID);
		if (spinner == null) return;

		AdapterView.OnItemSelectedListener currentListener = spinner.getOnItemSelectedListener();
		spinner.setOnItemSelectedListener(null);

		@SuppressWarnings("unchecked")
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();

		// ArrayAdapter.getPosition compares with equals and returns -1 when the value is absent,
		// which leaves the selection unchanged.
		int position = adapter.getPosition(value);
		if (position != -1) spinner.setSelection(position, true);

		spinner.setOnItemSelectedListener(currentListener);
	}


	/**
	 * Hook that decides whether the screen closes after a successful store; by default it keeps
	 * the caller's choice.
	 */
	protected boolean notifyUser(boolean finish)
	{
		return finish;
	}


	protected void notifyUser(String message)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setPositiveButton("OK", null);
		builder.setMessage(message);
		builder.show();
	}


	protected boolean hasWarnings()
	{
		return _warnings.size() > 0;
	}


	/**
	 * Shows the first pending warning and removes it. "Yes" moves on to the next warning, and
	 * after the last one starts StoreDataTask without validating again. "No" drops every remaining
	 * warning and cancels the save. Example: with warnings A and B, two yes answers store the
	 * data; a no on A means B is never shown.
	 */
	protected void showWarnings(boolean finish)
	{
		String warning = _warnings.get(0);
		_warnings.remove(0);
		new AlertDialog.Builder(this)
				.setMessage(String.format(Locale.GERMAN,"%s\n%s",warning, getString(R.string.validation_proceed)))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The shown warning was already removed, so this counts only the warnings
						// still pending.
						if(_warnings.size()>0)
						{
							dialog.cancel();
							showWarnings(finish);
						}
						else
						{
							_warnings.clear();
							
							new StoreDataTask(finish).executeParallel();

							// ValidateDataTask dismissed the previous dialog before showing
							// warnings, so a new one is shown for the store.
							_progressDialog = new ProgressDialog(DetailsActivity.this);
							_progressDialog.setMessage(getString(R.string.progress_data_storing));
							_progressDialog.show();

						}
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						_warnings.clear();
						dialog.cancel();
					}
				})
				.show();
	}


	/**
	 * Returns true without touching the controller when nothing changed. A ValidationException
	 * fills _validationResult and any other exception fills _storeResult; both cases return false.
	 * When store throws, endUpdate is not reached.
	 */
	private boolean store()
	{
		// Only _storeResult is reset; _validationResult keeps what ValidateDataTask set, which is
		// null on every path that reaches here.
		_storeResult = null;
		if (!_controller.isDirty()) return true;

		try
		{
			_controller.beginUpdate();

			_controller.store();

			_controller.endUpdate();

			return true;
		}
		catch (ValidationException vEx)
		{
			_validationResult = vEx.getMessage();
		}
		catch (Exception ex)
		{
			_storeResult = ex.getMessage();
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return false;
	}

	/**
	 * Hands the caller RESULT_OK with the extra "Refresh" set to true.
	 */
	public void onStoreSuccessful()
	{
		Intent output = new Intent();
		output.putExtra("Refresh", true);
		setResult(RESULT_OK, output);
	}



	/**
	 * Entry of the save chain. ValidateDataTask or StoreDataTask dismisses the dialog shown here.
	 */
	protected void store(boolean finish)
	{
		new ValidateDataTask(finish).executeParallel();

		_progressDialog = new ProgressDialog(this);
		_progressDialog.setCancelable(false);
		_progressDialog.setMessage(getString(R.string.progress_data_storing));
		_progressDialog.show();
	}

	/**
	 * AsyncTask load path: createController runs on the main thread in onPreExecute and initData
	 * runs in the background. Both constructors clear _loadingComplete when the task is created,
	 * so onActivityResult waits from then on.
	 */
	class LoadDataTask extends ExtendedAsyncTask<Void, Void, Void>
	{
		String _itemGuid = null;
		int _itemId=-1;

		public LoadDataTask(String itemGuid)
		{
			_itemGuid=itemGuid;
			_loadingComplete = false;
		}

		public LoadDataTask(int itemId)
		{
			_itemId=itemId;
			_loadingComplete = false;
		}

		@Override
		protected void onPreExecute()
		{
			_controller = createController();
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			try
			{
				_controller.setOnDataChangedListener(DetailsActivity.this);
				_controller.setOnValidationWarningListener(DetailsActivity.this);

				if(_itemGuid!=null) _controller.initData(_itemGuid);
				else _controller.initData(_itemId);
			}
			catch (Exception ex)
			{
				Log.e(TAG, Global.getExceptionString(ex));
			}
			finally
			{
				_loadingComplete = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			initGUI();
			// Relies on _progressDialog already existing, which onCreate guarantees.
			_progressDialog.dismiss();
			super.onPostExecute(aVoid);
		}
	}


	class ValidateDataTask extends ExtendedAsyncTask<Void, Void, Void>
	{
		private boolean _finish;
		public ValidateDataTask(boolean finish)
		{
			_finish=finish;
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// Warnings reported during validate() reach _warnings through onValidationWarning
			// before onPostExecute reads them.
			_validationResult = _controller.validate();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			// An error ends the chain, and warnings need confirmation first. Only a clean result
			// stores directly, and the dialog then stays up until StoreDataTask dismisses it.
			if (_validationResult != null)
			{
				_progressDialog.dismiss();
				notifyUser(_validationResult);
			}
			else
			{
				if (_warnings.size() > 0)
				{
					_progressDialog.dismiss();
					showWarnings(_finish);
				}
				else
				{
					new StoreDataTask(_finish).executeParallel();
				}
			}

			super.onPostExecute(aVoid);
		}
	}

	public class StoreDataTask extends ExtendedAsyncTask<Void, Void, Void>
	{
		private boolean _finish;

		public StoreDataTask(boolean finish)
		{
			_finish=finish;
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// Gives the worker thread a Looper when it has none, so that store() can run code that
			// needs one on this thread.
			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}

			_storeSuccessful = store();
			// A failed store clears finish so the screen stays open; for example, finish true
			// combined with a failed store gives false.
			_finish &= _storeSuccessful;

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			_progressDialog.dismiss();
			// A ValidationException raised during store() is shown before any generic store error.
			if (_validationResult != null)
			{
				notifyUser(_validationResult);
			}

			else if(_storeResult!=null)
			{
				notifyUser(_storeResult);
			}
			else
			{
				onPostStore(_storeSuccessful,_finish);
			}
		}
	}

	protected void storeOnBackButton(final boolean finish)
	{
		// With no unsaved changes the screen closes, if requested, without asking.
		if (!_controller.isDirty())
		{
			if(finish) finish();
			return;
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.details_question_store)).setCancelable(true).setPositiveButton(
				getText(R.string.yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						store(finish);
					}
				}).setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();

				if (finish) finish();
			}
		});

		builder.create().show();
	}

	/**
	 * Loads another record by id on the calling thread and rebuilds the views; _itemGuid keeps its
	 * value.
	 */
	protected void reinit(int itemId)
	{
		_itemId = itemId;
		_controller.initData(itemId);
		initViews();
		bindViews();
	}

	protected void reinit()
	{
		_controller.reinit();
		initViews();
		bindViews();
	}

	protected interface IDeleteMethod
	{
		public String delete(int itemId);
	}

}
