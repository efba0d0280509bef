/*
 * Adapts ITransactionBlock to a single-argument execute in which the subclass can call the
 * inherited ISqlHelper methods directly.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;

public abstract class TransactionBlock extends SqlHelperProxy implements ITransactionBlock, ISqlHelper {

    private ISqlHelper sqlHelper;

    void setSqlHelper(ISqlHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public void execute(Connection conn, ISqlHelper sqlHelper) throws Exception {
        // Stores the helper before running the body, since the inherited forwarding methods read
        // it.
        setSqlHelper(sqlHelper);
        execute(conn);
    }

    protected abstract void execute(Connection conn) throws Exception;

    @Override
    protected ISqlHelper getSqlHelper() {
        return sqlHelper;
    }
}
