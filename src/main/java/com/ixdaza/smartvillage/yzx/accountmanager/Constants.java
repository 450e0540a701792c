/*
 * String constants shared by the account code: pieces for building REST request URLs and the
 * Authorization value, content-type strings, and JSON keys used in request bodies and query
 * parameters.
 */
package com.ixdaza.smartvillage.yzx.accountmanager;

public class Constants {

    public static final String HTTP_PREFIX          = "https://";
    /**
     * Joins account id and timestamp before Base64 encoding in TUcsUserManager's Authorization
     * value.
     */
    public static final String SEPARATOR            = ":";

    public static final String ACCOUNTS            = "Accounts";
    /**
     * Same value as ACCOUNTS; TUcsUserManager uses RESTAPI as the path segment after the version.
     */
    public static final String RESTAPI             = "Accounts";
    /**
     * Version segment placed right after the host in every request URL.
     */
    public static final String VERSION2015         = "2015-06-30";


    public static final String JSON                 = "application/json";
    public static final String XML                  = "application/xml";

    //返回json的key
    public static final String CLIENT               = "client";
    public static final String IMGROUP              = "imGroup";
    public static final String RESP                 = "resp";
    public static final String SIG = "sig";
}
