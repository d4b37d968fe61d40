/*
 * Acceptor side of the visitor pair; accept takes a visitor and may throw any exception.
 */
package com.dallenix.android.ormapper;

public interface IVisitorAcceptor {
	void accept(IVisitor visitor) throws Exception;
}
