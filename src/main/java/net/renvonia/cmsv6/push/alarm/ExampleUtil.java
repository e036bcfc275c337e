package net.renvonia.cmsv6.push.alarm;

/**
 * Helpers of the push receiver.
 */
public class ExampleUtil {

	/** True for null, empty or blank text; MyReceiver forwards no such payload. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
