/*
 * Every method has an empty body, so logging calls compile and run but discard the tag, text and
 * any throwable.
 */
package no.nordicsemi.android.nrftoolbox.utility;

public class DebugLogger {

	public static void v(final String TAG, final String text) {
	}

	public static void d(final String TAG, final String text) {
	}

	public static void i(final String TAG, final String text) {
	}

	public static void w(final String TAG, final String text) {
	}

	public static void e(final String TAG, final String text) {
	}

	public static void e(final String TAG, final String text, final Throwable e) {
	}

	public static void wtf(final String TAG, final String text) {
	}

	public static void wtf(final String TAG, final String text, final Throwable e) {
	}
}
