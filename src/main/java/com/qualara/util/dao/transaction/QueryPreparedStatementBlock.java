/*
 * Runs one fixed parameterized query inside a transaction, binding parameters in prepare and
 * reading rows in consume, both supplied by the subclass.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public abstract class QueryPreparedStatementBlock extends TransactionBlock implements IPrepareQueryStatement {
    private String sqlStatement;
    
    public QueryPreparedStatementBlock(String sql) {
        this.sqlStatement = sql;
    }
    
    @Override
    protected void execute(Connection conn) throws Exception {
        // Passes itself as both preparer and consumer; the helper must already have been set by
        // the two-argument execute.
        executeQueryPreparedStatement(sqlStatement, this);
    }

    @Override
    public abstract void consume(ResultSet resultSet) throws Exception;

    @Override
    public abstract void prepare(PreparedStatement prepStmt) throws Exception;
}
