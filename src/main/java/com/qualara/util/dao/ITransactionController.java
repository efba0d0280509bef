package com.qualara.util.dao;

import com.qualara.util.Copyright;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2011, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
/**
  * DAO class may implement this interface to provide transaction abstraction
  */
public interface ITransactionController {
	/** 
	 * The transaction block is the actual block of work that must be performed inside a single
	 * database transaction. This method runs the execute method of the {@link ITransactionBlock}
	 * inside a new transaction.
	 * @param trans the block of work to run
	 */
	void executeInNewTransaction(ITransactionBlock trans) throws Exception;
}
