/*
 * Runs a fixed SQL string through the inherited executeUpdateStatement and returns its Integer
 * result unchanged.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;

public class UpdateStatementBlock extends TransactionBlockWithReturn<Integer> {

    private String sqlStatement;

    public UpdateStatementBlock(String sql) {
        this.sqlStatement = sql;
    }

    @Override
    protected Integer execute(Connection connection) throws Exception {
        return executeUpdateStatement(this.sqlStatement);
    }
}
