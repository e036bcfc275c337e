/*
 * Stand-in for the microlog4android library (com.google.code.microlog4android), written from its
 * callers in this tree: configure() reads assets/microlog.properties and sets the shared logger's
 * level from its "microlog.level" entry (a Level name such as INFO). A missing or unreadable file
 * or an unknown level is logged as an error and leaves the level as it was.
 */
package com.google.code.microlog4android.config;

import android.content.Context;
import android.util.Log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyConfigurator {
	public static final String PROPERTY_FILE = "microlog.properties";
	public static final String LEVEL_KEY = "microlog.level";

	private final Context context;

	private PropertyConfigurator(Context context) {
		this.context = context;
	}

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator(context);
	}

	public void configure() {
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open(PROPERTY_FILE)) {
			properties.load(in);
		} catch (IOException e) {
			Log.e("microlog", "cannot read assets/" + PROPERTY_FILE + ": " + e);
			return;
		}
		String name = properties.getProperty(LEVEL_KEY);
		if (name == null) {
			return;
		}
		try {
			LoggerFactory.getLogger().setLevel(Level.valueOf(name.trim().toUpperCase()));
		} catch (IllegalArgumentException e) {
			Log.e("microlog", "unknown " + LEVEL_KEY + " in " + PROPERTY_FILE + ": " + name);
		}
	}
}
