package cz.dorvezo.common.viewmvx;

/**
 * A {@link ViewMvx} that reports user interaction to registered listeners.
 */
public interface ObservableViewMvx<ListenerType> extends ViewMvx
{
	void registerListener( ListenerType listener );

	void unregisterListener( ListenerType listener );
}
