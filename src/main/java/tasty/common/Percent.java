/*
 * Holds a percentage as a decimal fraction and as a percent value, built only through fromDecimal
 * and fromPercent, which send infinite or NaN input to the shared NaN constant and near-zero input
 * to ZERO. Most operations work on the decimal and rebuild through fromDecimal, while add and
 * subtract sum the percent values through fromPercent. compareTo orders by exact decimal, but
 * equals compares percent values with a 0.01 tolerance, so two equal Percents can still compare as
 * nonzero.
 */
package tasty.common;

import androidx.annotation.Nullable;

import com.google.errorprone.annotations.Immutable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.util.ComparatorUtil;
import tasty.common.util.NumberUtil;

/**
 * A percentage held both as a decimal fraction and as a percent value.
 * N.B. beware of floating point math.
 */
@JsType
@Immutable
public final class Percent implements Comparable<Percent>, Serializable
{
	private static final long serialVersionUID = 1L;

	public static final Percent NaN = new Percent(Double.NaN, Double.NaN);
	public static final Percent ZERO = new Percent(0.00D, 0.00D);
	public static final Percent ONE = new Percent(0.01D, 1.00D);
	public static final Percent ONE_HUNDRED = new Percent(1.00D, 100.0D);

	public static final Comparator<Percent> COMPARATOR = Percent::compareTo;
	/**
	 * The key function turns null into NaN, and because compareTo uses Double.compare, NaN sorts
	 * after every number.
	 */
	public static final Comparator<Percent> NULL_SAFE_COMPARATOR = ComparatorUtil.nullsLast(p -> null == p ? NaN : p);
	@JsMethod
	public static boolean isPresent(final Percent percent)
	{
		// Null and NaN both count as absent.
		return null != percent && !percent.isNaN();
	}
	@JsMethod
	public static Percent fromDecimal(final double decimalREF)
	{
		// Infinite and NaN input, and a decimal too large for a finite percent value, map to the
		// shared NaN. Near-zero values collapse to ZERO, and exactly 0.01 reuses ONE. 0.25 gives
		// 25.0 percent.
		if (Double.isInfinite(decimalREF * 100.0D))
			return Percent.NaN;

		if (Double.isNaN(decimalREF))
			return Percent.NaN;

		if (NumberUtil.isZero(decimalREF))
			return ZERO;

		if (decimalREF == ONE.getDecimal())
			return ONE;

		return new Percent(decimalREF, decimalREF * 100.0D);
	}

	@JsMethod
	public static Percent fromPercent(final double percentREF)
	{
		// The percent is checked directly, since dividing it by 100 cannot overflow. 25.0 gives
		// decimal 0.25.
		if (Double.isInfinite(percentREF))
			return Percent.NaN;

		if (Double.isNaN(percentREF))
			return Percent.NaN;

		if (NumberUtil.isZero(percentREF))
			return ZERO;

		// An input of exactly 1.0 reuses ONE.
		if (percentREF == ONE.getPercent())
			return ONE;

		return new Percent(percentREF / 100.0D, percentREF);
	}

	private final double decimal;

	private final double percent;

	private Percent(final double decimalREF, final double percentREF)
	{
		decimal = decimalREF;
		percent = percentREF;
	}

	@JsMethod
	public double getDecimal()
	{
		return this.decimal;
	}

	@JsMethod
	public double getPercent()
	{
		return this.percent;
	}

	@JsMethod
	public boolean isNaN()
	{
		// Only the decimal is checked; the factories always set both fields to NaN together.
		return Double.isNaN(this.decimal);
	}

	@JsMethod
	public boolean isValid()
	{
		return NumberUtil.isValid(this.decimal);
	}

	@Override
	public int compareTo(final Percent objectREF)
	{
		// A non-null Percent ranks above null; Double.compare also places -0.0 below 0.0.
		if (null == objectREF)
			return 1;

		return Double.compare(this.decimal, objectREF.decimal);
	}

	@Override
	public boolean equals(final Object objectREF)
	{
		if (this == objectREF)
			return true;

		if (objectREF == null || getClass() != objectREF.getClass())
			return false;

		// percent values within 0.01 of each other count as equal
		return NumberUtil.isEqual(this.percent, ((Percent) objectREF).percent, 0.01D);
	}

	@Override
	public int hashCode()
	{
		// equals allows a 0.01-percent tolerance, and a chain of such steps links any two values,
		// so every Percent shares one hash code to keep equal Percents in one bucket.
		return 0;
	}

