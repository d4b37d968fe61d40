/*
 * Combines IDataObject and IVisitorAcceptor into one type and adds no members of its own.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public interface ISyncableObject extends IDataObject, IVisitorAcceptor {
}
