/*
 * Visitor side of the visitor pair; visit receives an acceptor and may throw any exception.
 */
package com.dallenix.android.ormapper;

public interface IVisitor {
	void visit(IVisitorAcceptor acceptor) throws Exception;
}
