/*
 * Lets a value-returning block run where only ITransactionBlock is accepted, keeping the block's
 * result for retrieval afterwards.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;

public class TransactionBlockAdapter<T> implements ITransactionBlock {
    private ITransactionBlockWithReturn<T> block;
    private T retValue;

    public TransactionBlockAdapter(ITransactionBlockWithReturn<T> block) {
        this.block = block;
    }

    @Override
    public void execute(Connection conn, ISqlHelper helper) throws Exception {
        this.retValue = block.execute(conn, helper);
    }

    /**
     * Returns null until execute has completed.
     */
    public T getReturnValue() {
        return retValue;
    }
}
