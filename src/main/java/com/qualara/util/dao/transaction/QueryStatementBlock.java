/*
 * Runs one fixed SQL query without parameters and hands its result set to the subclass's consume.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;
import java.sql.ResultSet;

public abstract class QueryStatementBlock extends TransactionBlock implements IResultSetConsumer {

    private String sqlStatement;

    public QueryStatementBlock(String sql) {
        this.sqlStatement = sql;
    }

    @Override
    public abstract void consume(ResultSet resultSet) throws Exception;

    @Override
    protected void execute(Connection conn) throws Exception {
        // The result set is closed after consume returns.
        executeQueryStatement(sqlStatement, this);
    }
}
