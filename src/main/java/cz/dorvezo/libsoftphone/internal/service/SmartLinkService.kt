package cz.dorvezo.libsoftphone.internal.service

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.data.SmartLink
import cz.dorvezo.libsoftphone.support.SDKServices

/**
 * This service provides functionality related to executing [SmartLink.Action]s
 *
 * With [processSmartLink] you tell the service to run a smart link.
 * The service attempts to parse this link into an action and decide if
 * it can execute it.
 *
 * If the link is shared, the service tries to find a callback which will be able to consume this action :
 * - [onNavigateAction]
 * - [onFunctionAction]
 * - [onProvisionAction]
 * - [onQuitAction]
 *
 * See also:
 * - [SDKServices.Service]
 *
 */
interface SmartLinkService : SDKServices.Service {
    /**
     * Passes [link] to the native smart link handling.
     */
    fun processSmartLink(link: String): Boolean

    /**
     * Parses [link] into a [SmartLink.Action] using the native parser.
     */
    fun parseSmartLinkAction(link: String): SmartLink.Action

    /**
     * Produces JSON with kotlinx serialization; the result is the form that decodeSmartLinkAction
     * accepts.
     */
    fun encodeSmartLinkAction(action: SmartLink.Action): String
    /**
     * [Action] can be serialized-deserialized by:
     * ```
     * val json = Json.encodeToString(action)
     * val action = Json.decodeFromString<Action>(json)
     * ```
     *
     * This function returns `null` in case that decoding fails.
     */
    fun decodeSmartLinkAction(encodedAction: String): SmartLink.Action?

    /**
     * Indicates if the callback handled the action.
     */
    enum class DidHandleAction {
        // Only Yes counts toward the outer result. If one callback returns Yes, a No from any
        // other callback does not make the outer call return false.
        Yes,
        No
    }

    /**
     * The type only picks which list a callback joins, not what it receives. A foreground Yes
     * skips all background callbacks, but it does not skip the remaining foreground ones. A
     * background Yes does not stop later background callbacks either.
     */
    enum class HandlerType {
        /**
         * Callbacks are called in the order they are registered, before any background callback.
         *
         * If a callback returns [DidHandleAction.Yes], it is "consuming" the event, and no background
         * callback will be called. SmartLinkService will return `true` from the outer call
         * like [processSmartLink]
         *
         * Multiple foreground callbacks can exist.
         */
        Foreground,
        /**
         * Callbacks are called in the order they are registered, but only after all foreground
         * callbacks, and only if none of them returned [DidHandleAction.Yes].
         *
         * If a callback returns [DidHandleAction.Yes], it is "consuming" the event.
         * SmartLinkService will return `true` from the outer call
         * like [processSmartLink]
         */
        Background,
    }

    /**
     * If you want to be notified when the smart links wants to navigate to specific
     * screen, register a callback here. If you consume the action, you must
     * - Show the corresponding screen
     * - return from this callback [DidHandleAction.Yes]
     *
     * If you do not consume the action, you should return [DidHandleAction.No]
     *
     * @see [processSmartLink]
     */
    fun onNavigateAction(type: HandlerType, callback: (SmartLink.NavigateAction) -> DidHandleAction): Disposable

    /**
     * If you want to be notified when the smart links wants to execute
     * a function to some data, register a callback here. If you consume
     * the action, you must
     * - Show the corresponding screen
     * - return from this callback [DidHandleAction.Yes]
     *
     * If you do not consume the action, you should return [DidHandleAction.No]
     *
     * @see [processSmartLink]
     */
    fun onFunctionAction(type: HandlerType, callback: (SmartLink.FunctionAction) -> DidHandleAction): Disposable

    /**
     * If you want to be notified when the smart links wants to provision
     * the application, register a callback here. If you consume
     * the action, you must
     * - Show the corresponding screen
     * - return from this callback [DidHandleAction.Yes]
     *
     * If you do not consume the action, you should return [DidHandleAction.No]
     *
     * @see [processSmartLink]
     */
    fun onProvisionAction(type: HandlerType, callback: (SmartLink.ProvisionAction) -> DidHandleAction): Disposable

    /**
     * If you want to be notified when the smart links wants to quit
     * the application, register a callback here. If you consume
     * the action, you must
     * - Show the corresponding screen
     * - return from this callback [DidHandleAction.Yes]
     *
     * If you do not consume the action, you should return [DidHandleAction.No]
     *
     * @see [processSmartLink]
     */
    fun onQuitAction(type: HandlerType, callback: (SmartLink.QuitAction) -> DidHandleAction): Disposable
}
