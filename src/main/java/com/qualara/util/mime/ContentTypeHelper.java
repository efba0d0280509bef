package com.qualara.util.mime;

import com.qualara.util.Copyright;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * ContentType class is used to represent the MIME Content-Type header.  <p>
 * Here is how the Content-Type header looks like:
 * <blockquote>
 *  Content-Type: <i>type</i>/<i>subtype</i> *(<i>parameter</i>)
 * </blockquote>
 *
 * A ContentType object can be initialized from a string that represents 
 * the Content-Type header.
 * <p>
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ContentTypeHelper implements Externalizable, Cloneable {

   // The MIME type
   private String                    fPrimaryType;

   // The MIME subtype
   private String                    fSubType;

   // The parameter list
   private ContentTypeParameterList  fParameters;
   
   // The string of special characters
   private static final String TSPECIALS = "()<>@,;:\\\"/[]?=";

   /**
    * Constructor.
    */
   public ContentTypeHelper() {}

   /**
    * Constructor that takes a ContentType string.  
    *
    * @param inRawdata the Content-Type header string
    * @exception ContentTypeParseException if the parser fails to parse the <code>rawData</code>
    */
   public ContentTypeHelper(String inRawdata) throws ContentTypeParseException {
      // Null input and whitespace-only input are rejected before parsing.
      if (inRawdata == null || (inRawdata != null && inRawdata.trim().length() == 0)) {
         throw new IllegalArgumentException();
      }
      parse(inRawdata);
   }
   
   /**
    * Constructor that takes a <i>primary type</i> and <i>subtype</i>.  
    *
    * @param inPrimary the primary type
    * @param inSub the subtype
    * @exception ContentTypeParseException if the primary type or the subtype is invalid
    */   
   public ContentTypeHelper(String inPrimary, String inSub) throws ContentTypeParseException {
      // Starts with an empty parameter list.
      this(inPrimary, inSub, new ContentTypeParameterList());
   }
   
   /**
    * Constructor that takes a <i>primary type</i>, <i>subtype</i> and a parameter list.  
    *
    * @param inPrimary the primary type
    * @param inSub the subtype
    * @param inParameters the parameter list
    * @exception ContentTypeParseException if the primary type or the subtype is invalid
    */
   public ContentTypeHelper(String inPrimary, String inSub, ContentTypeParameterList inParameters) 
      throws ContentTypeParseException {
      // Type and subtype are validated and then lowercased, so match compares them without regard
      // to case.
      if (isValidToken(inPrimary)) {
         fPrimaryType = inPrimary.toLowerCase();
      } else {
         throw new ContentTypeParseException("Primary type is invalid.");
      }
      if (isValidToken(inSub)) {
         fSubType = inSub.toLowerCase();
      } else {
         throw new ContentTypeParseException("Sub type is invalid.");
      }
      // Defensive copying
      try {
         // A clone failure is rethrown unchecked, because this constructor declares only the parse
         // exception.
         inParameters = (ContentTypeParameterList) inParameters.clone();
      } catch (CloneNotSupportedException ex) {
         throw new RuntimeException("failed to clone parameter list");
      }
      try {
         fParameters = (ContentTypeParameterList) inParameters.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException("cannot clone parameter list");
      }
   }

   /**
    * Parse the inRawdata, and initialize this ContentType object.
    *
    * @param inRawdata the ContentType string
    * @exception ContentTypeParseException if the value is invalid
    */
   private void parse(String inRawdata) throws ContentTypeParseException {
      // Split the inRawdata into the type/subtype part and the parameter list part.

      // find the index of "/" within the inRawdata so we can determine if we have a subtype or not
      int slashIndex = inRawdata.indexOf('/');
      
      // find the index of ";" within the inRawdata so we can determine if we have a parameter list or not
      int semIndex = inRawdata.indexOf(';');
      
      // no "/" and no ";"
      if (slashIndex < 0 && semIndex < 0) {
         // Example: "text" has neither '/' nor ';' and is rejected here.
         throw new ContentTypeParseException("Unable to find a sub type.");
      }

      // we have no "/" but we have a ";" implying we have no subtype
      if (slashIndex < 0 && semIndex >= 0) {
         throw new ContentTypeParseException("Unable to find a sub type.");
      }

      // we have a "/" but no ";" therefore there are no parameters
      if (slashIndex >= 0 && semIndex < 0) {
         // Whitespace around each part is trimmed. For example, " Text / Plain " gives "text" and
         // "plain".
         fPrimaryType = inRawdata.substring(0, slashIndex).trim().toLowerCase();
         fSubType = inRawdata.substring(slashIndex + 1).trim().toLowerCase();
         fParameters = new ContentTypeParameterList();
         
      // we should have a primary type, a "/", a sub-type, a ";" and a parameter list
      // make sure that the "/" comes before the ";"
      } else {

         // the first part (i.e. before the ";") is the type/subtype
         if (slashIndex < semIndex) {
            // Example: "text/html; charset=UTF-8" has slashIndex 4 and semIndex 9. This gives
            // "text" and "html", and the parameters are parsed from "; charset=UTF-8".
            fPrimaryType = inRawdata.substring(0, slashIndex).trim().toLowerCase();
            fSubType = inRawdata.substring(slashIndex + 1, semIndex).trim().toLowerCase();
            // The parameter text is passed on starting with the ';' itself.
            fParameters = new ContentTypeParameterList(inRawdata.substring(semIndex));
            
         // everything is wrong
         } else {
            // A '/' that appears only after the first ';' counts as no subtype. For example,
            // "text; a=b/c" is rejected.
            throw new ContentTypeParseException("Unable to find a sub type.");
         }
      }
      
      // This check runs after trimming, so "/html" or "text/" fails on its empty part, and "te xt"
      // fails on the inner space.
      if (!isValidToken(fPrimaryType)) {
         throw new ContentTypeParseException("Primary type is invalid.");
      }
      if (!isValidToken(fSubType)) {
         throw new ContentTypeParseException("Sub type is invalid.");
      }      
   }

   /**
    * Return the MIME primary type.  
    *
    * @return The MIME primary type.  This value is guaranteed to be non-null.
    */
   public String getPrimaryType() {
      return fPrimaryType;
   }

   /**
    * Return the MIME subType.
    *
    * @return The MIME sub type.  This value is guaranteed to be non-null.
    */
   public String getSubType() {
      return fSubType;
   }

   /**
    * Return the ParameterList.
    * <p>
    *
    * Note that a copy of the internally held list is returned here.
    * Modifying this parameter list does not affect the parameters of this 
    * ContentType object.
    *
    * @return The parameter list.  This value is guaranteed to be non-null.
    */
   public ContentTypeParameterList getParameters() {
      try {
         // A copy is returned so callers cannot change the internal list. By contrast,
         // setParameter and removeParameter change it directly.
         return (ContentTypeParameterList) fParameters.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException("cannot clone parameter list");
      }
   }
   
   /**
    * Return the value of the specified parameter.   If the parameter doesn't
    * exist, <code>null</code> is returned.  
    *
    * @param inName The name of the parameter whose value is required. 
    * @return The value.
    */
   public String getParameter(String inName) {
      return fParameters.get(inName);
   }
   
   /**
    * Set a parameter.  If name already exists, its new value is replaced.
    *
    * @param inName the name of the parameter.
    * @param inValue the value of the parameter.
    */
   public void setParameter(String inName, String inValue) {
      fParameters.set(inName, inValue);
   }
   
   /**
    * Removes the specified parameter from the ParameterList.
    * This method does nothing if the parameter is not present. 
    *
    * @param inName the name of the parameter to be removed
    */
   public void removeParameter(String inName) {
      fParameters.remove(inName);
   }
   
   /**
    * Return the MIME type string, including the parameters.
    *
    * @return the MIME type as a string
    */
   public String toString() {
      // The parameter list's string is appended with no separator added here.
      return getBaseType() + fParameters.toString();
   }

   /**
    * Return the MIME type string, without the parameters.  The parameters
    * are ignored in this method.
    *
    * @return The MIME type string.  This value is guaranteed to be non-null.
    */
   public String getBaseType() {
      return fPrimaryType + "/" + fSubType;
   }

   /**
    * Compare this content type with another content type.  Wildcards
    * in the subtype field will be matched so <strong>x</strong>/* will match
    * <strong>x</strong>/<strong>a</strong>, <strong>x</strong>/<strong>b</strong> etc.
    * <p>
    * The parameters of the content types are ignored.
    *
    * @param inContentType the ContentType to check this object against
    * @return true if the content types match, false if they do not match
    */
   public boolean match(ContentTypeHelper inContentType) {

      // Match primary types
      if (!fPrimaryType.equals(inContentType.getPrimaryType())) {
         return false;
      }
      // Match sub types
      if (fSubType.equals("*") || inContentType.getSubType().equals("*")) {
         return true;
      }
      if (fSubType.equals(inContentType.getSubType())) {
         return true;
      }
      return false;
   }

   /**
    * Compare this content type against the given content type.
    *
    * @param inRawdata the ContentType object to compare
    * @return true if they match, false if they do not match
    * @exception ContentTypeParseException if the parser is unable to
    *                                      parse the parameter
    */
   public boolean match(String inRawdata) throws ContentTypeParseException {
      // Null or blank input throws IllegalArgumentException. Malformed input throws the parse
      // exception.
      return match(new ContentTypeHelper(inRawdata));
   }

   /**
    * Write out the contents of this object.  Required to implement the Externalizable interface.
    *
    * @param inOut the output
    * @exception IOException if something goes wrong
    */
   public void writeExternal(ObjectOutput inOut) throws IOException {
      // The whole content type is stored as one string and parsed back by readExternal. writeUTF
      // throws if the encoded string exceeds 65535 bytes.
      inOut.writeUTF(toString());
   }

   /**
    * Read in the contents of this object.  Required to implement the Externalizable interface.
    *
    * @param inIn the input
    * @exception IOException if something goes wrong
    * @exception ClassNotFoundException should not be thrown but is required for the read method
    */
   public void readExternal(ObjectInput inIn) throws IOException, ClassNotFoundException {
      
      // Get the type
      String rawData = inIn.readUTF();
      
      // parse the type
      try {
         // The parse exception is wrapped, because readExternal may only throw IOException or
         // ClassNotFoundException.
         parse(rawData);
      } catch (ContentTypeParseException inE) {
         throw new IOException(inE.toString());
      }
   }
   
   /**
    * Overridden clone method that does a deep clone.
    *
    * @return a cloned/deep copy of this object
    * @throws CloneNotSupportedException if failure
    * @see java.lang.Object#clone()
    */
   public Object clone() throws CloneNotSupportedException {  	  
      try {
		// The clone goes through the validating constructor, which also copies the parameter list.
		return new ContentTypeHelper(getPrimaryType(), getSubType(), fParameters);
	} catch (ContentTypeParseException e) {
		throw new CloneNotSupportedException();
	}
   }	 
   
   /**
    * Returns whether the character is a token character
    * 
    * @param c
    * 			  the character to test
    * 
    * @return whether the character is a token character
    */
   static boolean isTokenChar(char c) {
	   // Token characters are ASCII 33 to 126 except TSPECIALS. This means '*', '+' and '.' are
	   // allowed, so "*" and "svg+xml" are valid.
	   return c > ' ' &&	// excludes space, control chars, and non-ASCII chars
	       c < 127 && 
	       TSPECIALS.indexOf(c) < 0;
   }
   
   /**
    * Returns whether the string is a valid token
    * 
    * @param s
    * 			  the string to test
    * 
    * @return whether the character is a valid token 
    */
   private boolean isValidToken(String s) {
	   int len = s.length();
	   // An empty string is never a valid token.
	   if (len > 0) {
	       for (int i = 0; i < len; i++) {
		       char c = s.charAt(i);
		       if (!isTokenChar(c)) {
		    	   return false;
		       }
	       }
	       return true;
	   }
       return false;
   }   
}
