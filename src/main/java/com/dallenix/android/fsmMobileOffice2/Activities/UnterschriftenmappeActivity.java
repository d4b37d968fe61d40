/*
 * Shows a set of document images in a swipeable pager and lets the user sign only after paging to
 * the last image. The sign item in the options menu is enabled only while _lastPageReached is true
 * and _unterschrieben is false. Each change to either flag calls supportInvalidateOptionsMenu so
 * that onPrepareOptionsMenu re-evaluates the item. Signing opens a separate screen with request
 * code 2 and records the current screen orientation first. When that screen returns, the
 * orientation is locked back, and a returned Unterschrift is passed to the controller together
 * with the images the pager adapter reports as excluded.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.Adapters.ImagePagerAdapter;
import com.dallenix.android.fsmMobileOffice2.Controller.IDetailsController;
import com.dallenix.android.fsmMobileOffice2.Controller.UnterschriftenmappeController;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Views.ZoomableImageViewPager;

public class UnterschriftenmappeActivity extends DetailsActivity
{
	protected final String TAG = this.getClass().getSimpleName();

	private UnterschriftenmappeController _specificController;
	private ImagePagerAdapter _imagePagerAdapter;
	/**
	 * Set by the pager's last-page listener and never reset here, so paging back afterwards does
	 * not disable signing again.
	 */
	private boolean _lastPageReached = false;
	/**
	 * Becomes true once a signature has come back and is not reset in this class, so the sign item
	 * stays disabled from then on.
	 */
	private boolean _unterschrieben = false;
	/**
	 * -1 means the signing screen has not been opened yet; otherwise it holds the Configuration
	 * orientation recorded when it was opened.
	 */
	private int _orientationBeforeUnterschrift = -1;
	
	public UnterschriftenmappeActivity() 
	{		
		super (R.layout.unterschriftenmappe);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The inherited controller is cast only when present; if it is null, _specificController
		// keeps whatever createController assigned.
		if (_controller != null)
			_specificController = (UnterschriftenmappeController) _controller;
                
                removeNotification();
	}
        
        /**
         * Cancels the notification with id 1 and swallows any failure, so a missing notification
         * service cannot stop onCreate.
         */
        private void removeNotification()
        {
            try
            {
                NotificationManager mNM = (NotificationManager) getSystemService (Context.NOTIFICATION_SERVICE);
                
                mNM.cancel(1);
            }
            catch (Exception e)
            {
            }
        }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.unterschriftenmappe_optionsmenu, menu);
	    return true;	    
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(R.id.menuitem_unterschriftenmappe_unterschreiben);
		
		// mutate() gives this icon its own state, so the gray filter does not tint other users of
		// the same drawable resource.
		Drawable icon = this.getResources().getDrawable(R.drawable.ic_menu_unterschrift);				
		
		boolean enabled = getMenuEnabled();
		
		if (!enabled)
		{
			icon.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		}
		
		item.setEnabled(enabled);
		item.setIcon(icon);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			if (item.getItemId() == R.id.menuitem_unterschriftenmappe_unterschreiben)
			{
				// Remembered so that onActivityResult can lock the screen back to this orientation
				// when the signing screen returns.
				_orientationBeforeUnterschrift = this.getResources().getConfiguration().orientation;
				
				Bundle data = new Bundle();
				data.putString("UnterschriftText", "Hiermit bestätige ich die Korrektheit der angezeigten und ausgewählten Dokumente");
				data.putDouble("Saldo", Double.MIN_VALUE);
				data.putString("LeistungId", null);
				data.putParcelable("Unterschrift", null);
				// Request code 2 is the value onActivityResult checks to recognise the signature
				// result.
				openActivity(2, "android.intent.action.fsmMobileOffice2.ACTION_UNTERSCHRIFT", data);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
		}
		
		// Returns true for every item, even when opening the screen threw, so selection never
		// falls through to the base class.
		return  true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == 2)
		{
			// Only a recorded landscape value restores landscape; any other recorded orientation
			// locks the screen to portrait.
			if (_orientationBeforeUnterschrift > -1)
			{
				if (_orientationBeforeUnterschrift == Configuration.ORIENTATION_LANDSCAPE)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
            Bundle b = data != null ? data.getExtras() : null;

            Object o = null;
            
            if (b != null && b.containsKey("Unterschrift"))
            	o = b.getParcelable("Unterschrift");
            
            // A cancelled result or one without an Unterschrift leaves the controller, the flags
            // and the menu unchanged.
            if(o != null)
            {
            	_specificController.setUnterschrift((Unterschrift) o, _imagePagerAdapter.getExcludedImages());
            	_unterschrieben = true;
            	supportInvalidateOptionsMenu();
            }
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Example: last page reached and not yet signed gives true; once signed it gives false no
	 * matter where the pager is.
	 */
	private boolean getMenuEnabled()
	{
		return _lastPageReached && !_unterschrieben;
	}
		
	@Override
	protected IDetailsController createController()
	{	
		_specificController = new UnterschriftenmappeController();
		
		return _specificController;
	}

	@Override
	protected void bindViews()
	{
		ZoomableImageViewPager mAwesomePager = (ZoomableImageViewPager) findViewById(R.id.awesomepager);
		
		String[] tagesnachweisFiles = _specificController.getTagesnachweisFiles();
		
		_imagePagerAdapter = new ImagePagerAdapter(this, tagesnachweisFiles);
		
		mAwesomePager.setOnLastPageReachedListener(new ZoomableImageViewPager.OnLastPageReachedListener() 
		{ 
			  @Override 
			  public void onLastPageReached(int pos) 
			  { 
				  _lastPageReached = true;
				  supportInvalidateOptionsMenu();
			  } 
		});
		mAwesomePager.setAdapter(_imagePagerAdapter);
		
		TextView emptyTextView = (TextView) findViewById(R.id.textViewImagePageEmpty);
		// A null or empty file list shows the placeholder text instead of an empty pager.
		emptyTextView.setVisibility(tagesnachweisFiles == null || tagesnachweisFiles.length == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initViews()
	{		
	}

	@Override
	protected void setVisibilities()
	{		
	}
}
