package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

/**
 * Indirection to ringer/DND access.
 */
internal interface DndAccess {

	/** Whether the access can be requested at all. */
	val canRequest: Boolean

	/**
	 * Read only when canRequest is true, otherwise status is Unknown.
	 */
	val isGranted: Boolean
}
