package cz.dorvezo.commons

/**
 * An object that keeps what it must dispose of in its [disposableHolder].
 */
interface DisposableHolderOwner {
    val disposableHolder: DisposableHolder
}
