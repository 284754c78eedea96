/*
 * Tests LazyInitValue with suppliers that read a shared counter. Each supplier returns the
 * counter's new value, so every result shows how many times a supplier has run.
 */
package tasty.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LazyInitValueTest
{
	/**
	 * A new counter is made for each test, but it is shared across all rounds within one test.
	 */
	private final AtomicInteger calls = new AtomicInteger();

	@Test
	void callsSupplierOnceAndAgainAfterReset()
	{
		final LazyInitValue<Integer> value = new LazyInitValue<>(this.calls::incrementAndGet);
		assertFalse(value.isInitialized());
		assertEquals(1, value.get());
		assertEquals(1, value.get());
		assertTrue(value.isInitialized());

		value.reset();
		assertFalse(value.isInitialized());
		assertEquals(2, value.get());
		assertEquals(2, this.calls.get());
	}

	@Test
	void callsSupplierOnceForManyThreads() throws Exception
	{
		final ExecutorService pool = Executors.newFixedThreadPool(2);

		try
		{
			// Many rounds, in which both threads spin until they can call get together.
			for (int round = 1; round <= 1000; round++)
			{
				final LazyInitValue<Integer> value = new LazyInitValue<>(this.calls::incrementAndGet);
				final AtomicInteger ready = new AtomicInteger();
				final Callable<Integer> get = () ->
				{
					ready.incrementAndGet();

					// Both tasks wait here until the other has started, so their get calls
					// overlap.
					while (ready.get() < 2)
						Thread.onSpinWait();

					return value.get();
				};

				// Round N must yield N for both threads; a second supplier call in any round would
				// push the counter ahead.
				for (final Future<Integer> result : pool.invokeAll(Collections.nCopies(2, get)))
					assertEquals(round, result.get());
			}
		}
		finally
		{
			pool.shutdownNow();
		}
	}

	@Test
	void nullFromSupplierThrowsAndIsRetried()
	{
		// The first call returns null and must throw, leaving the value unset, so the next get
		// retries.
		final LazyInitValue<String> value = new LazyInitValue<>(() -> 1 == this.calls.incrementAndGet() ? null : "second");
		assertThrows(IllegalStateException.class, value::get);
		assertFalse(value.isInitialized());
		assertEquals("second", value.get());
	}
}
