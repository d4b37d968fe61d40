/*
 * Loads all Notification rows newest first by datum on a worker thread; errors are logged and the
 * loader delivers null instead of a list.
 */
package com.dallenix.android.fsmMobileOffice2.Loaders;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.dallenix.android.fsmMobileOffice2.DataModels.Notification;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.List;

public class NotificationsLoader extends AsyncTaskLoader<List<Notification>> {
	public NotificationsLoader(Context context) {
		super(context);
	}

	/* Runs on a worker thread */
	@Override public List<Notification> loadInBackground() {
	    try {
	        IRepository<Notification> repository = RepositoryFactory.createRepository(Notification.class);
	        
	        // The empty selection with no arguments applies no filter; ordering is by datum
	        // descending.
	        return repository.getItems("", new String[] {}, "datum desc");
	    } catch (Exception ex) {
	    	Log.e("NotificationsLoader", Global.getExceptionString(ex));
	    }
	    
	    return null;
	}
}
