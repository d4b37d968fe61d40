/*
 * Record bound to the "inhalte" table. All columns and behaviour come from InhaltBase, with no
 * factory override here.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.InhaltBase;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "inhalte")
public class Inhalt extends InhaltBase {
}
