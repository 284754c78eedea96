/*
 * Caches the first non-null result of a supplier behind a read/write lock. get tries the read lock
 * first, then falls back to the write lock to compute the value. reset clears the cache under the
 * write lock, so the next get calls the supplier again.
 */
package tasty.common.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;

public class LazyInitValue<T> implements Supplier<T>
{
	/**
	 * Null means not yet computed; isInitialized reads this without taking the lock.
	 */
	private T value;
	private final Supplier<T> supplier;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
	private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
	
	public LazyInitValue(final Supplier<T> supplierREF)
	{
		this.supplier = supplierREF;
	}
	
	public boolean isInitialized()
	{
		return null != this.value;
	}
	
	@Override
	public T get()
	{
		this.readLock.lock();
		
		try
		{
			if (null != this.value)
				return this.value;
		}
		finally
		{
			this.readLock.unlock();	
		}
		
		// The read lock must be released first, because a ReentrantReadWriteLock cannot upgrade a
		// held read lock to a write lock.
		this.writeLock.lock();
		
		try
		{
			// This is checked again because another thread may have stored the value between the
			// two locks.
			if (null == this.value)
			{
				this.value = this.supplier.get();	
				
				// A null result throws and leaves the field null, so a later get calls the
				// supplier again.
				if (null == this.value)
					throw new IllegalStateException("lazy value cannot be null");
			}
				
			return this.value;
		}
		finally
		{
			this.writeLock.unlock();	
		}
	}

	public void reset()
	{
		this.writeLock.lock();
		
		try
		{
			this.value = null;
		}
		finally
		{
			this.writeLock.unlock();	
		}
	}
}
