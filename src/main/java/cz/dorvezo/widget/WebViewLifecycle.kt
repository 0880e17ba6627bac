package cz.dorvezo.widget

/**
 * The lifecycle calls a web view must get from its owner: pause and resume with the screen, and
 * destroy when it goes away for good.
 */
interface WebViewLifecycle {
    fun onPause()

    fun onResume()

    fun destroy()
}
