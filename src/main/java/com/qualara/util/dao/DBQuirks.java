/*
 * Detects which database sits behind a connection by reading the product name from its metadata,
 * and records the result in static flags that the instance methods then read. The constructor runs
 * detection once per JVM unless force is true. Each run first clears every flag, and then the
 * first matching product-name branch sets its flag, the unicode escape and, for Oracle, the
 * timestamp literal wrapping. Because the flags are static, all instances answer for the most
 * recent detection, while the timestamp prefix and suffix belong only to the instance that ran it.
 */
package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
/**
 * This class abstracts database quirks
 * 
 */
public class DBQuirks
{
	/**
	 * When true, detection prints the product name, version, driver and URL to standard output.
	 */
	public static boolean m_verbose = false;

	private static boolean s_cloudscape;
	private static boolean s_os400Procedures; // in iSeries
	private static boolean s_oracle;
	private static boolean s_db2; // DB2 NT
	private static boolean s_postgres;
	private static boolean s_sqlserver;
	private static boolean s_sybase;
	private static boolean s_alreadyRun = false;
	private static final String s_unicodeEscapeChar="N";
	/**
	 * Holds N until the first detection runs. clear then sets it to empty, and only one product
	 * branch sets it back.
	 */
	private static String s_unicodeEscape=s_unicodeEscapeChar;
	
	private static String s_default_timeStampPattern = "''{0}''";
 	private static String s_timeStampPattern = s_default_timeStampPattern;
 	/**
 	 * @deprecated - use <code>getTimeStampLiteralPrefix()</code> and <code>getTimeStampLiteralSuffix()</code>
 	 */
 	@Deprecated
 	public final static String getTimeStampLiteralPattern()
 	{
 		return s_timeStampPattern;
 	}

 	private static String DEFAULT_TIME_STAMP_PREFIX="'";
 	private String m_timeStampPrefix = DEFAULT_TIME_STAMP_PREFIX;
 	public String getTimeStampLiteralPrefix()
 	{
 		return m_timeStampPrefix;
 	}

 	private static String DEFAULT_TIME_STAMP_SUFFIX="'";
 	private String m_timeStampSuffix = DEFAULT_TIME_STAMP_SUFFIX;
 	public String getTimeStampLiteralSuffix()
 	{
 		return m_timeStampSuffix;
 	}

 	private static String s_SQLCodeDuplicate = "23000";
	
	static boolean s_hasStoredProcedures;
	/**
	 * Always returns the constant, unlike unicodeEscapeChar, which returns the value set by the
	 * last detection.
	 */
	public final static String getUnicodeEscapeChar() { return s_unicodeEscapeChar; }
	public DBQuirks(Connection conn)
	{
		this(conn, false);
	}
	public DBQuirks(Connection conn, boolean force)
	{
		if (force) s_alreadyRun = false;
		// A skipped run leaves this instance's timestamp prefix and suffix at their single-quote
		// defaults, even if the earlier detection found Oracle.
		if (s_alreadyRun) return;

		clear();
		String dbProdName = "unknown";
		String dbVersion = "?";
		String dbUrl = "?";
		String dbDriverName = "?";
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			dbProdName = dbmd.getDatabaseProductName();
			dbVersion = dbmd.getDatabaseProductVersion();
			dbUrl = dbmd.getURL();
			dbDriverName = dbmd.getDriverName();
		} catch (SQLException eSQL)
		{
			// If the metadata call fails, the product name stays unknown and no branch matches, so
			// the cleared defaults stand, with stored procedures reported as available.
			eSQL.printStackTrace();
		} 
		if (m_verbose) {
			System.out.println("database is "+dbProdName + " Version: "+dbVersion );
			System.out.println("\tdriver: "+dbDriverName);
			System.out.println("\t   url: "+dbUrl);
		}

		// Order matters because the first match wins. The AS/400 substring test comes before the
		// DB2 prefix test, so a name that starts with DB2 but contains AS/400 takes the AS/400
		// branch.
		if (dbProdName.startsWith("Oracle")) {
			s_oracle = true; 
			s_timeStampPattern = "";
			// With these values, DAOUtil.toLiteral wraps the timestamp text as {ts '...'} instead
			// of plain single quotes.
			m_timeStampPrefix = "{ts '";
			m_timeStampSuffix = "'}";
		} else if ( (dbProdName.indexOf("AS/400") != -1)) {
			s_os400Procedures = true;
			s_hasStoredProcedures = false;
			
		} else if (dbProdName.startsWith("DB2")){	
			s_db2 = true;
			s_hasStoredProcedures = false;
		}  else if (dbProdName.equalsIgnoreCase("Microsoft SQL Server")){	
			s_sqlserver = true;
			s_unicodeEscape = s_unicodeEscapeChar;
		} else if ( dbProdName.startsWith("PostgreSQL")){
			s_postgres = true;
			s_hasStoredProcedures = false;
		} else if ( dbProdName.startsWith("DBMS:cloudscape") ) {
			s_cloudscape = true;
			s_hasStoredProcedures = false;
		}else if ( dbProdName.startsWith("SYBASE") ) {
			s_sybase = true;
		}else if ( dbProdName.equalsIgnoreCase("ACCESS") ) {
		}
		
		s_alreadyRun = true;
	}
	private void clear()
	{
		s_cloudscape = false;
		s_os400Procedures = false;
		s_oracle = false;
		s_db2 = false;
		s_postgres = false;
		s_sqlserver = false;
		s_sybase = false;
		s_unicodeEscape = "";
		s_timeStampPattern = s_default_timeStampPattern; 
		// Stored procedures default to available. Only the AS/400, DB2, PostgreSQL and cloudscape
		// branches turn them off.
		s_hasStoredProcedures = true;
	}
	/**
	 * Can the bytes be read directly from a BLOB? Not so for Oracle and iSeries.
	 */
	public boolean canGetBytesFromBLOB()
	{
		if (s_oracle || s_os400Procedures) return false;
		return true;
	}
	/**
	 * Does the BLOB code have to work inside a transaction, in order to work.
	 * This is the case for PostgreSQL.
	 */
	public boolean transactionalBLOB()
	{
		if (s_postgres) return true;
		return false;
	}
	/**
	 * iSeries, DB2, PostgreSQL and Cloudscape don't do stored procedures
	 */
	public boolean hasStoredProcedures()
	{
		return s_hasStoredProcedures;
	}
	/**
	 * True for Oracle.
	 */
	public boolean oraclePortableCallable()
	{
		if (s_oracle) return true;
		return false;
	}
	/**
	 * True for iSeries.
	 */
	public boolean os400Procedures()
	{
		if (s_os400Procedures) return true;
		return false;

	}
	
	/**
	 * True for DB2 NT.
	 */
	public boolean db2NTProcedures()
	{
		if (s_db2) return true;
		return false;

	}
	
	
	public boolean dataSourceRequiresASForEmbeddedSELECT()
	{
		if (s_oracle) return false;
		return true;
	}
	
	public final String unicodeEscapeChar() { return s_unicodeEscape; }
	public static boolean isDuplicate(String sqlCode) {
		// Requires an exact, case-sensitive match against the stored duplicate code.
		if (s_SQLCodeDuplicate.compareTo(sqlCode)==0)
			return true;
		return false;
	}
	
}
