/*
 * Parses a query string into named parameter lists, lets callers read, add, remove and replace
 * values, and rebuilds the text with toString. The constructor drops anything up to the first '?',
 * splits on '&' and passes each name=value pair to addEntry, which addValue also uses. Every
 * lookup keys entries by the upper-cased name, so names match case-insensitively while each entry
 * keeps the spelling first added. Values are stored and written back exactly as given.
 */
package com.qualara.util.text;

import com.qualara.util.Copyright;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Query string helper class. 
 * Contains utils that will let reading, modifying query strings.
 *
 */
@Copyright("Copyright Example Corp.")
public class QueryString
{
	/**
	 * Charset name passed to URLEncoder and URLDecoder in encodeComponent and decodeComponent.
	 */
	private final static String QUERY_STRING_ENCODING = "UTF-8";
	
	/**
	 * One parameter: the name as first added, plus its values in insertion order, duplicates
	 * allowed.
	 */
	static class QueryStringEntry implements Comparable<QueryStringEntry>
	{
		final String realName;
		final List<String> values;

		public QueryStringEntry(String name)
		{
			this.realName = name;
			this.values = new ArrayList<String>();
		}

		/**
		 * Overwrites every value in place, so the count is unchanged; returns that count, or 0 for
		 * an entry with no values.
		 */
		public int replaceAll(String newValue)
		{
			for (int i = 0; i < values.size(); i++)
			{
				values.set(i, newValue);
			}
			return values.size();
		}

		/**
		 * Changes only the first value equal to oldValue; callers loop to change more.
		 */
		public boolean replaceValue(String oldValue, String newValue)
		{
			int index = values.indexOf(oldValue);
			if (index != -1)
			{
				values.set(index, newValue);
				return true;
			}
			return false;
		}

		public boolean removeValue(String value)
		{
			return this.values.remove(value);
		}

		public void addValue(String value)
		{
			this.values.add(value);
		}

		public List<String> getValues()
		{
			// Returns the live list, so changes made by a caller alter this entry.
			return this.values;
		}
		
		public int getValuesCount()
		{
			return this.values.size();
		}

		public String getName()
		{
			return this.realName;
		}
		
		/**
		 * Case-sensitive String order of the stored spelling, so toString lists "B" before "a".
		 */
		public int compareTo(QueryStringEntry other) {
			return this.realName.compareTo(other.realName);
		}		
	}

	/**
	 * Keys are upper-cased names; removeValue drops an entry once its last value is gone.
	 */
	final HashMap<String, QueryStringEntry> entries;

	public QueryString(String queryString)
	{
		// isNullOrEmpty trims first, so whitespace-only input is rejected too.
		if (StringUtil.isNullOrEmpty(queryString))
		{
			throw new IllegalArgumentException("query string cannot be null");
		}

		this.entries = new HashMap<String,QueryStringEntry>();

		queryString = extractQueryString(queryString);

		// split drops trailing empty pieces, so "a=1&" parses as one pair, but an inner empty
		// piece, as in "a=1&&b=2", has no '=' and throws below.
		String[] pairs = queryString.split("&");

		for (String pair : pairs)
		{
			pair = pair.trim();

			if (pair.startsWith("=") || pair.indexOf("=") == -1)
			{
				throw new IllegalArgumentException("Parameter doesn't have a name");
			}

			// Splits at the first '=', so "a=b=c" gives name "a" and value "b=c", and "a=" gives
			// an empty value.
			int indexEqual = pair.indexOf("=");
			String name = pair.substring(0, indexEqual);
			String value = pair.substring(indexEqual + 1);
			addEntry(name, value);
		}
	}
	
	public List<String> getParameters(String name)
	{
		// Returns null, not an empty list, when the name is absent.
		String normKey = name.toUpperCase();
		if (entries.containsKey(normKey))
		{
			QueryStringEntry entry = entries.get(normKey);
			return entry.getValues();
		}
		return null;
	}
	
	public String getParameter(String name)
	{
		List<String> values = this.getParameters(name);
		if (values != null && values.size() > 0)
		{
			return values.get(0);
		}
		return null;
	}

	public void addValue(String name, String value)
	{
		if (StringUtil.isNullOrEmpty(name))
		{
			throw new IllegalArgumentException("name cannot be null");
		}
		// null is stored as the empty string, the same way removeValue and replaceValue treat a
		// null value.
		if (value == null){
			value = "";
		}
		addEntry(name, value);
	}
	
