/*
 * Single-method callback that receives a WebSocketClient instance.
 */
package cz.dorvezo.libsoftphone.impl;

public interface EventListener
{
	void onEvent(WebSocketClient self);
}
