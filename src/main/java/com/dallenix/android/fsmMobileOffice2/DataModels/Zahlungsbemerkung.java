/*
 * Maps rows of the zahlungsbemerkungen table, keyed by _id, and adds nothing to its generated
 * base.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.ZahlungsbemerkungBase;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "zahlungsbemerkungen", primaryKeyColumn = "_id")
public class Zahlungsbemerkung extends ZahlungsbemerkungBase {}
