package cz.dorvezo.libsoftphone.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import cz.dorvezo.commons.Disposable;

/**
 * Keeps a list of listeners and calls them in the order they were added. The list is copied on
 * write, so a listener may add or remove listeners while being called, and calls may come from
 * any thread; such changes take effect from the next {@link #apply(Consumer)}.
 */
public class ListenerHolder<T>
{
	private final CopyOnWriteArrayList<T> mListeners = new CopyOnWriteArrayList<>();

	/**
	 * Adds the listener. The returned disposable removes exactly this registration; disposing it
	 * again, or after {@link #remove(Object)}, does nothing.
	 */
	@NonNull
	public Disposable add(@NonNull T listener)
	{
		mListeners.add(listener);
		return Disposable.fromRunnable(() -> mListeners.remove(listener));
	}

	/**
	 * Removes one registration of the listener, if present.
	 */
	public void remove(@NonNull T listener)
	{
		mListeners.remove(listener);
	}

	/**
	 * Calls the action for every listener registered when the call starts.
	 */
	public void apply(@NonNull Consumer<? super T> action)
	{
		for (T listener : mListeners)
			action.accept(listener);
	}
}
