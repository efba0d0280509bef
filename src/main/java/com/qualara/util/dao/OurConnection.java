package com.qualara.util.dao;

import com.qualara.util.Copyright;
import com.qualara.util.dao.transaction.ProxiedConnection;

import java.sql.Connection;

@Copyright("Copyright Example Corp.")
/**
 * A connection that someone else owns: every call passes through to it,
 * except close(), which leaves it open for its owner.
 */
public class OurConnection extends ProxiedConnection
{
	public OurConnection(Connection conn)
	{
		super(conn);
	}

	/**
	 * Closing does nothing here, so code that always closes what it gets cannot end the owner's
	 * connection; only the owner can close it.
	 */
	@Override
	public void close()
	{
		// the owner closes the connection
	}
}
