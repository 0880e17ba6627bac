/*
 * Turns a view's window attachment into lifecycle states: RESUMED while attached, CREATED while
 * detached, and DESTROYED after detach(). The constructor registers the attach listener and sets
 * the starting state from the view's window token; detach() removes the listener and releases the
 * view, so it may be called only once.
 */
package cz.dorvezo.util;

import static androidx.lifecycle.Lifecycle.State.CREATED;
import static androidx.lifecycle.Lifecycle.State.DESTROYED;
import static androidx.lifecycle.Lifecycle.State.INITIALIZED;
import static androidx.lifecycle.Lifecycle.State.RESUMED;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Objects;

/**
 * A LifecycleOwner that can be attached to a View. The owner's lifecycle will follow the view's attachment/detachment
 * from a Window.
 */
public class ViewLifecycleOwner implements LifecycleOwner
{
	private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
	private final View.OnAttachStateChangeListener mListener = new View.OnAttachStateChangeListener()
	{
		@Override
		public void onViewAttachedToWindow(View v)
		{
			mLifecycleRegistry.setCurrentState(RESUMED);
		}

		@Override
		public void onViewDetachedFromWindow(View v)
		{
			mLifecycleRegistry.setCurrentState(CREATED);
		}
	};

	private View mView;

	public ViewLifecycleOwner(View view)
	{
		Objects.requireNonNull(view, "View must not be null");
		// The registry is moved to INITIALIZED first, then raised to the state that matches the
		// view.
		mLifecycleRegistry.setCurrentState(INITIALIZED);
		mView = view;
		view.addOnAttachStateChangeListener(mListener);
		// A null window token means the view is not attached to a window yet.
		if (view.getWindowToken() == null)
			mLifecycleRegistry.setCurrentState(CREATED);
		else
			mLifecycleRegistry.setCurrentState(RESUMED);
	}

	public void detach()
	{
		if (mView == null)
			throw new IllegalStateException("ViewLifecycleOwner is not attached to any view");
		// Removing the listener stops later attach and detach events from changing the destroyed
		// state.
		mView.removeOnAttachStateChangeListener(mListener);
		mView = null;
		mLifecycleRegistry.setCurrentState(DESTROYED);
	}

	@NonNull
	@Override
	public Lifecycle getLifecycle()
	{
		return mLifecycleRegistry;
	}

	/**
	 * Returns null after detach().
	 */
	public View getView()
	{
		return mView;
	}
}
