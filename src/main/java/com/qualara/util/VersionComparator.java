package com.qualara.util;

import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * Compares dot-delimitated numeric versions.
 * <p>Rules:
 * <pre>
 * "4.2.1.0" is the same as "4.2.1";  major, minor, maintenance
 * "4.2.1.0" is less than "4.2.2";  major, minor, maintenance
 * "4.2.1.0.1" is greater than "4.2.1";
 * "4.2.10.0.0.0.0" is the same as "4.2.10";  version tail must be 0
 * "4.2.10.0.0.0.1" is greater than "4.2.10";  version tail must be 0
 * "4.2.10.2.0.0.0" is less than "4.2.11";  they don't share a prefix
 * "4.2.10.11.0.0.0" is greater than "4.2.10.3.0.0.0";  they do share a prefix
 * </pre>
 * 
 * @see VersionUtil
 * 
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
public class VersionComparator implements Comparator<String> {

	private static final Logger LOGGER = Logger.getLogger(VersionComparator.class);

	/**
	 * Compares dot-delimitated numeric versions.
	 * Versions must start with Major.Minor. <br>
	 * Rules:<br>
	 * <pre>
	 * "4.2.1.0" is the same as "4.2.1";  major, minor, maintenance
	 * "4.2.1.0" is less than "4.2.2";  major, minor, maintenance
	 * "4.2.1.0.1" is greater than "4.2.1";
	 * "4.2.10.0.0.0.0" is the same as "4.2.10";  version tail must be 0
	 * "4.2.10.0.0.0.1" is greater than "4.2.10";  version tail must be 0
	 * "4.2.10.2.0.0.0" is less than "4.2.11";  they don't share a prefix
	 * "4.2.10.11.0.0.0" is greater than "4.2.10.3.0.0.0";  they do share a prefix
	 * </pre>
	 * 
	 * @param ver1
	 *            first version to compare, dot-delimited strings like 1.2.8
	 * @param ver2
	 *            second version to compare, dot-delimited strings like 1.2.8.0
	 * @return -1 if first is less, 1 if second is less or 0 if both equal
	 */
	@Override
	public int compare(String ver1, String ver2) {
		// Both arguments need to be present
		validateVersionNumber(ver1);
		// Null throws NullPointerException and text not matching VERSION_REGEX throws
		// VersionFormatException, so both wrappers hold at least two parts.
		validateVersionNumber(ver2);

		int ret = 0;
		VersionWrapper version1 = new VersionWrapper(ver1);
		VersionWrapper version2 = new VersionWrapper(ver2);
		LOGGER.debug("Version 1 original string: " + version1.getOriginalVersion());
		LOGGER.debug("Version 2 original string: " + version2.getOriginalVersion());
		LOGGER.debug("Version 1 parsed version: " + version1.getFullVersion());
		LOGGER.debug("Version 2 parsed version: " + version2.getFullVersion());

		// traverse only the portion both versions have in common
		int i = 0;
		// The loop ends at the first differing part because ret is no longer 0.
		for (; i < (version1.getCount()) && (i < version2.getCount()) && ((ret == 0)); i++) {
			// Parts are compared after VersionWrapper padding: minor "2" becomes 20 and "10" stays
			// 10, so 4.2 sorts above 4.10. Both values are non-negative, so the difference cannot
			// overflow.
			long d = version1.getVersion(i) - version2.getVersion(i);
			if (d < 0) {
				ret = -1;
			} else if (d > 0) {
				ret = 1;
			} else {
				ret = 0;
			}
		}

		// Finished traversing both versions, but now if they haven't compared
		// and one has extra decimals, they are equal as long as the extra
		// tail are all zero
		if (ret == 0) {
			// i continues where the shared prefix ended; only a non-zero extra part decides, e.g.
			// "4.2.1.0.1" against "4.2.1" gives 1.
			if (version1.getCount() > version2.getCount()) { // version1 is more
															 // decimal
				for (; i < version1.getCount(); i++) {
					if (version1.getVersion(i) > 0) {
						ret = 1;
						break;
					}
				}
			} else if (version2.getCount() > version1.getCount()) { // version2
																	// is more
																	// decimal
				for (; i < version2.getCount(); i++) {
					if (version2.getVersion(i) > 0) {
						ret = -1;
						break;
					}
				}
			}
		}

		// Only -1, 0 or 1 is returned.
		return ret;
	}

	/**
	 * Validates that the version is not null and matches the version format.
	 * @param version valid version string like 2.8 or 1.2.8
	 */
	private static void validateVersionNumber(String version) {
		if (version == null) {
			throw new NullPointerException();
		}

		if (!VersionUtil.isValidVersion(version)) {
			throw new VersionFormatException("Invalid version format: " + version);
		}
	}
	
	/**
	 * Check if the given version uses the new numeric format.
	 * @param version
	 * @return true if the given version uses the new numeric format
	 */
	public static boolean isNumericVersion(String version) {
		// Any failure, including a null version, yields false rather than an exception.
		try {
			validateVersionNumber(version);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
