package com.qualara.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version utility functions
 */
@Copyright(value = 
	"\r\n" 
	+ "\r\n" 
	+ "Licensed Materials - Property of Acme\r\n" 
	+ "\r\n" 
	+ "Acme SPSS Products: Collaboration and Deployment Services\r\n" 
	+ "\r\n" 
	+ "© Copyright Acme Corp. 2000, 2016\r\n" 
	+ "\r\n" 
	+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" 
	+ "Schedule Contract with Acme Corp.\r\n" 
	+ "\r\n" 
)
public class VersionUtil {
	
	/**
	 * Matches dot-separated numeric versions with at least two parts, like 1.2 or 1.2.3.4.
	 */
	public static final String VERSION_REGEX = "\\d+\\.\\d+(\\.\\d+)*";
	
	/**
	 * Prints the version regular expression.
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println(VERSION_REGEX);
	}
	
	/**
	 * gets the newest x.x.x.x version found in the implementation version
	 * of the class's package manifest
	 * @param inputClass the class to get the Manifest info from
	 * @return raw version number found, or "" if not found 
	 */
	public static String getIBMVersionVRMFWithBuild(Class<?> inputClass){
		// Stays "" when the class, its package or the implementation version is absent, or when no
		// version-like text is found.
		String result = "";
		
		if(inputClass != null){
			Package inputPackage = inputClass.getPackage();
			
			if(inputPackage != null){
				String rawImplementationVersion = inputPackage.getImplementationVersion();
				
				//Find a couple raw strings like 1.2.3.4.5 out of random strings like Product^gZ_^gZ_^gZ_1[1.2.3.123]AABBCC
				String newestVersion = VersionUtil.findNewestVersion(rawImplementationVersion);
				if(newestVersion != null){
					result = newestVersion;
				}
			}
		}
		
		return result;
	}

	/**
	 * Find a couple well-formed x.x.x.x.x.x.x.x type substring in the
	 * inputString and pick the newest one
	 * @param inputString
	 * @return the newest (larger) VRMFS substring found or null if none found
	 */
	public static String findNewestVersion(String inputString){
		//safety first!
		if(null == inputString){
			return null;
		}

		// Matches are taken left to right without overlap; "a1.2b3.4.5" yields "1.2" and "3.4.5",
		// and a lone "7" is never matched.
		Pattern p = Pattern.compile(VERSION_REGEX);
		Matcher matcher = p.matcher(inputString);
		List<String> versions = new ArrayList<String>();

		//searches with find() for a pattern match in the version string
		while (matcher.find()) {
			versions.add(matcher.group());
		}

		//use a reverse comparator to sort the list in a descending order
		if (!versions.isEmpty()) {
			// Reversing the comparator puts the largest first; the sort is stable, so among equal
			// versions the earliest found wins.
			Collections.sort(versions, Collections.reverseOrder(new VersionComparator()));
			
			return versions.get(0);
		}

		return null;
	}

	/**
	 * @return true if version string is an x.x.x.x.x.x.x.x type String
	 */
	public static boolean isValidVersion(String version) {
		// matches() needs the whole string to fit, so surrounding blanks or a trailing dot make it
		// invalid.
		return (version!=null)? version.matches(VERSION_REGEX): false;
	}
}
