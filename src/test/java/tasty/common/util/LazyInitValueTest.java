package tasty.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LazyInitValueTest
{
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
		final CountDownLatch start = new CountDownLatch(1);
		final LazyInitValue<Integer> value = new LazyInitValue<>(() ->
		{
			sleep();
			return this.calls.incrementAndGet();
		});
		final ExecutorService pool = Executors.newFixedThreadPool(8);

		try
		{
			final Future<?>[] gets = new Future<?>[8];

			for (int i = 0; i < gets.length; i++)
				gets[i] = pool.submit(() ->
				{
					start.await();
					return value.get();
				});

			start.countDown();

			for (final Future<?> get : gets)
				assertEquals(1, get.get(10, TimeUnit.SECONDS));
		}
		finally
		{
			pool.shutdownNow();
		}
	}

	@Test
	void nullFromSupplierThrowsAndIsRetried()
	{
		final LazyInitValue<String> value = new LazyInitValue<>(() -> 1 == this.calls.incrementAndGet() ? null : "second");
		assertThrows(IllegalStateException.class, value::get);
		assertFalse(value.isInitialized());
		assertEquals("second", value.get());
	}

	private static void sleep()
	{
		try
		{
			Thread.sleep(50L);
		}
		catch (final InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
