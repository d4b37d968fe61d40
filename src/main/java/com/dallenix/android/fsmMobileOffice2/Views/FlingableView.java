/*
 * Abstract View that keeps an optional touch listener set through SetOnTouchAction; subclasses
 * pass events to doOnTouch, which returns false when none is set.
 */
package com.dallenix.android.fsmMobileOffice2.Views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public abstract class FlingableView extends View{
    protected OnTouchListener onTouch = null;
    
	public FlingableView(Context context) {
		super(context);
	}
	
	public void SetOnTouchAction(OnTouchListener onTouch){
		this.onTouch = onTouch;
	}
	
	protected boolean doOnTouch(MotionEvent event){
		if (onTouch != null)
			return onTouch.onTouch(this, event);
		else
			return false;
	}

	public enum FlingDirection {
		Right, Left
	}
}
