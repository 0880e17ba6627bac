package cz.dorvezo.push

/**
 * Used while push is disabled: there is no token to request.
 */
class DummyPushHandler : PushHandler {
    override fun requestToken() = Unit
}
