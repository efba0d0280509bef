/*
 * Splits a version string into numeric parts and hands them to VersionComparator by index. The
 * constructor trims the text, takes the newest dotted version found in it (or else the whole
 * text), and pads the second and third parts before parsing each part to a Long.
 */
package com.qualara.util;

import java.util.ArrayList;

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
public class VersionWrapper {

	private final String _orgVersion;
	private ArrayList<Long> _versions = new ArrayList<Long>();

	public VersionWrapper(String version) {
		// A null version throws NullPointerException here.
		_orgVersion = version.trim();
		parseVersionInfo();
	}

	private void parseVersionInfo() {		
		String version = VersionUtil.findNewestVersion(_orgVersion);
		if (version == null)
			version = _orgVersion;

		String pieces[] = version.split("\\.");

		for (int i = 0; i < pieces.length; i++) {
			try {				
				String piece = padVersion(pieces[i], i);
				// The first part that fails to parse ends the list, so it and all later parts are
				// dropped.
				_versions.add(Long.parseLong(piece));
			} catch (Exception e) {
				break;
			}
		}
	}

	private String padVersion(String version, int position) {
		String padded = version;
		switch (position) {
		case 0:
			padded = padMajor(version);
			break;
		case 1:
			padded = padMinor(version);
			break;
		case 2:
			padded = padPatch(version);
			break;
		}
		return padded;
	}

	private String padMajor(String version) {
		return version;
	}

	/**
	 * A one-digit minor gains a trailing zero: "2" becomes 20, while "10" stays 10.
	 */
	private String padMinor(String version) {
		return (version.length() == 1) ? version + "0" : version;
	}

	/**
	 * "1" becomes "010", which parses to 10, and "10" becomes "100"; so "4.2.1" parses to 4, 20,
	 * 10.
	 */
	private String padPatch(String version) {
		String padded = version;
		if (version.length() == 1) {
			padded = "0" + version + "0";
		} else if (version.length() == 2) {
			padded = version + "0";
		}
		return padded;
	}

	public int getCount() {
		return _versions.size();
	}

	public Long getVersion(int i) {
		// An index out of range yields 0, so a shorter version reads as if padded with zeros.
		Long version = new Long(0);
		if (i >= 0 && i < _versions.size())
			version = _versions.get(i);
		return version;
	}

	public String getOriginalVersion() {
		return _orgVersion;
	}

	public String getFullVersion() {
		return this.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Joins the padded values, so "4.2.1" prints as 4.20.10 rather than the original text.
		for (int i = 0; i < _versions.size(); i++) {
			if (i > 0)
				sb.append('.');
			sb.append(_versions.get(i));
		}

		return sb.toString();
	}
}
