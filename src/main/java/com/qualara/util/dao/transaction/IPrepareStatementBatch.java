package com.qualara.util.dao.transaction;

import java.sql.PreparedStatement;

/**
 * A callback used for batch processing.
 */
public interface IPrepareStatementBatch<T> {

    /**
     * Sets the statement parameters for a statement in a batch.
     *
     * @param stmt A PreparedStatement on which to add to a batch.
     * @param data Data to execute in the batch.
     *
     * @throws Exception
     */
    public void prepare(PreparedStatement stmt, T data) throws Exception;
}
