/*
 * Puts an N in front of each single-quoted SQL string literal in a line while keeping doubled
 * quotes inside literals intact. The main method applies this line by line to a UTF-8 file and
 * writes the result to standard output or to a file it is given.
 */
package com.qualara.util.dao;

import com.qualara.util.Copyright;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.regex.Pattern;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Sample Vendor 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Sample Vendor.\r\n\r\n")
/**
 * Rewrites the quoting of string literals in SQL script lines.
 * Doubled quotes are held aside while the other quoting is rewritten,
 * then put back.
 */
public class NQuoter
{
	private static Pattern m_doubledQuotes = Pattern.compile("('')");
	private static Pattern m_quotedLiteral = Pattern.compile("('[^']*')");
	private static final String HOLDER = "!!holder!!";
	private static Pattern m_holder = Pattern.compile(HOLDER);

	public static String nQuote(String lineIn)
	{
		
		// Example: x = 'it''s' becomes x = 'it!!holder!!s', then x = N'it!!holder!!s', and finally
		// x = N'it''s'. An empty literal '' is held aside whole, so it never gets an N.
		String withHeld = m_doubledQuotes.matcher(lineIn).replaceAll(HOLDER);
		String replaced = m_quotedLiteral.matcher(withHeld).replaceAll("N$1");
		return m_holder.matcher(replaced).replaceAll("''");
	}

	/**
	 * @param args input file, optionally followed by -out and an output file
	 */
	public static void main(String[] args) 
	{
		try {
			
			System.setProperty("file.encoding", "UTF-8");
			Writer w = new PrintWriter(new OutputStreamWriter(System.out, "UTF-8"));
			// Output is switched only when args[1] equals -out, and then args[2] names the output
			// file; any other extra arguments are ignored.
			if (args.length > 1)
				if (args[1].equals("-out")) 
					w = new OutputStreamWriter(new FileOutputStream(args[2]), "UTF-8");
			PrintWriter out = new PrintWriter(w);
	
			String fileToDo = args[0];
	        BufferedReader reader = new BufferedReader(
	                new InputStreamReader(new FileInputStream(fileToDo), "UTF-8"));
	    	
	        String line = reader.readLine();
	        while (line != null)
	        {
	        	line = nQuote(line);
	        	out.println(line);
	
	            line = reader.readLine();
	        }
	        out.close();
		} catch (Throwable oE)
		{
			// Any failure, such as a missing argument or an unreadable file, is printed, and the
			// program stops without writing further lines.
			oE.printStackTrace();
		}

	}

}
