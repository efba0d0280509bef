package com.qualara.util.dao.transaction;

import com.qualara.util.Copyright;

import java.sql.Connection;

/**
 * Transaction controller.
 * Use for control where the transaction boundaries begin and end.
 */
@Copyright("\r\n\r\nLicensed Materials\r\n\r\nCopyright Example Corp.\r\n\r\n")
public interface ITransactionController {

    /**
     * Executes the callback within a new transaction.
     * @param block The transaction callback to execute.
     */
    public void executeInNewTransaction(ITransactionBlock block) throws Exception;

    /**
     * Executes the callback within a new transaction, with the option to return a value.
     * @param block The transaction callback to execute.
     */
    public <T> T executeInNewTransaction(ITransactionBlockWithReturn<T> block) throws Exception;

    /**
     * Executes the callback that requires an existing transaction.
     * @param block The transaction callback to execute.
     */
    public void executeRequireTransaction(ITransactionBlock block) throws Exception;

    /**
     * Executes the callback that requires an existing transaction, with the option to return a value.
     * @param block The transaction callback to execute.
     */
    public <T> T executeRequireTransaction(ITransactionBlockWithReturn<T> block) throws Exception;

    /**
     * Executes the callback with support for an existing transaction.
     * A transaction <b>might be active</b> while the callback runs.
     * @param block The transaction callback to execute.
     */
    public void executeSupportTransaction(ITransactionBlock block) throws Exception;

    /**
     * Executes the callback with support for an existing transaction, with the option to return a value.
     * A transaction <b>might be active</b> while the callback runs.
     * @param block The transaction callback to execute.
     */
    public <T> T executeSupportTransaction(ITransactionBlockWithReturn<T> block) throws Exception;

    /**
     * Returns the current connection.
     * @return The active connection, or <code>null</code> if none is active.
     */
    public Connection getCurrentConnection();
}
