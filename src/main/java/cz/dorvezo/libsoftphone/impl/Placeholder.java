/*
 * Empty final class that declares no fields, methods or constructors of its own.
 */
package cz.dorvezo.libsoftphone.impl;

public final class Placeholder {
}
