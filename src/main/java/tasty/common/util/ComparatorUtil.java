/*
 * Builds comparators that order elements by a derived key, with null keys after all others.
 */
package tasty.common.util;

import java.util.Comparator;
import java.util.function.Function;

public final class ComparatorUtil
{
	private ComparatorUtil()
	{
	}

	/**
	 * Orders elements by the natural order of the values that keyREF gives them, null values last.
	 */
	public static <T, U extends Comparable<? super U>> Comparator<T> nullsLast(final Function<? super T, ? extends U> keyREF)
	{
		// Only null keys are handled; each element, null or not, is passed to keyREF unchanged.
		return Comparator.comparing(keyREF, Comparator.nullsLast(Comparator.naturalOrder()));
	}
}
