/*
 * Forwards error logs to android.util.Log.e while the static Debug flag is on, adding a fixed
 * prefix to each tag and a marker to each message; otherwise logs nothing and returns -1.
 */
package com.talvavia.rhsdk.utils;

import android.util.Log;

public class LogHelper {
	public static boolean Debug = true;
	private static final String prefix = "shunbsdk_";
	private static final String marker = "=====>>";

	public static int e(String tag, String msg) {
		if (Debug) {
			return Log.e(prefix + tag, marker + msg);
		}
		else {
			return -1;
		}
	}
	public static int e(String tag, Exception e) {
		if (Debug) {
			// A null exception logs an empty message.
			return Log.e(prefix + tag, marker + (e==null?"":e.getMessage()), e);
		}
		else {
			return -1;
		}
	}
	public static int e(String tag, String msg, Throwable e) {
		if (Debug) {
			return Log.e(prefix + tag, marker + msg, e);
		}
		else {
			return -1;
		}
	}
}