	void addEntry(String name, String value){
		if (name == null)
		{
			throw new IllegalArgumentException();
		}
		String normKey = name.toUpperCase();
		QueryStringEntry entry = null;
		if (entries.containsKey(normKey))
		{
			entry = entries.get(normKey);
		}
		else
		{
			entry = new QueryStringEntry(name);
			entries.put(normKey, entry);
		}
		entry.addValue(value);
	}

	public boolean removeValue(String name, String value)
	{
		if (StringUtil.isNullOrEmpty(name))
		{
			throw new IllegalArgumentException("name cannot be null");
		}
		if (value == null)
		{
			value = "";
		}
		String normKey = name.toUpperCase();
		if (entries.containsKey(normKey))
		{
			QueryStringEntry entry = entries.get(normKey);
			boolean result = entry.removeValue(value);
			// Dropping the emptied entry makes getParameters return null afterwards instead of an
			// empty list.
			if (result && entry.getValuesCount() == 0){
				entries.remove(normKey);
			}
			return result;
		}
		else
		{
			return false;
		}
	}

	public int removeValues(String name, String value)
	{
		int count = 0;
		// Each call removes one matching value; values [x, y, x] with x removed loop twice, return
		// 2 and leave [y].
		while (removeValue(name, value))
		{
			count++;
		}
		return count;
	}
	
	public int removeValues(String name)
	{
		if (StringUtil.isNullOrEmpty(name))
		{
			throw new IllegalArgumentException("name cannot be null");
		}
		String normKey = name.toUpperCase();
		if (entries.containsKey(normKey)){
			// The count of values in the removed entry is the number of values removed.
			QueryStringEntry entry = entries.remove(normKey);
			return entry.getValuesCount();
		}
		else{
			return 0;
		}
	}
	
	public boolean replaceValue(String name, String oldValue, String newValue){
		if (StringUtil.isNullOrEmpty(name))
		{
			throw new IllegalArgumentException("name cannot be null");
		}
		if (oldValue == null)
		{
			oldValue = "";
		}
		if (newValue == null)
		{
			newValue = "";
		}
		String normKey = name.toUpperCase();
		if (entries.containsKey(normKey))
		{			
			QueryStringEntry entry = entries.get(normKey);
			return entry.replaceValue(oldValue, newValue);
		}
		else{
			return false;
		}
	}
	
	public int replaceValues(String name, String oldValue, String newValue){
		String from = oldValue == null ? "" : oldValue;
		if (from.equals(newValue == null ? "" : newValue))
		{
			// replacing a value by itself would match forever; count the occurrences instead
			return replaceValue(name, oldValue, newValue) ? Collections.frequency(getParameters(name), from) : 0;
		}
		// With differing values each call turns one more match into newValue, so [a, b, a] with a
		// replaced by c loops twice and returns 2.
		int count = 0;
		while (replaceValue(name, oldValue, newValue)){
			count++;
		}
		return count;
	}
	
	public int replaceValues(String name, String newValue){
		if (StringUtil.isNullOrEmpty(name))
		{
			throw new IllegalArgumentException("name cannot be null");
		}
		if (newValue == null)
		{
			newValue = "";
		}
		String normKey = name.toUpperCase();
		if (entries.containsKey(normKey))
		{				
			QueryStringEntry entry = entries.get(normKey);
			return entry.replaceAll(newValue);
		}
		else{
			return 0;
		}
	}	

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		boolean firstEntry = true;
		List<QueryStringEntry> allEntries = new ArrayList<QueryStringEntry>();
		allEntries.addAll(entries.values());
		// HashMap iteration order is unspecified, so sorting gives a repeatable output order.
		Collections.sort(allEntries);
		for (QueryStringEntry entry : allEntries)
		{
			for (String value : entry.getValues()){
				if (!firstEntry){
					sb.append("&");
				}
				sb.append(entry.getName());
				sb.append("=");
				sb.append(value);
				firstEntry = false;
			}
		}
		return sb.toString();
	}

	static String extractQueryString(String queryString)
	{
		// Everything before the first '?' is dropped; "path?x=1" gives "x=1", and text with no '?'
		// is only trimmed.
		if (queryString.indexOf("?") != -1)
		{
			return queryString.substring(queryString.indexOf("?") + 1).trim();
		}
		else
		{
			return queryString.trim();
		}
	}
	
	static String encodeComponent(String component)
	{
		try
		{
			return URLEncoder.encode(component, QUERY_STRING_ENCODING);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	static String decodeComponent(String component)
	{
		try
		{
			return URLDecoder.decode(component, QUERY_STRING_ENCODING);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}
}
