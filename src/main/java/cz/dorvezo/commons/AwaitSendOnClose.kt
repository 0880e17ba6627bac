/*
 * Wraps a block as a callback that runs it and ignores any Throwable passed in.
 */
package cz.dorvezo.commons

private class AwaitSendOnClose(
    val block: () -> Unit,
): Function1<Throwable?, Unit> {

    override fun invoke(e: Throwable?) {
        block()
    }
}