	@JsMethod(name = "multiplyDouble")
	public double multiply(final double valueREF)
	{
		// Returns a plain double: 25% of 80 gives 0.25 * 80 = 20.0.
		return this.decimal * valueREF;
	}

	public Percent multiply(final Percent rhsREF)
	{
		// Decimals multiply: 50% times 50% gives 0.25, which is 25%.
		return Percent.fromDecimal(this.decimal * rhsREF.decimal);
	}

	public Percent divide(final Percent rhsREF)
	{
		// ZERO.equals applies the 0.01-percent tolerance, so divisors that are merely close to
		// zero also give NaN. 50% divided by 25% gives decimal 2.0, which is 200%.
		if (rhsREF.isNaN() || Percent.ZERO.equals(rhsREF))
			return Percent.NaN;

		return Percent.fromDecimal(this.decimal / rhsREF.decimal);
	}

	public Percent invert()
	{
		// Anything above 100% throws. 30% inverts to 70%.
		if (this.decimal > 1.0D)
			throw new IllegalStateException("Cannot invert " + this);

		return Percent.fromDecimal(1.0D - this.decimal);
	}

	@Override
	public String toString()
	{
		if (isNaN())
			return "NaN%";

		// normal rules for rounding to 2 when displaying Percents
		return BigDecimal.valueOf(this.percent).setScale(2, RoundingMode.HALF_UP) + "%";
	}

	@JsMethod
	public Percent toOpposite()
	{
		// ZERO maps to 100% before the range check. Values outside 0–100% give NaN instead of
		// throwing, unlike invert.
		if (ZERO.equals(this))
			return ONE_HUNDRED;

		if (!isValid() || this.decimal < 0.0D || this.decimal > 1.0D)
			return NaN;

		return fromDecimal(1.0D - this.decimal);
	}

	public Percent toIncreaseFactor()
	{
		// 5% becomes 105%; negative input gives NaN.
		if (ZERO.equals(this))
			return ONE_HUNDRED;

		if (!isValid() || this.decimal < 0.0D)
			return NaN;

		return fromDecimal(1.0D + this.decimal);
	}

	public Percent toAdjustmentFactor()
	{
		// Unlike toIncreaseFactor, negatives are allowed: -5% becomes 95%.
		if (ZERO.equals(this))
			return ONE_HUNDRED;

		if (!isValid())
			return NaN;

		return fromDecimal(1.0D + this.decimal);
	}

	public Percent negate()
	{
		// Zero is tested before validity, so values near zero stay ZERO.
		if (ZERO.equals(this))
			return ZERO;

		if (!isValid())
			return NaN;

		return fromDecimal(-this.decimal);
	}

	public static Percent min(final Percent lhsREF, final Percent rhsREF)
	{
		// On a tie, lhs is returned. A null rhs ranks below lhs, so min returns that null and max
		// returns lhs.
		return lhsREF.compareTo(rhsREF) <= 0 ? lhsREF : rhsREF;
	}

	public static Percent max(final Percent lhsREF, final Percent rhsREF)
	{
		return lhsREF.compareTo(rhsREF) >= 0 ? lhsREF : rhsREF;
	}

	@Nullable
	public static Percent add(final Percent lhsREF, final Percent rhsREF)
	{
		// A null or zero operand returns the other operand unchanged, so two nulls give null.
		// Otherwise the percent values are summed: 10% + 5.5% = 15.5%.
		if (null == rhsREF || rhsREF.equals(Percent.ZERO))
			return lhsREF;

		if (null == lhsREF || lhsREF.equals(Percent.ZERO))
			return rhsREF;

		return Percent.fromPercent(lhsREF.getPercent() + rhsREF.getPercent());
	}

	@Nullable
	public static Percent subtract(final Percent lhsREF, final Percent rhsREF)
	{
		if (null == rhsREF || rhsREF.equals(Percent.ZERO))
			return lhsREF;

		// Zero or null minus rhs gives rhs negated: 0 − 20% = −20%.
		if (null == lhsREF || lhsREF.equals(Percent.ZERO))
			return rhsREF.negate();

		return Percent.fromPercent(lhsREF.getPercent() - rhsREF.getPercent());
	}

	public Percent abs()
	{
		if (ZERO.equals(this))
			return ZERO;

		if (!isValid())
			return NaN;

		// Non-negative values are returned as the same instance.
		if (this.decimal >= 0.0D)
			return this;

		return fromDecimal(Math.abs(this.decimal));
	}
}
