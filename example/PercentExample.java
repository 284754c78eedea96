/*
 * Parses each command-line argument as a percent and sums them lazily, so the sum is computed only
 * when first read. It then appends a null and sorts with the null-safe comparator to print the
 * values with the null last.
 */
import java.util.ArrayList;
import java.util.List;

import tasty.common.Percent;
import tasty.common.util.LazyInitValue;

/**
 * Sums and sorts the percent values given on the command line, e.g. 12.5 7.5 -3.
 */
public class PercentExample
{
	public static void main(final String[] argsREF)
	{
		final List<Percent> percents = new ArrayList<>();

		for (final String arg : argsREF)
			percents.add(Percent.fromPercent(Double.parseDouble(arg)));

		// Nothing is summed here, so the first print shows false, and the later null is never
		// added in.
		final LazyInitValue<Percent> sum = new LazyInitValue<>(() ->
		{
			Percent total = Percent.ZERO;

			for (final Percent percent : percents)
				total = Percent.add(total, percent);

			return total;
		});

		System.out.println("sum computed before get: " + sum.isInitialized());
		System.out.println("sum: " + sum.get() + ", computed: " + sum.isInitialized());

		percents.add(null);
		percents.sort(Percent.NULL_SAFE_COMPARATOR);
		System.out.println("sorted, nulls last: " + percents);
	}
}
