/*
 * Pairs a pid string with a long expiryTime; public fields only.
 */
package com.ixdaza.smartvillage.bean;

public class PidBean {

    public String pid;
    public long expiryTime;
}
