/*
 * Runs one SQL statement as a batch over the given data by calling
 * executeUpdatePreparedStatementBatch with itself as the IPrepareStatementBatch callback, then
 * returns the total of the batch's update counts.
 */
package com.qualara.util.dao.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;

public abstract class UpdatePreparedStatementBatchBlock<T> extends TransactionBlockWithReturn<Integer> implements IPrepareStatementBatch<T> {

	private String sqlStatement;
	private Iterable<T> data;
	
	public UpdatePreparedStatementBatchBlock(String sqlStatement, Iterable<T> data) {
		this.sqlStatement = sqlStatement;
		this.data = data;
	}
	
	@Override
	public abstract void prepare(PreparedStatement ps, T data) throws Exception;

	@Override
	protected Integer execute(Connection conn) throws Exception {
		int[] updated =  executeUpdatePreparedStatementBatch(this.sqlStatement, this.data, this);
		return sum(updated);
	}

	/**
	 * Adds the counts returned for the batch, so {1, 0, 2} gives 3 and an empty array gives 0.
	 */
	private Integer sum(int[] counts) {
		int sum = 0;
		for (int count : counts) {
			sum += count;
		}
		return sum;
	}

}
