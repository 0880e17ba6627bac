package cz.dorvezo.android.reactive.softphone.compose.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.children
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Shows the caller's web view inside a container. The same view instance is reused, so it has to
 * be removed from this container before it is added again.
 */
@Composable
fun WebView(
    state: android.webkit.WebView,
    modifier: Modifier = Modifier,
    onRefresh: ((android.webkit.WebView) -> Unit)? = null,
    onBack: (android.webkit.WebView) -> Unit = {},
) {
    // This consumes every back press while it is composed, even when the page has no history. The
    // caller decides what to do in onBack.
    BackHandler {
        onBack.invoke(state)
    }

    // The container is rebuilt only when a callback is added or removed, and a swipe always calls
    // the latest callback. With no callback, a plain FrameLayout is used and there is no swipe gesture.
    val currentOnRefresh = rememberUpdatedState(onRefresh)
    key(onRefresh != null) {
    AndroidView(
        modifier = modifier,
        factory = remember(onRefresh) {
            { context: Context ->
                if (onRefresh != null) {
                    SwipeRefreshLayout(context).apply {
                        setOnRefreshListener {
                            // The spinner is cleared at once. The onRefresh call is not awaited.
                            isRefreshing = false
                            findWebView(this)?.let { currentOnRefresh.value?.invoke(it) }
                        }
                    }
                } else {
                    FrameLayout(context)
                }
            }
        },
        update = remember(state) {
            { container: ViewGroup ->
                if (container.isAttachedToWindow) {
                    // Remove existing web view first if needed.
                    findWebView(container)?.let { container.removeView(it) }

                    // Attach our web view.
                    container.addView(state)

                    // Attachment is checked again after addView. If the container is already
                    // detached, the web view is taken back out so it is not left in it.
                    if (!container.isAttachedToWindow) {
                        // The container is no longer attached, take the web view back out.
                        container.removeView(state)
                    } else {
                        // Listen for the detach so we can detach our web view.
                        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(view: View) {}
                            // The listener removes itself, so it runs once. Detaching frees the
                            // web view to be added to another container.
                            override fun onViewDetachedFromWindow(view: View) {
                                container.removeOnAttachStateChangeListener(this)
                                container.removeView(state)
                            }
                        })
                    }
                } else {
                    // Wait for the container to be attached before adding the web view.
                    container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(view: View) {
                            // This is a one-shot wait: the listener removes itself on the first
                            // attach.
                            container.removeOnAttachStateChangeListener(this)
                            // Remove existing web view first if needed.
                            findWebView(container)?.let { container.removeView(it) }

                            // Attach our web view.
                            container.addView(state)

                            if (!container.isAttachedToWindow) {
                                // The container is no longer attached, take the web view back out.
                                container.removeView(state)
                            } else {
                                // Listen for detach to clean up our web view.
                                container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                                    override fun onViewAttachedToWindow(view: View) {}
                                    override fun onViewDetachedFromWindow(view: View) {
                                        container.removeOnAttachStateChangeListener(this)
                                        container.removeView(state)
                                    }
                                })
                            }
                        }

                        override fun onViewDetachedFromWindow(view: View) {}
                    })
                }
            }
        }
    )
    }
}

/**
 * Only direct children are searched, and the first match wins. Returns null when the group holds
 * no web view.
 */
private fun findWebView(group: ViewGroup): android.webkit.WebView? {
    return group.children.filterIsInstance<android.webkit.WebView>().firstOrNull()
}
