package com.taldenia.scco.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebuggerUtils {

	/**
	 * Ends the app when this build runs debuggable: a release build must never be open to a
	 * debugger.
	 */
	public static void checkDebuggableInNotDebugModel(Context context) {
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
