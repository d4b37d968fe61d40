/*
 * Callback that receives a property's name together with its old and new value.
 */
package com.dallenix.android.ormapper;

public interface PropertyChangedListener {
	void propertyChanged(String propertyName, Object oldValue, Object newValue);
}
