package cz.dorvezo.commons.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Thread-related utilities.
 */
public final class ThreadUtil {
	/**
	 * Private constructor for non-instantiable classes.
	 */
	private ThreadUtil() {
		// Prevent Instantiation.
	}

	//region - Check Looper and Main Thread

	/**
	 * Whether the calling thread is associated with a Looper.
	 *
	 * @return TRUE if the thread is associated with a looper.
	 */
	public static boolean checkLooperExists() {
		return Looper.myLooper() != null;
	}

	/**
	 * Whether the calling thread is the Main Thread.
	 *
	 * @return TRUE if Main Thread. Otherwise, FALSE.
	 */
	public static boolean checkMainThread() {
		// A thread without a Looper is never treated as the main thread.
		if (!checkLooperExists())
			return false;
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Whether the calling thread is NOT a Main Thread.
	 * <p>
	 * Note: If there is no Looper, this function returns TRUE.
	 *
	 * @return TRUE if the calling thread has no Looper or a Looper different from the UI Looper.
	 */
	public static boolean checkBackgroundThread() {
		// A plain thread without a Looper counts as background.
		if (!checkLooperExists())
			return true;
		return Looper.myLooper() != Looper.getMainLooper();
	}

	public static void assertLooperExists() {
		if (!checkLooperExists())
			throw new IllegalStateException("Calling thread is not associated with Looper");
	}

	/**
	 * Throw an exception if executed by different than UI Thread.
	 *
	 * @throws IllegalStateException if not executed by Main Thread.
	 */
	public static void assertMainThread() {
		if (!checkMainThread())
			throw new IllegalStateException("Not on main thread");
	}

	//endregion - Check Looper and Main Thread
	//region - Stack Frames

	/**
	 * Get the top frame on the calling thread's stack.
	 *
	 * @return the stack frame one frame above the one executing THIS function.
	 */
	public static StackTraceElement getMe() {
		final List<StackTraceElement> stackTrace = getCurrentStackTrace(1);
		return stackTrace.get(0);
	}

	/**
	 * Get the second-to-top frame on the calling thread's stack.
	 * <p>
	 * Sample usage: to get the caller.
	 *
	 * @return the stack frame two frames above the one executing THIS function.
	 */
	public static StackTraceElement getParent() {
		// Skip 2 also drops getParent's frame, so element 0 is the caller of getParent's caller.
		final List<StackTraceElement> stackTrace = getCurrentStackTrace(2);
		return stackTrace.get(0);
	}

	/**
	 * @return the Stack Trace of the calling thread.
	 */
	public static List<StackTraceElement> getCurrentStackTrace() {
		// Skip 1 removes this overload's frame, so the list starts at the caller.
		return getCurrentStackTrace(1);
	}

	/**
	 * @param skip Number of stack frames to skip.
	 *
	 * @return the Stack Trace of the calling thread excluding the skipped ones.
	 */
	public static List<StackTraceElement> getCurrentStackTrace(int skip) {
		final List<StackTraceElement> trace = Arrays.asList(new Throwable().getStackTrace());
		// The extra 1 drops this method's own frame. From getMe with skip 1, frame 0 is this
		// method and frame 1 is getMe, so the list starts at getMe's caller. skip + 1 above the
		// frame count throws IndexOutOfBoundsException; equal gives an empty list.
		return trace.subList(skip + 1, trace.size());
	}

	//endregion - Stack Frames
	//region - Android Message Looper

	/**
	 * @return a Handler for the calling thread.
	 *
	 * @throws IllegalStateException if the calling thread is not associated with Looper.
	 */
	public static Handler getCurrentHandler() {
		assertLooperExists();
		// Each call returns a new Handler bound to the calling thread's Looper.
		return new Handler(Looper.myLooper());
	}

	//endregion - Android Message Looper
}
