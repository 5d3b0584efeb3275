package com.zalralix.util.errorhandling;

/**
 * Assertions that throw an {@link McError} when they do not hold.
 */
public final class McAssert {

	private McAssert() {
	}

	/**
	 * Throws McError, with no cause, when condition is true.
	 */
	public static void assertFalse(final boolean condition, final String message) {
		if (condition) {
			throw McError.create(message, null);
		}
	}
}
