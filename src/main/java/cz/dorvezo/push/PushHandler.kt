package cz.dorvezo.push

/**
 * One way of receiving pushes; it reports its token to the push service.
 */
interface PushHandler {
    fun requestToken()
}
