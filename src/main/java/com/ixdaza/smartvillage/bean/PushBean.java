/*
 * Wraps a single PushDetailBean in the field aps; no logic.
 */
package com.ixdaza.smartvillage.bean;

public class PushBean {

    public PushDetailBean aps;
}
