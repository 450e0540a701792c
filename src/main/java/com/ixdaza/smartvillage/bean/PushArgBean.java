/*
 * Carries push arguments as public fields, covering call identifiers, device fields, neighbourhood
 * fields and an int timeOut.
 */
package com.ixdaza.smartvillage.bean;

public class PushArgBean {

    public String sn;
    public String caller;
    public String callId;
    public String deviceNo;
    public String deviceMark;
    public int timeOut;
    public String neighNo;
    public String neighStructure;
}
