/*
 * Extends BaseViewMvx with a set of listeners that subclasses read through getListeners to notify
 * observers. It also gives them service lookup through Embryo.
 */
package cz.dorvezo.common.viewmvx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.sm.ServiceBase;
import cz.dorvezo.startup.Embryo;

import java.util.HashSet;
import java.util.Set;

public class BaseObservableViewMvx<ListenerType> extends BaseViewMvx
		implements ObservableViewMvx<ListenerType>
{

	/**
	 * Because this is a HashSet, registering the same listener twice keeps one entry and iteration
	 * order is unspecified.
	 */
	private final Set<ListenerType> mListeners = new HashSet<>();

	@Override
	public void registerListener( @Nullable ListenerType listener )
	{
		// A null listener is ignored. Unregistering a listener that was never added does nothing.
		if (listener != null)
			mListeners.add( listener );
	}

	@Override
	public void unregisterListener( @Nullable ListenerType listener )
	{
		mListeners.remove( listener );
	}

	@NonNull
	protected Set<ListenerType> getListeners()
	{return mListeners;}

	public <T extends ServiceBase<? super T>> T getService( Class<T> clazz )
	{
		return Embryo.getService( clazz );
	}
}
