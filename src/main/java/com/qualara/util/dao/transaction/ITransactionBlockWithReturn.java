package com.qualara.util.dao.transaction;

import java.sql.Connection;

/**
 * Same as ITransactionBlock, but the block's value is passed back through the controller.
 */
public interface ITransactionBlockWithReturn<T> {

    /**
     * Executes the block with the given connection and SQL helper.
     * @param conn The connection to work with.
     * @param helper Helper object for executing statements.
     * @return Value produced by the block.
     */
    public T execute(Connection conn, ISqlHelper helper) throws Exception;
}
