/*
 * Combines parameter binding and result-set reading in one callback whose consume returns a value,
 * so one object both prepares a query and produces its result.
 */
package com.qualara.util.dao.transaction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public interface IPrepareQueryStatementWithReturn<T> extends IPrepareStatement, IResultSetConsumerWithReturn<T> {

    @Override
    public T consume(ResultSet resultSet) throws Exception;

    /* (non-Javadoc)
     * @see com.qualara.util.dao.transaction.IPrepareStatement#prepare(java.sql.PreparedStatement)
     */
    @Override
    public void prepare(PreparedStatement prepStmt) throws Exception;
}
