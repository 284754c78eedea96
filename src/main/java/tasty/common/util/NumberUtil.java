/*
 * Static double helpers: a finiteness check, equality within an absolute tolerance, and a zero
 * test using a fixed band.
 */
package tasty.common.util;

public final class NumberUtil
{
	// Floating point noise around 0, far below any rate worth keeping.
	private static final double ZERO_TOLERANCE = 1.0E-9D;

	private NumberUtil()
	{
	}

	public static boolean isZero(final double valueREF)
	{
		return isEqual(valueREF, 0.0D, ZERO_TOLERANCE);
	}

	/**
	 * A finite number: NaN and the infinities are not valid.
	 */
	public static boolean isValid(final double valueREF)
	{
		return Double.isFinite(valueREF);
	}

	public static boolean isEqual(final double lhsREF, final double rhsREF, final double toleranceREF)
	{
		// The comparison is strict: a gap exactly equal to the tolerance counts as unequal, and
		// NaN on either side always gives false.
		return Math.abs(lhsREF - rhsREF) < toleranceREF;
	}
}
