package cz.dorvezo.common.viewmvx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import cz.dorvezo.ali.sm.ServiceBase;
import cz.dorvezo.startup.Embryo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the presenters that pair with an {@link ObservableViewMvx}: it keeps listeners and
 * forwards the lifecycle events of its owner to {@link #onLifecycleEvent}.
 */
public class BaseObservablePresenterMvx<ListenerType>
{
	private final Set<ListenerType> mListeners = new LinkedHashSet<>();

	@Nullable
	private LifecycleOwner mLifecycleOwner;

	private final LifecycleEventObserver mLifecycleObserver = this::onLifecycleEvent;

	/**
	 * A presenter with no lifecycle yet; see {@link #updateLifecycleOwner(LifecycleOwner)}.
	 */
	public BaseObservablePresenterMvx()
	{
	}

	public BaseObservablePresenterMvx( @NonNull LifecycleOwner lifecycleOwner )
	{
		updateLifecycleOwner( lifecycleOwner );
	}

	/**
	 * Moves the presenter to another lifecycle: it stops following the previous owner and
	 * receives the new owner's events, starting with those that bring it to its current state.
	 */
	public void updateLifecycleOwner( @NonNull LifecycleOwner lifecycleOwner )
	{
		if (mLifecycleOwner == lifecycleOwner)
			return;
		if (mLifecycleOwner != null)
			mLifecycleOwner.getLifecycle().removeObserver( mLifecycleObserver );
		mLifecycleOwner = lifecycleOwner;
		lifecycleOwner.getLifecycle().addObserver( mLifecycleObserver );
	}

	@Nullable
	protected LifecycleOwner getLifecycleOwner()
	{
		return mLifecycleOwner;
	}

	/**
	 * Called for each lifecycle event of the current owner. Does nothing by default.
	 */
	protected void onLifecycleEvent( @NonNull LifecycleOwner source, @NonNull Lifecycle.Event event )
	{
	}

	public void registerListener( @Nullable ListenerType listener )
	{
		if (listener != null)
			mListeners.add( listener );
	}

	public void unregisterListener( @Nullable ListenerType listener )
	{
		mListeners.remove( listener );
	}

	@NonNull
	protected Set<ListenerType> getListeners()
	{
		return mListeners;
	}

	public <T extends ServiceBase<? super T>> T getService( Class<T> clazz )
	{
		return Embryo.getService( clazz );
	}
}
