/*
 * Stand-in for the microlog4android library (com.google.code.microlog4android), written from its
 * callers in this tree: a logger that writes through android.util.Log every message at or above
 * its level (set by config.PropertyConfigurator; DEBUG until then).
 */
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {
	static final String TAG = "microlog";

	private volatile Level level = Level.DEBUG;

	Logger() {
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public void log(Level level, Object message) {
		if (level.ordinal() <= this.level.ordinal()) {
			Log.println(level.priority, TAG, String.valueOf(message));
		}
	}

	public void debug(Object message) {
		log(Level.DEBUG, message);
	}

	public void trace(Object message) {
		log(Level.TRACE, message);
	}
}
