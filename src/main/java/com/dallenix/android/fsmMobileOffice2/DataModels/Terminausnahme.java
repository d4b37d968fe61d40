/*
 * Binds the terminausnahmen table to TerminausnahmeBase and adds no members of its own.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TerminausnahmeBase;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "terminausnahmen", primaryKeyColumn = "_id")
public class Terminausnahme extends TerminausnahmeBase
{
}
