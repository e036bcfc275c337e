/*
 * Stand-in for the microlog4android library (com.google.code.microlog4android), written from its
 * callers in this tree: the log levels, most severe first. Each carries the android.util.Log
 * priority it is written at.
 */
package com.google.code.microlog4android;

import android.util.Log;

public enum Level {
	FATAL(Log.ERROR), ERROR(Log.ERROR), WARN(Log.WARN), INFO(Log.INFO), DEBUG(Log.DEBUG), TRACE(Log.VERBOSE);

	final int priority;

	Level(int priority) {
		this.priority = priority;
	}
}
