/*
 * Runs one prepared SQL update by passing the stored statement and itself, as the
 * IPrepareStatement callback, to executeUpdatePreparedStatement, and returns that call's Integer
 * result unchanged.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;

public abstract class UpdatePreparedStatementBlock extends TransactionBlockWithReturn<Integer> implements IPrepareStatement {

    private String sqlStatement;

    public UpdatePreparedStatementBlock(String sql) {
        this.sqlStatement = sql;
    }

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.TransactionBlockWithReturn#execute(java.sql.Connection)
     */
    @Override
    protected Integer execute(Connection connection) throws Exception {
        return executeUpdatePreparedStatement(this.sqlStatement, this);
    }
}
