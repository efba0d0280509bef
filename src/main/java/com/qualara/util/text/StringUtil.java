package com.qualara.util.text;

import com.qualara.util.Copyright;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * String helper class.
 */
@Copyright("Copyright Example Corp.")
public class StringUtil 
{
	/**
	 * Check if a string is null or empty
	 * @param str to be checked
	 * @return result
	 */
	public static boolean isNullOrEmpty(String str)
	{
		// Whitespace-only strings count as empty.
		if (str == null || str.trim().length() == 0) 
		{
			return true;
		}
		return false;
	}	
	
	/**
     * Returns <tt>true</tt> if both strings are null or the strings are equal, <tt>false</tt> otherwise.
     * Unlike <tt>s1.equals(s2)</tt>, this does not throw when <tt>s1</tt> is null.
     * @see String#equals 
     */
    public final static boolean isSame(String str1, String str2)
    {
    	return (str1 == null) ? (str2 == null) : ((str1 != null) && str1.equals(str2));
    }
	
	/**
	 * Format a message with arguments.
	 * It uses java.text.MessageFormat to generate a string, therefore 'localization' can be supported by this method.
	 * <br>
	 * Since MessageFormat treats single quotes as special literal characters, if 'message' might contain single quotes, 
	 * this method should be used instead of MessageFormat.format(...).<br>
	 * For example, if the message is
	 * {0} doesn't have the authority to get {1}'s document.
	 * please call
	 * <tt>String formattedStr = StringUtil.format("{0} doesn't have the authority to get {1}'s document.", userName, ownerName);</tt> 
	 * @param message formatted message with the argument "{0}" e.g.
	 * @param args to put into the message.
	 * @return formatted message with arguments.
	 */
	public final static String format(String message, Object... args)
	{
		// A null message yields null rather than an exception.
		if(message == null)
			return null;
		
		return MessageFormat.format(replaceApostrophes(message), args);
	}

	/**
	 * Format a message with arguments.
	 * It uses java.text.MessageFormat to generate a string, therefore 'localization' can be supported by this method.
	 * <br>
	 * Since MessageFormat treats single quotes as special literal characters, if 'message' might contain single quotes, 
	 * this method should be used instead of MessageFormat.format(...).<br>
	 * For example, if the message is
	 * {0} doesn't have the authority to get {1}'s document.
	 * please call
	 * <tt>String formattedStr = StringUtil.format(locale,"{0} doesn't have the authority to get {1}'s document.", userName, ownerName);</tt> 
	 * @param locale the locale to use when formatting the string
	 * @param message formatted message with the argument "{0}" e.g.
	 * @param args to put into the message.
	 * @return formatted message with arguments.
	 */
	public final static String format(Locale locale, String message, Object... args) 
	{
		if(message == null)
			return null;
		
		// The locale governs how number and date arguments are formatted.
		MessageFormat format = new MessageFormat(replaceApostrophes(message), locale);
		return format.format(args);
	}

	private final static String replaceApostrophes(String message)
	{
		// Doubling every apostrophe makes MessageFormat print it literally instead of opening a
		// quoted section. "{1}'s" becomes "{1}''s", which still substitutes {1} and prints "'s".
		// As a result, quotes cannot be used to escape braces in the message.
		return message.replace("\'", "\'\'");
	}
}
