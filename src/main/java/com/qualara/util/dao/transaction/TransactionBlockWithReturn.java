package com.qualara.util.dao.transaction;

import java.sql.Connection;

public abstract class TransactionBlockWithReturn<T> extends SqlHelperProxy implements ITransactionBlockWithReturn<T>,
    ISqlHelper {

    private ISqlHelper sqlHelper;

    void setSqlHelper(ISqlHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public T execute(Connection conn, ISqlHelper sqlHelper) throws Exception {
        // Set before execute(conn) so the inherited ISqlHelper methods work inside it. The last
        // helper used remains stored on the instance.
        setSqlHelper(sqlHelper);
        return execute(conn);
    }

    /**
     * Executes the transaction.
     * 
     * @param conn
     *            Connection with the active transaction.
     * @return Value to return from the execution of the transaction block.
     */
    protected abstract T execute(Connection conn) throws Exception;

    @Override
    protected ISqlHelper getSqlHelper() {
        return sqlHelper;
    }

}
