package com.qualara.util.dao.transaction;

import java.sql.PreparedStatement;

/**
 * A callback used for preparing a statement with parameters.
 */
public interface IPrepareStatement {

    /**
     * Sets the statement parameters for a statement.
     *
     * @param stmt A PreparedStatement on which to set the parameters.
     *
     * @throws Exception
     */
    public void prepare(PreparedStatement stmt) throws Exception;
}
