/*
 * Binds the vorpruefungen table to VorpruefungBase and adds no members of its own.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.VorpruefungBase;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "vorpruefungen", primaryKeyColumn = "_id")
public class Vorpruefung extends VorpruefungBase {
}
