/*
 * Base list screen that keeps a callable-list controller and offers a dialog for choosing one of
 * several phone numbers to call.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dallenix.android.fsmMobileOffice2.Controller.CallableListController;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.HashMap;

public abstract class CallableListActivity extends ListActivity{
	protected CallableListController _controller;
	
	protected void showPhoneNumberSelection(final HashMap<String,String> phoneNumbers){
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.menu_call))
	    .setItems(phoneNumbers.keySet().toArray(new CharSequence[phoneNumbers.size()]), 
	    		new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The labels and this lookup both come from keySet().toArray() of the same
						// unchanged map, so index which maps back to the label the user tapped and
						// its number.
						Global.call(CallableListActivity.this, phoneNumbers.get(phoneNumbers.keySet().toArray()[which]));
					}
				}
			)
	    .create()
	    .show();
	}
}
