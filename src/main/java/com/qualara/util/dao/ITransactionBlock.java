package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.sql.Connection;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2011, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
/**
 * Represents a block of code that will be run entirely inside a single DB transaction.
 */
public interface ITransactionBlock {
	/**
	 * The method which will be executed inside a new DB transaction. 
	 * Whatever JDBC connections it needs, it must use the connection named conn.
	 * @param conn connection to be used for any operations
	 * @throws Exception if an exception occurs inside the transaction
	 */
	void execute(Connection conn) throws Exception;

}
