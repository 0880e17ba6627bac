package cz.dorvezo.forms;

/**
 * Item exposing a key and accepting item listeners.
 */
public interface KeyChangingItem
{
	Object getKey();
	void bindListener(Item.Listener listener);
	/**
	 * Pass the same listener instance that was given to bindListener.
	 */
	void unbindListener(Item.Listener listener);
}
