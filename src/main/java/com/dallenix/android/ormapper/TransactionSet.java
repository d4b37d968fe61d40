package com.dallenix.android.ormapper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A "special" TransactionSet to handle kind of a mixed transaction set of derived ISupportsTransactions elements</p>
 */
public class TransactionSet {

    /**
     * Internal all in one transaction collection
     */
    private final List<ISupportsTransactions> _transactionSet;

    // -----------------------------------------------------
    // Constructor and initialization methods
    // -----------------------------------------------------

    public TransactionSet() {
        // Members are kept in insertion order; commit and rollback visit them in that order.
        _transactionSet = new ArrayList<ISupportsTransactions>();
    }

    /**
     * Only adds a repository to the set without starting a transaction
     */
    public void add(ISupportsTransactions sTrans) {
        // The member must start its own transaction, or commit and rollback will skip it.
        _transactionSet.add(sTrans);
    }

    /**
     * Adds a repository to the set and starts a transaction
     */
    public void addAndStartTransaction(ISupportsTransactions sTrans) {
        // Begun before adding, so a member whose begin throws is never added.
        sTrans.beginTransaction();
        _transactionSet.add(sTrans);
    }

    /**
     * Commits all ISupportsTransaction elements in the set
     */
    public void commit() {
        for (ISupportsTransactions trans : _transactionSet) {
            // Only members that report an open transaction are committed. Repositories sharing one
            // database end it at the first commit, and the rest only clear their flags.
            if (trans.inTransaction()) {
                trans.commit();
            }
        }
    }

    /**
     * Rolls back all ISupportsTransaction elements in the set
     */
    public void rollback() {
        for (ISupportsTransactions trans : _transactionSet) {
            // As with commit, members that are not in a transaction are skipped.
            if (trans.inTransaction()) {
                trans.rollback();
            }
        }
    }
}
