package com.dallenix.android.ormapper;

/**
 * How a column's value is read from and written to SQLite.
 */
public enum DatabaseType {
	DB_Integer, DB_Text, DB_Bool, DB_DateTime, DB_Float, DB_Binary
}
