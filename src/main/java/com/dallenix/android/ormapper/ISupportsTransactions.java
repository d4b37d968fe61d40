/*
 * Transaction control contract: begin, commit, roll back, and ask whether one is open.
 */
package com.dallenix.android.ormapper;

public interface ISupportsTransactions {
	void beginTransaction();
	void commit();
	void rollback();
	boolean inTransaction();
}
