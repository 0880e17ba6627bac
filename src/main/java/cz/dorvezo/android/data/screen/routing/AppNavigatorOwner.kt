package cz.dorvezo.android.data.screen.routing

/**
 * Use this interface to get [AppNavigator] interface to control navigation in the app.
 */
interface AppNavigatorOwner {
	/**
	 * Navigator through which the owner's code requests navigation by Routes.
	 */
	val appNavigator: AppNavigator
}
