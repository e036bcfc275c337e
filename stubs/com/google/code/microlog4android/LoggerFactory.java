/*
 * Stand-in for the microlog4android library (com.google.code.microlog4android), written from its
 * callers in this tree: every caller gets the one shared logger.
 */
package com.google.code.microlog4android;

public class LoggerFactory {
	private static final Logger LOGGER = new Logger();

	public static Logger getLogger() {
		return LOGGER;
	}
}
