/*
 * Marker type shared by every feature kind; it declares no members.
 */
package cz.dorvezo.android.reactive.softphone.webview.client

interface WebFeature
