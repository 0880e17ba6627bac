package cz.dorvezo.common.viewmvx;

import android.view.View;

/**
 * The view part of a screen component: it owns a view tree and exposes its root.
 */
public interface ViewMvx
{
	View getRootView();
}
