/*
 * Lists the rows returned by the controller's getPruefteilnehmerListCursor and lets the user open,
 * add or delete a Pruefung from that list. The class plugs into DetailsActivity through the
 * createController, initViews, bindViews and setVisibilities overrides. When the activity is
 * restored, onCreate recovers the typed controller by casting the base class's _controller.
 * Tapping a row opens the edit action with the row id, and the options menu opens the new action
 * seeded with the controller's date, time and booked flag. The context menu asks for confirmation
 * before LoeschenTask deletes in the background and rebinds the list. Back returns a Refresh extra
 * to the caller, and an incoming Refresh result rebinds this list.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallenix.android.fsmMobileOffice2.Adapters.LeistungPruefungCursorAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.PruefungDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.PruefungsteilnehmerDetailsController;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

public class PruefungsteilnehmerActivity extends DetailsActivity
{
	/**
	 * Typed reference to the controller, set in createController or recovered from _controller on
	 * restore; the menu handlers and bindViews need its specific getters.
	 */
	PruefungsteilnehmerDetailsController _specifiController;
	/**
	 * Cursor currently backing the list adapter; this activity owns it and closes it when it is
	 * replaced or when the activity is destroyed.
	 */
	Cursor _cursorPruefungsteilnehmer;
	
	public PruefungsteilnehmerActivity()
	{
		super(R.layout.list_pruefungsteilnehmer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// On restore, the typed field is re-derived by cast and the GUI is re-initialised; the
		// cast requires the base controller to be a PruefungsteilnehmerDetailsController.
		if (_restoredFromStateSaver)
		{
			_specifiController = (PruefungsteilnehmerDetailsController)_controller;
			initGUI();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result carrying Refresh=true reloads the list; a null intent or a missing extra
		// leaves the list as it is.
		if (data != null && data.getBooleanExtra("Refresh", false))
		{
			bindViews();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is consumed here, so the caller receives RESULT_OK with Refresh=true and can reload
		// its own data, just as onActivityResult does here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.putExtra("Refresh", true);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.pruefungsteilnehmer_list_contextmenu, menu);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.pruefungsteilnehmer_optionsmenu, menu);

		return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// Both the new and the edit actions use request code 0, so onActivityResult relies on the
		// Refresh extra rather than on the request code; super still runs for every item.
		if (id == R.id.menuitem_new)
		{
			Bundle bundle = new Bundle();
			bundle.putString("datum", _specifiController.getPruefungsdatum());
			bundle.putString("uhrzeit", _specifiController.getPruefungszeit());
			bundle.putBoolean("gebucht", _specifiController.getPruefungGebucht());
			openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_NEW", bundle);
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter row id, narrowed to int, identifies the Pruefung to delete; the menu info
		// comes from the list registered in initViews.
		final int itemId = (int)info.id;
				
		if (item.getItemId() == R.id.menuitem_pruefungsteilnehmer_delete)
		{
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    // Not cancelable, so the dialog closes only through Yes or No.
		    builder.setMessage(getText(R.string.details_question_delete))
		           .setCancelable(false)
		           .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() 
		           {
		               public void onClick(DialogInterface dialog, int id) 
		               {
		            	   // Exceptions thrown while starting the delete are only logged; messages
		            	   // returned by the delete itself reach the user through
		            	   // LoeschenTask.onPostExecute.
		            	   try
		            	   {
		            		   pruefungLoeschen(itemId);
		            		}
		            	   catch(Exception exc)
		            	   {
		                   	   Log.e(TAG, Global.getExceptionString(PruefungsteilnehmerActivity.this, exc));
		            	   }
		               }
		           })
		           .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected IDetailsController createController() 
	{
		_specifiController = new PruefungsteilnehmerDetailsController();
		return _specifiController;
	}

	@Override
	protected void initViews() 
	{
		ListView listViewPruefungsteilnehmer = (ListView) findViewById(R.id.listViewPruefungsteilnehmer);
		// The list shows this text view whenever the adapter has no rows.
		listViewPruefungsteilnehmer.setEmptyView(findViewById(R.id.textViewPruefungsteilnehmerListEmpty));
		listViewPruefungsteilnehmer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_PRUEFUNG_EDIT", id);
            }
          });
		
		// Registering the list enables the long-press context menu that carries the delete entry.
		registerForContextMenu(listViewPruefungsteilnehmer);
	}

	@Override
	protected void bindViews() 
	{
		// Each call fetches a fresh cursor and closes the previous one once the new adapter is set.
		// onDestroy closes whichever cursor is current.
		Cursor oldCursor = _cursorPruefungsteilnehmer;
		_cursorPruefungsteilnehmer = _specifiController.getPruefteilnehmerListCursor();
		LeistungPruefungCursorAdapter adapter = LeistungPruefungCursorAdapter.createInstance(this, _cursorPruefungsteilnehmer, true);
		ListView listViewPruefungsteilnehmer = (ListView)findViewById(R.id.listViewPruefungsteilnehmer);
		listViewPruefungsteilnehmer.setAdapter(adapter);
		// The identity check keeps the method from closing the very cursor it has just handed to
		// the new adapter, in case the controller returns the same object again.
		if (oldCursor != null && oldCursor != _cursorPruefungsteilnehmer && !oldCursor.isClosed())
			oldCursor.close();
	}
	
	/**
	 * Wraps one delete in a progress dialog, runs the supplied IDeleteMethod in doInBackground,
	 * then rebinds; a non-blank string from delete is a message explaining why the delete did not
	 * happen.
	 */
	protected class LoeschenTask extends ExtendedAsyncTask<Void, Void, String>
	{
		private final int _itemId;
		private final IDeleteMethod _deleteMethod;
		
		public LoeschenTask(int itemId, IDeleteMethod deleteMethod)
		{
			_itemId = itemId;
			_deleteMethod = deleteMethod;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			_progressDialog = new ProgressDialog(PruefungsteilnehmerActivity.this);
			_progressDialog.setMessage(getString(R.string.progress_data_deleting));
			_progressDialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{
			// Without a delete method the result is null, which onPostExecute treats like a
			// successful delete.
			if (_deleteMethod != null)
				return _deleteMethod.delete(_itemId);
			else
				return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// The list is rebound on every outcome, so it shows the current data even when the
			// delete was refused.
			bindViews();
			_progressDialog.dismiss();
			
			// A null or blank result means nothing to report; any other text is shown as is in an
			// OK dialog.
			if (!Global.isNullOrBlank(result))
			{
				notifyDeleteNotPossible(result);
			}
			
			super.onPostExecute(result);
		}
	}
	
	private void pruefungLoeschen(final int itemId)
	{
		LoeschenTask task = new LoeschenTask(itemId, new IDeleteMethod()
		{
			@Override
			public String delete(int itemId) 
			{
				// The static delete returns the message string that LoeschenTask passes on to
				// notifyDeleteNotPossible.
				return PruefungDetailsController.deletePruefung(PruefungsteilnehmerActivity.this, itemId);
			}
		});
		task.executeParallel();
	}
	
	private void notifyDeleteNotPossible(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("OK", null);
		builder.setMessage(message);
		builder.show();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Only the last cursor from bindViews can still be open here, because each earlier one was
		// closed when it was replaced.
		if (_cursorPruefungsteilnehmer != null && !_cursorPruefungsteilnehmer.isClosed())
			_cursorPruefungsteilnehmer.close();
		
		super.onDestroy();
	}
	
	/**
	 * Empty: this screen has no views whose visibility depends on state.
	 */
	@Override
	protected void setVisibilities() 
	{
	}
}
