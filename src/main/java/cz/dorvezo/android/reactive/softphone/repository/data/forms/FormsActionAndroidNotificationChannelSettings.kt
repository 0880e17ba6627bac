/*
 * Action whose only field is a required channelId string.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionAndroidNotificationChannelSettings : FormsAction {
	val channelId: String
}
