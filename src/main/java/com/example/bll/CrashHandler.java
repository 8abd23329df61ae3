/*
 * Eager singleton that becomes the default uncaught-exception handler once init runs. It logs each
 * crash and then passes it to the handler that was installed before it.
 */
package com.example.bll;

import android.content.Context;
import android.util.Log;

/** 全局异常捕获：记录异常后交给系统默认处理 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The self check stops a second init call from saving this handler as its own default,
		// which would make crashes loop forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", thread.getName(), ex);
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
