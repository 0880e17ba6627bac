/*
 * Form action that opens the system settings screen for calling accounts. The account manager
 * comes from the Hilt singleton graph through the nested entry point and is resolved once, when
 * the action is constructed.
 */
package cz.dorvezo.forms.action

import android.content.Context

import cz.dorvezo.ali.Json
import cz.dorvezo.commons.tryLaunch
import cz.dorvezo.forms.widget.Widget
import cz.dorvezo.telecom.GuiPhoneAccountManager

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

class ManageCallingAccountsAction(context: Context, dict: Json.Dict?) : Action(context, dict) {
    private val phoneAccountManager: GuiPhoneAccountManager =
        EntryPointAccessors
            .fromApplication(context, ManageCallingAccountsActionEntryPoint::class.java)
            .phoneAccountManager

    override fun trigger(widget: Widget) {
        phoneAccountManager.systemPhoneAccountSettingsIntent.tryLaunch(this)
    }

    override fun isNavigationAction() = true

    /**
     * Installing this in SingletonComponent is what lets EntryPointAccessors.fromApplication
     * resolve the manager from any Context.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ManageCallingAccountsActionEntryPoint {
        val phoneAccountManager: GuiPhoneAccountManager
    }
}
