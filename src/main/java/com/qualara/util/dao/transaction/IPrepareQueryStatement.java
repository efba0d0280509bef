package com.qualara.util.dao.transaction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * A callback for performing a query on a prepared statement.
 */
public interface IPrepareQueryStatement extends IPrepareStatement, IResultSetConsumer {

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.IResultSetConsumer#consume(java.sql.ResultSet)
     */
    @Override
    public void consume(ResultSet resultSet) throws Exception;

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.IPrepareStatement#prepare(java.sql.PreparedStatement)
     */
    @Override
    public void prepare(PreparedStatement prepStmt) throws Exception;
}
