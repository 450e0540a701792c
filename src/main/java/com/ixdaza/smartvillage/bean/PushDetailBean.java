/*
 * Holds push detail fields, including the int fields cmd and validTime, and nests a PushArgBean as
 * arg.
 */
package com.ixdaza.smartvillage.bean;

public class PushDetailBean {

    public String alert;
    public int cmd;
    public int validTime;
    public PushArgBean arg;
    public String device;
    public String pid;
}
