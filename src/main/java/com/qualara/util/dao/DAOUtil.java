package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
/**
 * This routine is meant to hide SQL implementation specifics
 * from the callers using this.
 */
public class DAOUtil 
{
	
	/**
	 * Changes the string to something that is suitable for inserting into
	 * a SQL statement. Basically, it escapes out an "'" with another one.
	 * 
	 * @param src The string to be changed.
	 * @return The prepared string for use in SQL statements. (null is return
	 * if src is null.)
	 */
	public static String prepareStringForSQL(String src)
	{
		if (src == null) return src;
		
		StringBuilder buff = new StringBuilder();
		CharacterIterator iter = new StringCharacterIterator(src);
		char aChar;
		for(aChar = iter.first(); aChar != CharacterIterator.DONE;
					aChar = iter.next())
		{
			if (aChar == '\'') buff.append(aChar);   // need to double this
			buff.append(aChar);
		}
		return buff.toString();
	}
	
	/**
	 * Converts a String to a SQL literal.
	 * @param in null is allowed as an input.
	 * @return For null input, it returns an empty literal. Otherwise
	 * it return in surrounded by single quotes (taking care of any single quotes
	 * in in by doubling them up).
	 */
	public final static String toLiteral(String in)
	{
		ensureDBQuirks();
		StringBuilder result = new StringBuilder();
		result.append(" ");
		result.append(s_dbQuirks.unicodeEscapeChar());
		result.append('\'');
		if (in != null) // if in is null, we don't just bomb, instead null is OK!
			result.append(DAOUtil.prepareStringForSQL(in));
		result.append('\'');
		return result.toString();
	}
	
	private static void ensureDBQuirks()
	{
		if (s_dbQuirks == null) {
			Connection connection = null;
			try {
				connection = ConnectionProviderProvider.getConnection();
				DAOUtil.newDatabase(connection);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static String toLiteral(java.util.Date in)
	{
		ensureDBQuirks();
		java.sql.Timestamp sqlTime = toSqlTime(in);
		return getDbQuirks().getTimeStampLiteralPrefix()
			+ sqlTime.toString()
			+ getDbQuirks().getTimeStampLiteralSuffix(); 
	}
	
	public static java.sql.Timestamp toSqlTime(java.util.Date in)
	{
		if (in == null) return null;
		return new java.sql.Timestamp(in.getTime());
	}
	
    /** A new database will cause a stateChanged to occur. 
     *  The source of the change event will be the new DBQuirks object.
     */
    public final static void addChangeListener(ChangeListener changeListener)
    {
    	s_changeListeners.add(changeListener);
    }

    public final static void removeChangeListener(ChangeListener changeListener)
    {
    	s_changeListeners.remove(changeListener);
    }
    
    private static HashSet<ChangeListener> s_changeListeners = new HashSet<ChangeListener>();
	static DBQuirks s_dbQuirks; // can be null
	
	/**
	 * Determines the quirks of the database behind the given connection
	 * and notifies all change listeners that there is a new database.
	 */
    public final static void newDatabase(Connection connection)
    {
    	synchronized (DAOUtil.class) {
    		s_dbQuirks = new DBQuirks(connection, true);
    	}
    	fireChange(s_dbQuirks);
    }
	/**
	 * It's not a guarantee that the order of the notification is in the
	 * same order as the listeners were added. It's probably OK, but beware.
	 * @param newQuirks
	 */
    public final static void fireChange(DBQuirks newQuirks)
    {
		Iterator<ChangeListener> i = s_changeListeners.iterator();
		while (i.hasNext())
		{
			ChangeListener changeListener = i.next();
            changeListener.stateChanged(new ChangeEvent(newQuirks));
		}
    }
	public static String getUnicodeEscapeChar() { 
		return s_dbQuirks.unicodeEscapeChar(); 
	}
	public static boolean isDuplicateSQLCode(String sqlCode) { 
		return DBQuirks.isDuplicate(sqlCode); 
	}
	public static DBQuirks getDbQuirks() {
		return s_dbQuirks;
	}

}
