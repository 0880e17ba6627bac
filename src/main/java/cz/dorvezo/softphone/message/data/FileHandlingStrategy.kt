package cz.dorvezo.softphone.message.data

/**
 * How a file handed over by the native IPC mediator is to be handled. The engine passes one of
 * these to IPCCapability.OpenFile, so the names must stay as they are.
 */
enum class FileHandlingStrategy {
    /** Cached and shown in the app's own media preview. */
    OpenInApp,

    /** Cached and handed to an external viewer through ACTION_VIEW. */
    OpenBySystem,

    /** Written to the device storage once the storage permissions are granted. */
    SaveToDisk,
}
