/*
 * Holds one public string constant, TAG_TCP, for other code to reference.
 */
package com.ixdaza.smartvillage.yzx.tools;

public class DfineAction {
	public static final String TAG_TCP = "yunzhixun";
	
}
