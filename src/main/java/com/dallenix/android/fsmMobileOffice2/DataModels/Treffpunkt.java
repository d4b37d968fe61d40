/*
 * Binds the treffpunkte table to TreffpunktBase and adds no members of its own.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TreffpunktBase;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "treffpunkte", primaryKeyColumn = "_id")
public class Treffpunkt extends TreffpunktBase
{
}
