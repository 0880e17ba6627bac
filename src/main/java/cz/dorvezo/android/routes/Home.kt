package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/**
 * Main dialer screen
 *
 * @property initialTab Which tab to show on enter
 * @property encodedSmartLink Encoded smart link to be executed on enter
 * @property streamKey Unique key to identify a stream that created this route
 * @property markMissedCallAsRead Mark the missed call as read
 * @property phoneNumber Phone number to dial
 * @property dialAction An optional action to perform right after dialer is opened
 */
@Serializable
data class Home(
    val initialTab:String? = null,
    val encodedSmartLink:String? = null,
    val streamKey:String? = null,
    val markMissedCallAsRead:Boolean = false,
    val phoneNumber:String? = null,
    val dialAction:String? = null
)  : Routes {

    companion object Factory {
        /**
         * Only initialTab is set here; every other field keeps its default, so no number, link or
         * stream key is carried.
         */
        fun showTab(tabId: String) = Home(initialTab = tabId)
        /**
         * dialAction may be left out and then stays null, as does initialTab.
         */
        fun dialPhoneNumber(phoneNumber: String, dialAction: String?= null) =
            Home(phoneNumber = phoneNumber, dialAction = dialAction)
    }
}
