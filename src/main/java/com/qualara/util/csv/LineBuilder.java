package com.qualara.util.csv;

/**
 * Builds one line of comma-separated values.
 * A field holding a comma, a double quote, CR or LF is enclosed in double quotes,
 * with its inner double quotes doubled; a null value is an empty field.
 */
public class LineBuilder {

	/**
	 * Set by the first field, so every later field gets a leading comma.
	 */
	private StringBuilder m_line = new StringBuilder();

	private boolean m_empty = true;

	/**
	 * Adds each value as one field of the line.
	 * @param values the values to add
	 */
	public void append(Object[] values) {
		for (Object value : values) {
			if (!m_empty) {
				m_line.append(',');
			}
			// Cleared even for a null value, so a null still counts as a field: {null, "a"} gives
			// ",a".
			m_empty = false;
			if (value != null) {
				String field = value.toString();
				if (field.indexOf(',') != -1 || field.indexOf('"') != -1
						|| field.indexOf('\r') != -1 || field.indexOf('\n') != -1) {
					// For example, a"b,c is written as "a""b,c".
					m_line.append('"').append(field.replace("\"", "\"\"")).append('"');
				} else {
					m_line.append(field);
				}
			}
		}
	}

	@Override
	public String toString() {
		return m_line.toString();
	}
}
