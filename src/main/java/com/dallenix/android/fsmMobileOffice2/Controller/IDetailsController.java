/*
 * Lets a details view load data by id or guid, reload, validate and store it, read its edit mode
 * and dirty state, and register listeners for warnings and changes.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

public interface IDetailsController
{
	void beginUpdate();

	void endUpdate();

	void initData(int dataId);

	void initData(String dataGuid);

	void reinit();

	void store() throws Exception;

	String validate();

	boolean isDirty();

	DetailsController.EditMode getEditMode();

	void setOnValidationWarningListener(DetailsController.OnValidationWarningListener listener);

	void setOnDataChangedListener(DetailsController.OnDataChangedListener listener);
}
