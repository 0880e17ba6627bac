/*
 * Dagger module that makes injected requests for AppNavigator and ResultNavigator receive
 * LazyAppNavigator and ResultNavigatorImpl.
 */
package cz.dorvezo.android.data.screen.routing

import dagger.Binds
import dagger.Module

@Module
abstract class NavigatorModule {
    @Binds
    abstract fun bindAppNavigator(impl: LazyAppNavigator): AppNavigator

    @Binds
    abstract fun bindResultNavigator(impl: ResultNavigatorImpl): ResultNavigator
}
