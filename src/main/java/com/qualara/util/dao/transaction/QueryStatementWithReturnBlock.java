/*
 * Runs one fixed SQL query without parameters and returns the value its subclass's consume builds
 * from the rows.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;
import java.sql.ResultSet;

public abstract class QueryStatementWithReturnBlock<T> extends TransactionBlockWithReturn<T> implements IResultSetConsumerWithReturn<T> {
    private String sqlStatement;

    public QueryStatementWithReturnBlock(String sql) {
        this.sqlStatement = sql;
    }

    @Override
    public abstract T consume(ResultSet resultSet) throws Exception;

    @Override
    protected T execute(Connection conn) throws Exception {
        // The helper closes the result set and statement before this value is returned.
        return executeQueryStatement(sqlStatement, this);
    }
}
