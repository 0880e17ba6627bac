package cz.dorvezo.common.viewmvx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The base implementation of {@link ViewMvx}
 * It provides a collection of useful methods and wires the
 * lifecycle of this component with the rootview's window attached
 * state.
 * The lifecycle will be in {@link Lifecycle.State#INITIALIZED} state
 * when initialized and will transition to
 * {@link Lifecycle.State#RESUMED} state, in
 * {@link #setRootView(View)} or when the rootview's
 * {@link View#onAttachedToWindow()} is called.
 * When {@link View#onDetachedFromWindow()} is called, the lifecycle's
 * state will return back to {@link Lifecycle.State#CREATED}
 */
public abstract class BaseViewMvx
		implements ViewMvx, LifecycleOwner
{

	private View mRootView;

	private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry( this );
	/**
	 * Ties the lifecycle to window attachment: RESUMED while the root view is attached, CREATED
	 * once it detaches.
	 */
	private final View.OnAttachStateChangeListener mViewAttachListener =
			new View.OnAttachStateChangeListener()
			{
				@Override
				public void onViewAttachedToWindow( View v )
				{
					mLifecycleRegistry.setCurrentState( Lifecycle.State.RESUMED );
				}

				@Override
				public void onViewDetachedFromWindow( View v )
				{
					mLifecycleRegistry.setCurrentState( Lifecycle.State.CREATED );
				}
			};

	public BaseViewMvx()
	{
		mLifecycleRegistry.setCurrentState( Lifecycle.State.INITIALIZED );
	}

	@Override
	public View getRootView()
	{
		return mRootView;
	}

	protected void setRootView( View rootView )
	{
		// The listener comes off the old root first, so that view's attach events can no longer
		// move this lifecycle after the switch.
		if (mRootView != null)
		{
			mRootView.removeOnAttachStateChangeListener( mViewAttachListener );
			// Observers see the old root stop before the new root's state is applied.
			mLifecycleRegistry.setCurrentState( Lifecycle.State.CREATED );
		}
		mRootView = rootView;
		// rootView must not be null, because it is dereferenced here right after being stored.
		mRootView.addOnAttachStateChangeListener( mViewAttachListener );
		// A root that is already in a window gets no attach callback for that attachment, so the
		// window token decides the starting state.
		if (mRootView.getWindowToken() == null)
		{
			mLifecycleRegistry.setCurrentState( Lifecycle.State.CREATED );
		}
		else
		{
			mLifecycleRegistry.setCurrentState( Lifecycle.State.RESUMED );
		}
	}

	@NonNull
	@Override
	public Lifecycle getLifecycle()
	{
		return mLifecycleRegistry;
	}

	/**
	 * This and the resource helpers below throw if called before setRootView(), because they all
	 * go through the root view.
	 */
	protected <T extends View> T findViewById( @IdRes int viewId )
	{
		View rootView = getRootView();
		return rootView.findViewById( viewId );
	}

	protected int getColor( @ColorRes int color )
	{
		return ContextCompat.getColor( getContext(), color );
	}

	protected String getString( @StringRes int string, Object... params )
	{
		return getContext().getString( string, params );
	}

	protected String getString( @StringRes int string )
	{
		return getContext().getString( string );
	}

	protected Drawable getDrawable( @DrawableRes int icon )
	{
		return ContextCompat.getDrawable( getContext(), icon );
	}

	protected Context getContext()
	{
		return getRootView().getContext();
	}

}
