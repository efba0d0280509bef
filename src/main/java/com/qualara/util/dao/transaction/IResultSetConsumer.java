package com.qualara.util.dao.transaction;

import java.sql.ResultSet;

/**
 * The caller closes the result set once consume returns, so it must not be kept or read
 * afterwards.
 */
public interface IResultSetConsumer {
    
    /**
     * Consumes the result set from a query.
     * @param resultSet The ResultSet to consume.
     * @throws Exception
     */
    public void consume(ResultSet resultSet) throws Exception;

}
