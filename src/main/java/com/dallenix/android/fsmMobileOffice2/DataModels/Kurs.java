/*
 * Course record bound to the "kurse" table. All columns and behaviour come from KursBase.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.KursBase;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "kurse")
public class Kurs extends KursBase {


}
