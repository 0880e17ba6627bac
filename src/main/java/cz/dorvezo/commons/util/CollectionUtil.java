/*
 * Null-tolerant helpers: membership tests over object and int arrays, and picking the first
 * non-null value.
 */
package cz.dorvezo.commons.util;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Array and value helpers.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	/**
	 * A null array contains nothing.
	 */
	public static <T> boolean contains(@Nullable T[] array, @Nullable T value) {
		if (array == null)
			return false;
		for (T item : array) {
			// Objects.equals lets a null value match a null element.
			if (Objects.equals(item, value))
				return true;
		}
		return false;
	}

	public static boolean contains(@Nullable int[] array, int value) {
		if (array == null)
			return false;
		for (int item : array) {
			if (item == value)
				return true;
		}
		return false;
	}

	/**
	 * The first non-null value, or null when all are null.
	 */
	@SafeVarargs
	@Nullable
	public static <T> T coalesce(@Nullable T... values) {
		// A null varargs array gives null, the same as all values being null.
		if (values == null)
			return null;
		for (T value : values) {
			if (value != null)
				return value;
		}
		return null;
	}
}
