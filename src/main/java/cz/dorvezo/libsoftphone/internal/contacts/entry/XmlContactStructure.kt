/*
 * Lets a contacts-structure XML source be read as a pull parser and then closed.
 */
package cz.dorvezo.libsoftphone.internal.contacts.entry

import org.xmlpull.v1.XmlPullParser

internal interface XmlContactStructure : XmlPullParser, AutoCloseable
