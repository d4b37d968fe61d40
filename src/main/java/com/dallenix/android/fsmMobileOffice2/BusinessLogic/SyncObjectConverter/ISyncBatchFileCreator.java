/*
 * Marker interface that joins the IVisitor type and declares nothing more.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.ormapper.IVisitor;

public interface ISyncBatchFileCreator extends IVisitor {
}
