/*
 * Keeps a static application Context and package name, and reads the app's version code through
 * the PackageManager. setContext should run first so the lookup uses the real package.
 */
package com.ixdaza.smartvillage.yzx.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class YZXContents{
	public static String pkgName = "com.yzx.im_demo";
	public static Context mContext;


	/**
	 * 当前客户端版本号，未设置上下文时返回1
	 */
	public static int getVersionCode() {
		if (mContext==null) {
			return 1;
		}
		int verCode = 1;
		try {
			// A NameNotFoundException leaves the default of 1.
			verCode = mContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public static String getPackageName() {
		return pkgName;
	}
	
	
	public static void setContext(Context ctx) {
		mContext = ctx;
		pkgName = mContext.getPackageName();
	}

}
