package cz.dorvezo.commons;

import java.util.Objects;

/**
 * Represents a resource or an operation that can be disposed.
 */
public interface Disposable extends AutoCloseable
{
	/**
	 * Returns true if this disposable has been disposed.
	 * @return true if disposed, false otherwise
	 */
	boolean isDisposed();

	/**
	 * Disposes the this.
	 * Calling this method multiple times has no effect.
	 */
	void dispose();

	@Override
	default void close()
	{
		dispose();
	}

	/**
	 * Returns a disposable that will behave as if it was already disposed.
	 * {@link #isDisposed()} on the returned disposable will return {@code true} and {@link #dispose()} will do nothing.
	 * @return a disposable that is already disposed - use this to represent an operation that has finished or a
	 * 		   resource that has been cleaned up.
	 */
	static Disposable disposed()
	{
		// Each call builds a fresh object with no state, and its dispose() does nothing.
		return new Disposable()
		{
			@Override
			public boolean isDisposed()
			{
				return true;
			}

			@Override
			public void dispose()
			{
			}
		};
	}

	/**
	 * Returns a disposable, which executes a provided lambda to dispose of itself.
	 * @param disposeMethod Lambda to execute.
	 * @return new disposable.
	 */
	static Disposable fromRunnable( Runnable disposeMethod )
	{
		Objects.requireNonNull( disposeMethod, "run is null" );
		return new Disposable()
		{
			private boolean mDisposed = false;

			@Override
			public void dispose()
			{
				// Only the check-and-set is locked, so exactly one caller gets past it, and
				// disposeMethod runs outside the lock.
				synchronized (this)
				{
					if (mDisposed)
						return;
					mDisposed = true;
				}

				// isDisposed() already reports true while this runs. If disposeMethod throws, the
				// object still counts as disposed and is not retried.
				disposeMethod.run();
			}

			@Override
			public synchronized boolean isDisposed()
			{
				return mDisposed;
			}
		};
	}
}
