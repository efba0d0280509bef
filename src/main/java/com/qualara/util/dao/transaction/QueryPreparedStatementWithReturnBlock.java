/*
 * Runs one fixed parameterized query and returns whatever the subclass's consume builds from the
 * result set.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public abstract class QueryPreparedStatementWithReturnBlock<T> extends TransactionBlockWithReturn<T> implements
    IPrepareQueryStatementWithReturn<T> {

    private String sqlStatement;

    public QueryPreparedStatementWithReturnBlock(String sql) {
        this.sqlStatement = sql;
    }

    @Override
    protected T execute(Connection conn) throws Exception {
        // Passes itself as both preparer and consumer, so prepare runs before the query and
        // consume's value becomes this block's return value.
        return executeQueryPreparedStatement(sqlStatement, this);
    }

    @Override
    public abstract T consume(ResultSet resultSet) throws Exception;

    @Override
    public abstract void prepare(PreparedStatement prepStmt) throws Exception;
}
