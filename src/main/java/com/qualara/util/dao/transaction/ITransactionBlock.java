package com.qualara.util.dao.transaction;

import com.qualara.util.Copyright;

import java.sql.Connection;

/**
 * Unit of work run by an ITransactionController, given its connection and a helper for running
 * statements on it.
 */
@Copyright("\r\n\r\nLicensed Materials\r\n\r\nCopyright Example Corp.\r\n\r\n")
public interface ITransactionBlock {
    
    /**
     * Executes the block with the given connection and SQL helper.
     * @param conn The connection to work with.
     * @param helper Helper object for executing statements.
     */
    public void execute(Connection conn, ISqlHelper helper) throws Exception;
}
