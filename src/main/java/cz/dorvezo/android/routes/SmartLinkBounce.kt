package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/** Route carrying a smart link. */ @Serializable data
/**
 * The smart link is kept as a plain string and is neither parsed nor checked here.
 */
class SmartLinkBounce(val smartLink: String) : Routes
