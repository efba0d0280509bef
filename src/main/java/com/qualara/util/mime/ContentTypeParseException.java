package com.qualara.util.mime;

import com.qualara.util.Copyright;

/**
 * The ParseException is thrown when the MIME <code>ContentType</code>
 * implementation is unable to parse the <code>rawdata</code>.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ContentTypeParseException extends Exception {

   /**
    * Constructor.  Create an exception with no parameters and no message.
    */
   public ContentTypeParseException() {
      // This exception is checked, so callers must handle it or declare it.
      super();
   }
   
   /**
    * Constructor.  Create an exception with a <code>msg</code>.
    *
    * @param inMsg the message for this error
    */
   public ContentTypeParseException(String inMsg) {
      // The parser's messages say which part failed, the primary type or the sub type.
      super(inMsg);
   }
}
