package com.qualara.util.mime;

import com.qualara.util.Copyright;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a MIME Content-Type header, in the order they were first set.
 * Parameter names are case-insensitive and kept in lower case.
 */
@Copyright("Copyright Example Corp.")
public class ContentTypeParameterList implements Cloneable {

   // lower case name to value
   private LinkedHashMap<String, String> fParameters = new LinkedHashMap<String, String>();

   /**
    * Constructor for an empty list.
    */
   public ContentTypeParameterList() {}

   /**
    * Constructor that parses the parameter part of a Content-Type header, 
    * from the first ';' on, for example <code>; charset=UTF-8; boundary="a b"</code>.
    *
    * @param inParameters the parameter string
    * @exception ContentTypeParseException if a parameter has no name or no value, or a quote is not closed
    */
   public ContentTypeParameterList(String inParameters) throws ContentTypeParseException {
      int len = inParameters.length();
      // Leading white space is allowed. An empty or all-blank string gives an empty list.
      int i = skipWhite(inParameters, 0);
      while (i < len) {
         // Every parameter must open with ';', so "charset=x" without it is rejected.
         if (inParameters.charAt(i) != ';') {
            throw new ContentTypeParseException("Expected ';' at: " + inParameters.substring(i));
         }
         i = skipWhite(inParameters, i + 1);
         int start = i;
         // The name runs to the first non-token character. Spaces around the name and the '=' are
         // allowed.
         while (i < len && ContentTypeHelper.isTokenChar(inParameters.charAt(i))) {
            i++;
         }
         String name = inParameters.substring(start, i);
         if (name.length() == 0) {
            throw new ContentTypeParseException("Parameter has no name.");
         }
         i = skipWhite(inParameters, i);
         if (i >= len || inParameters.charAt(i) != '=') {
            throw new ContentTypeParseException("Parameter " + name + " has no value.");
         }
         i = skipWhite(inParameters, i + 1);
         StringBuilder value = new StringBuilder();
         if (i < len && inParameters.charAt(i) == '"') {
            i++;
            while (i < len && inParameters.charAt(i) != '"') {
               // A backslash takes the next character literally: "a\"b" gives a"b.
               if (inParameters.charAt(i) == '\\' && i + 1 < len) {
                  i++;
               }
               value.append(inParameters.charAt(i++));
            }
            // The input ran out inside the quotes.
            if (i >= len) {
               throw new ContentTypeParseException("Value of parameter " + name + " has no closing quote.");
            }
            i++;
         } else {
            while (i < len && ContentTypeHelper.isTokenChar(inParameters.charAt(i))) {
               value.append(inParameters.charAt(i++));
            }
            // A quoted value may be empty (""), but an unquoted one needs at least one token
            // character.
            if (value.length() == 0) {
               throw new ContentTypeParseException("Parameter " + name + " has no value.");
            }
         }
         set(name, value.toString());
         // A name given twice keeps its first position and takes the later value, because set
         // replaces within the map.
         i = skipWhite(inParameters, i);
      }
   }

   private static int skipWhite(String inString, int inIndex) {
      // Character.isWhitespace also counts tabs, CR and LF.
      while (inIndex < inString.length() && Character.isWhitespace(inString.charAt(inIndex))) {
         inIndex++;
      }
      return inIndex;
   }

   /**
    * @param inName the parameter name, in any case
    * @return the value, or <code>null</code> if there is no such parameter
    */
   public String get(String inName) {
      return fParameters.get(inName.toLowerCase());
   }

   /**
    * Sets a parameter, replacing the value of an existing one.
    *
    * @param inName the parameter name, in any case
    * @param inValue the value
    */
   public void set(String inName, String inValue) {
      fParameters.put(inName.toLowerCase(), inValue);
   }

   /**
    * Removes a parameter; does nothing if it is not present.
    *
    * @param inName the parameter name, in any case
    */
   public void remove(String inName) {
      fParameters.remove(inName.toLowerCase());
   }

   /**
    * @return an independent copy of this list
    * @throws CloneNotSupportedException if failure
    */
   @SuppressWarnings("unchecked")
   public Object clone() throws CloneNotSupportedException {
      ContentTypeParameterList copy = (ContentTypeParameterList) super.clone();
      // super.clone shares the map, so it is copied; otherwise set or remove on the copy would
      // change this list. Keys and values are strings, so a shallow map copy is enough.
      copy.fParameters = (LinkedHashMap<String, String>) fParameters.clone();
      return copy;
   }

   /**
    * @return "" if empty, else <code>; name=value</code> for each parameter, 
    *         the value quoted when it is empty or not a token
    */
   public String toString() {
      StringBuilder result = new StringBuilder();
      for (Map.Entry<String, String> parameter : fParameters.entrySet()) {
         String value = parameter.getValue();
         // An empty value never counts as a token, so it is written as "".
         boolean token = value.length() > 0;
         for (int i = 0; token && i < value.length(); i++) {
            token = ContentTypeHelper.isTokenChar(value.charAt(i));
         }
         // Every parameter, the first too, starts with "; ", so the output parses back with the
         // constructor.
         result.append("; ").append(parameter.getKey()).append('=');
         if (token) {
            result.append(value);
         } else {
            // Backslashes are doubled first, so the ones added before quotes are not doubled
            // again: a"b\ becomes "a\"b\\".
            result.append('"').append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
         }
      }
      return result.toString();
   }
}
