/*
 * Declares the native capabilities that a web-side client can be given: a MessageChannel
 * messenger, a Setup holding a token and a feature list, and optional Feature subinterfaces. An
 * implementation registers only the capabilities it supports. Picker features deliver their
 * answers later through callbacks.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.web

import android.net.Uri
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.commons.observable.MessageChannel
import java.io.InputStream

interface IpcCommunicator {
    val messenger: MessageChannel

    interface Setup {
        var webViewToken: String

        /**
         * The block runs with a MutableList<Feature> as its receiver, so callers register
         * capabilities by calling add inside it.
         */
        fun features(builder: MutableList<Feature>.() -> Unit)
    }

    interface Feature {
        interface DevicePerformance : Feature {
            val devicePerformance: Level

            enum class Level {
                LOW,
                MEDIUM,
                HIGH,
            }
        }

        interface SelectFiles : Feature {
            /**
             * The selection is handed to the callback rather than returned, so it can arrive
             * asynchronously; failures arrive as a failed kotlin.Result.
             */
            fun selectFiles(
                request: Request,
                result: (kotlin.Result<List<Uri>>) -> Unit,
            )

            data class Request(
                val mimeTypes: List<String> = listOf("*/*"),
                val maxSelectCount: Int = 1,
            )
        }

        interface SelectContacts : Feature {
            fun selectContacts(
                request: Request,
                result: (kotlin.Result<List<Pair<ContactSource.Type, String>>>) -> Unit,
            )

            /**
             * By default every ContactSource.Type entry is offered, with cloud usernames and phone
             * numbers, suggestions off and at most one pick; each selection pairs a source type
             * with a string.
             */
            data class Request(
                val defaultSelection: List<Pair<ContactSource.Type, String>> = emptyList(),
                val contactSources: Set<ContactSource.Type> = ContactSource.Type.entries.toSet(),
                val withCloudUsernames: Boolean = true,
                val withPhoneNumbers: Boolean = true,
                val allowSuggestions: Boolean = false,
                val maxSelectCount: Int = 1,
            )
        }

        interface OpenFile : Feature {
            fun openFile(
                content: InputStream,
                metaData: MetaData,
                strategy: Strategy,
            )

            data class MetaData(
                val id: String,
                val fileName: String,
                val mimeType: String,
                val size: Int,
            )

            enum class Strategy {
                OpenInApp,
                OpenBySystem,
                SaveToDisk,
            }
        }

        interface Conferencing : Feature {
            interface Event {
                data object Joined : Event
                data object Left : Event
            }

            fun onConferenceEvent(event: Event)
        }

        interface AppReset : Feature {
            fun resetApp()
        }

        interface ExternalUrl : Feature {
            fun openUrl(url: String)
        }
    }
}
