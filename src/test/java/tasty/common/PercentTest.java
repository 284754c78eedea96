/*
 * Unit tests for Percent covering its factories, shared constants, display, ordering, arithmetic,
 * derived rates and serialization. Many checks use assertSame to require that NaN, ZERO, ONE or an
 * input instance itself is returned, rather than an equal copy.
 */
package tasty.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PercentTest
{
	private static Percent p(final double percentREF)
	{
		return Percent.fromPercent(percentREF);
	}

	@Test
	void makesFromDecimalOrPercent()
	{
		assertEquals(25.0D, Percent.fromDecimal(0.25D).getPercent());
		assertEquals(0.125D, p(12.5D).getDecimal());
		// Both an out-of-range decimal and NaN input must come back as the shared NaN instance.
		assertSame(Percent.NaN, Percent.fromDecimal(-1.0E307D));
		assertSame(Percent.NaN, p(Double.NaN));
		// Inputs within 1e-12 of zero, on either side, must collapse to the ZERO constant itself.
		assertSame(Percent.ZERO, Percent.fromDecimal(1.0E-12D));
		assertSame(Percent.ZERO, p(-1.0E-12D));
		// A decimal of 0.0001 is 0.01 percent, the smallest nonzero value at two places.
		assertEquals("0.01%", Percent.fromDecimal(0.0001D).toString());
		assertSame(Percent.ONE, Percent.fromDecimal(0.01D));
		assertSame(Percent.ONE, p(1.0D));
		assertTrue(Percent.isPresent(Percent.ONE));
		assertFalse(Percent.isPresent(null));
		assertFalse(Percent.isPresent(Percent.NaN));
		assertTrue(Percent.ZERO.isValid());
		assertFalse(Percent.NaN.isValid());
	}

	@Test
	void showsTwoPlacesHalfUp()
	{
		assertEquals("12.35%", p(12.345D).toString());
		assertEquals("NaN%", Percent.NaN.toString());
	}

	@Test
	void comparesAndOrders()
	{
		// Equality tolerates a 0.009 percent gap but not 0.02, and equal values must share a hash
		// code.
		assertEquals(p(10.0D), p(10.009D));
		assertNotEquals(p(10.0D), p(10.02D));
		assertEquals(p(10.0D).hashCode(), p(10.005D).hashCode());
		assertTrue(Percent.COMPARATOR.compare(p(5.0D), p(10.0D)) < 0);
		assertTrue(p(5.0D).compareTo(null) > 0);

		final List<Percent> withNulls = Arrays.asList(p(50.0D), null, p(10.0D), Percent.NaN, p(-5.0D));
		withNulls.sort(Percent.NULL_SAFE_COMPARATOR);
		assertEquals(Arrays.asList(p(-5.0D), p(10.0D), p(50.0D)), withNulls.subList(0, 3));
		// NaN and null both sort after the valid values, but their order relative to each other is
		// left open, so only membership is checked.
		assertTrue(withNulls.subList(3, 5).containsAll(Arrays.asList(null, Percent.NaN)));

		final Percent ten = p(10.0D);
		final Percent otherTen = p(10.0D);
		assertSame(ten, Percent.max(p(5.0D), ten));
		// On ties, min and max return their first argument. With a null argument, min returns null
		// while max returns the other one.
		assertSame(ten, Percent.min(ten, otherTen));
		assertSame(ten, Percent.max(ten, otherTen));
		assertNull(Percent.min(ten, null));
		assertSame(ten, Percent.max(ten, null));
	}

	@Test
	void addsSubtractsMultipliesAndDivides()
	{
		final Percent five = p(5.0D);
		assertEquals(p(20.0D), Percent.add(p(12.5D), p(7.5D)));
		assertSame(five, Percent.add(null, five));
		assertSame(five, Percent.add(five, Percent.ZERO));
		assertNull(Percent.add(null, null));
		assertEquals(p(12.5D), Percent.subtract(p(20.0D), p(7.5D)));
		assertSame(five, Percent.subtract(five, null));
		assertEquals(p(-5.0D), Percent.subtract(null, five));

		// Multiplying by a plain double gives a double: 25 percent of 200 is 50. Multiplying two
		// rates gives a rate: 50 percent of 50 percent is 25.
		assertEquals(50.0D, p(25.0D).multiply(200.0D));
		assertEquals(p(25.0D), p(50.0D).multiply(p(50.0D)));
		assertEquals(p(200.0D), p(50.0D).divide(p(25.0D)));
		assertSame(Percent.NaN, five.divide(Percent.NaN));
		// A tiny divisor of 0.005 percent is expected to give NaN, the same as dividing by NaN.
		assertSame(Percent.NaN, five.divide(p(0.005D)));
	}

	@Test
	void derivesRates()
	{
		assertEquals(p(70.0D), p(30.0D).invert());
		// Above 100 percent, invert throws, while toOpposite returns NaN for the same kind of
		// input.
		assertThrows(IllegalStateException.class, () -> p(150.0D).invert());

		assertEquals(p(70.0D), p(30.0D).toOpposite());
		assertSame(Percent.NaN, p(150.0D).toOpposite());
		assertSame(Percent.NaN, p(-10.0D).toOpposite());
		assertEquals(p(100.0D), Percent.ZERO.toOpposite());

		assertEquals(p(105.0D), p(5.0D).toIncreaseFactor());
		// toIncreaseFactor rejects negatives, while toAdjustmentFactor maps -20 to 80.
		assertSame(Percent.NaN, p(-5.0D).toIncreaseFactor());
		assertEquals(p(100.0D), Percent.ZERO.toIncreaseFactor());
		assertEquals(p(100.0D), Percent.ZERO.toAdjustmentFactor());
		assertEquals(p(80.0D), p(-20.0D).toAdjustmentFactor());
		assertSame(Percent.NaN, Percent.NaN.toAdjustmentFactor());

		final Percent five = p(5.0D);
		assertEquals(p(-5.0D), five.negate());
		assertSame(Percent.NaN, Percent.NaN.negate());
		assertEquals(five, p(-5.0D).abs());
		assertSame(five, five.abs());
		assertSame(Percent.NaN, Percent.NaN.abs());
	}

	@Test
	void serializesAndReadsBack() throws Exception
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			// The round trip must keep the value: 12.5 percent reads back as a decimal of 0.125.
			out.writeObject(p(12.5D));
		}

		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
		{
			final Percent read = (Percent) in.readObject();
			assertEquals(0.125D, read.getDecimal());
			assertEquals(12.5D, read.getPercent());
		}
	}
}
