/*
 * Reads a query's result set and returns a value built from it.
 */
package com.qualara.util.dao.transaction;

import java.sql.ResultSet;

public interface IResultSetConsumerWithReturn<T> {

    public T consume(ResultSet resultSet) throws Exception;
}
