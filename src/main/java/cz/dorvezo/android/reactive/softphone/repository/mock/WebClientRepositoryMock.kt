/*
 * Supplies fixed user agents, placeholder JavaScript and a simulated IPC channel in place of a
 * real web client repository. getIpcCommunicator builds an IpcCommunicatorMock, which applies the
 * caller's setup block to a SetupMock at construction. It then launches two coroutines in the
 * caller's scope. One waits 30 seconds, then replies to incoming messages and sends a random
 * message every 30 seconds. The other waits 60 seconds, then calls a random registered feature
 * every 60 seconds. Both run until the scope is cancelled, and the feature loop also ends once it
 * finds the feature list empty.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.net.Uri
import android.util.Log
import cz.dorvezo.android.reactive.softphone.repository.WebClientRepository
import cz.dorvezo.android.reactive.softphone.repository.data.web.IpcCommunicator
import cz.dorvezo.android.reactive.softphone.repository.data.web.JavaScriptInjection
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.commons.observable.MessageChannel
import java.util.UUID
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class WebClientRepositoryMock @Inject constructor()  : WebClientRepository {

    private val _defaultUserAgent: MutableStateFlow<String> = MutableStateFlow("Mocked-Default-User-Agent")
    override val defaultUserAgent: StateFlow<String> = _defaultUserAgent.asStateFlow()

    /**
     * Holds four account entries plus a default, and nothing in this class ever updates the map.
     */
    private val _userAgents = MutableStateFlow(
        mapOf(
            "account1" to "Mocked-User-Agent-account1",
            "account2" to "Mocked-User-Agent-account2",
            "account3" to "Mocked-User-Agent-account3",
            "account4" to "Mocked-User-Agent-account4",
            "default"  to "Mocked-Default-User-Agent"
        )
    )
    override val userAgents: StateFlow<Map<String, String>> = _userAgents.asStateFlow()

    /**
     * Builds the value from accountId alone, so ids missing from userAgents still get one; the
     * flow emits once and completes.
     */
    override fun getUserAgent(accountId: String): Flow<String> = flowOf("Mocked-User-Agent-${accountId}")

    /**
     * Returns a new object on each call; the getters rebuild the script text and the printing
     * callback on every access.
     */
    override fun getCustomJavaScript(uri: Uri): JavaScriptInjection = object : JavaScriptInjection {
        override val script: String get() = "Mocked JavaScript for $uri"
        override val onResult: (String) -> Unit get() = { result ->
            println("Mocked JavaScript result for $uri: $result")
        }
    }

    override fun getIpcCommunicator(
        scope: CoroutineScope,
        setup: IpcCommunicator.Setup.() -> Unit,
    ): IpcCommunicator = IpcCommunicatorMock(scope, setup)

    private class IpcCommunicatorMock(scope: CoroutineScope, setup: IpcCommunicator.Setup.() -> Unit) : IpcCommunicator {

        // Bound to the caller's scope, so every loop below stops when that scope is cancelled.
        override val messenger: MessageChannel = MessageChannel.createMessagingChannel(scope)

        /** Setup collected by applying [setup] to a fresh [SetupMock]. */
        val setupMock: SetupMock = SetupMock().also(setup::invoke)

        init {
            scope.launch {
                // Subscribing only after the delay means nothing is sent or answered during the
                // first 30 seconds.
                delay(30_000L)
                val inbox = messenger.subscribe()
                // Answer every incoming message with a reply
                launch {
                    // Replies go back through the same inbox that delivered the message.
                    inbox.observe {
                        Log.i("${this@launch}", "Mock IPC received message: $it")
                        inbox.send("Mock IPC reply to message: $it")
                    }
                }

                // Each message carries a fresh random UUID, so repeated messages stay distinct.
                while (isActive) {
                    inbox.send("Mock IPC message ${UUID.randomUUID()}")
                    delay(30_000L)
                }
            }

            scope.launch {
                delay(60_000L)
                // Holds the same list instance that SetupMock.features() clears and refills, so
                // later calls to features() change what this loop picks.
                val features = setupMock.features
                // Periodically trigger a randomly chosen registered feature
                while (features.isNotEmpty() && isActive) {
                    // The when checks each listed Feature subtype; a feature of any other type is
                    // skipped, and the loop waits out the delay.
                    when (val feature = features.random()) {
                        is IpcCommunicator.Feature.AppReset -> {
                            feature.resetApp()
                        }

                        is IpcCommunicator.Feature.Conferencing -> {
                            feature.onConferenceEvent(IpcCommunicator.Feature.Conferencing.Event.Joined)
                        }

                        is IpcCommunicator.Feature.DevicePerformance -> {
                            // Only reads the property and discards the value.
                            feature.devicePerformance
                        }

                        is IpcCommunicator.Feature.ExternalUrl -> {
                            feature.openUrl("https://en.wikipedia.org/wiki/Inter-process_communication")
                        }

                        is IpcCommunicator.Feature.OpenFile -> {
                            // The metadata size comes from a second stream over the same text, so
                            // it matches the content stream's length.
                            feature.openFile(
                                "mock file content".byteInputStream(),
                                IpcCommunicator.Feature.OpenFile.MetaData("mocked-file-id-${UUID.randomUUID()}", "mocked-file-name.txt", "text/plain", "mock file content".byteInputStream().available()),
                                IpcCommunicator.Feature.OpenFile.Strategy.OpenBySystem
                            )
                        }

                        is IpcCommunicator.Feature.SelectContacts -> {
                            // Takes a prefix of the enum entries of random length; with three
                            // entries, the first one, two or three are sent. The result callback
                            // does nothing.
                            feature.selectContacts(
                                IpcCommunicator.Feature.SelectContacts.Request(
                                    contactSources = ContactSource.Type.entries.take((1..ContactSource.Type.entries.size).random()).toSet(),
                                    withCloudUsernames = Random.nextBoolean(),
                                    withPhoneNumbers = Random.nextBoolean(),
                                    maxSelectCount = (1..15).random() // Random pre-select limit
                                )
                            ) { }
                        }

                        is IpcCommunicator.Feature.SelectFiles -> {
                            // Sends the first one to four MIME types from the list and a limit
                            // between 1 and 10; the result callback does nothing.
                            feature.selectFiles(
                                IpcCommunicator.Feature.SelectFiles.Request(
                                    mimeTypes = listOf("image/png", "image/*", "application/pdf", "audio/*").take((1..4).random()),
                                    maxSelectCount = (1..10).random()
                                )
                            ) { }
                        }
                    }
                    // Runs after every branch, so a feature fires at most once per minute.
                    delay(60_000L)
                }
            }
        }

        /** A mock implementation of [IpcCommunicator.Setup] that stores the features and other setup data. */
        class SetupMock : IpcCommunicator.Setup {
            /**
             * Keeps this fixed token unless the setup block assigns another.
             */
            override var webViewToken : String = "mocked-webview-token"
            val features = mutableListOf<IpcCommunicator.Feature>()
            override fun features(builder: MutableList<IpcCommunicator.Feature>.() -> Unit) {
                // Clearing rather than replacing the list lets a repeated call swap the registered
                // features, not append to them, while the feature loop keeps its reference to the
                // same list.
                features.clear()
                builder(features)
            }
        }
    }
}
