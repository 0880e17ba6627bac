/*
 * Describes a service that blocks users and files content reports, plus the parcelable data it
 * exchanges with screens and navigation routes. UserInfo identifies a party by name, URIs and an
 * optional contact id, and its factories build it from a raw URI, a contact, a quick-dial item or
 * an event stream. A ReportRequest pairs a report target (a User or an AppIssue) with a Data
 * holding the chosen ReportingContent type, category and free-text details. The companion
 * extension functions convert requests to and from the ContentReporting route form, so a report
 * can be passed through navigation and rebuilt on the other side.
 */
package cz.dorvezo.softphone.content

import android.os.Parcel
import android.os.Parcelable
import cz.dorvezo.android.routes.forms.ContentReporting
import cz.dorvezo.contact.Contact
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.internal.util.DisposableLiveData
import cz.dorvezo.softphone.quickdial.QuickDialItem
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import kotlinx.parcelize.Parcelize

/**
 * The annotation ties this service to the Runtime level of ApplicationServices; the interface
 * holds only contracts, and the blocking state lives in the implementing class.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface ContentModerationService : ApplicationServices.Service {
    val isContentModerationEnabled: Boolean
    /**
     * Returns a disposable live value carrying the blocked state for the given user, so callers
     * should dispose of it when they stop observing.
     */
    fun observeBlockedChanged(userInfo: UserInfo): DisposableLiveData<Boolean>
    fun isBlocked(userInfo: UserInfo): Boolean

    fun block(userInfo: UserInfo)
    fun unblock(userInfo: UserInfo)

    val reportingContents: List<ReportingContent>

    /**
     * The hand-written Parcelable keeps a fixed field order: name, then the URI list, then the
     * contact id. The CREATOR and writeToParcel below must change together or unparcelling will
     * read fields out of place.
     */
    data class UserInfo(
        val name: String,
        val uri: List<String>,
        val contactId: ContactId? = null,
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<UserInfo> {
                // The !! on name and uri throws if the parcel holds a null there; writeToParcel
                // always writes both from non-null properties, so a parcel produced by this class
                // satisfies it.
                override fun createFromParcel(parcel: Parcel) = UserInfo(
                    name = parcel.readString()!!,
                    uri = parcel.createStringArrayList()!!,
                    contactId = parcel.readParcelable(UserInfo::class.java.classLoader),
                )

                override fun newArray(size: Int) = arrayOfNulls<UserInfo>(size)
            }

            /**
             * match(null) runs before displayName and contactId are read, so both come from the
             * matched party; when no display name is found, the raw URI doubles as the name, e.g.
             * "sip:100" gives name "sip:100".
             */
            fun fromUri(uri: String) = StreamParty(uri)
                .apply { match(null) }
                .let { party ->
                    UserInfo(
                        name = party.displayName ?: uri,
                        uri = listOf(uri),
                        contactId = party.contactId,
                    )
                }

            /**
             * Keeps one URI per phone in the contact's order; a contact with no phones yields an
             * empty uri list.
             */
            fun fromContact(contact: Contact) = UserInfo(
                name = contact.displayName,
                uri = contact.phones.map { it.uri },
                contactId = contact.contactId,
            )

            /**
             * Takes the name from the quick-dial item but the contact id from a fresh URI match,
             * so the id can be null even when the item shows a name.
             */
            fun fromQuickDial(quickDial: QuickDialItem) = UserInfo(
                name = quickDial.displayName,
                uri = listOf(quickDial.uri),
                contactId = fromUri(quickDial.uri).contactId,
            )

            /**
             * Matching the stream's parties first fills in their display names and contact ids
             * before they are read below.
             */
            fun fromEventStream(eventStream: EventStream): UserInfo {
                Instance.Events.matchStreamParties(eventStream.key)
                // Parties marked with the isMe attribute are dropped, so only the other side of
                // the stream is considered.
                val blockedParties = eventStream.streamParties.filterNot { it.hasAttribute("isMe") }

                // singleOrNull gives a filled UserInfo only when exactly one other party remains;
                // with zero or with two or more, e.g. a group stream with me and two others, the
                // result is an empty name, no URIs and no contact id.
                return blockedParties.singleOrNull()?.let {
                    // A missing display name becomes an empty string, and a null transport URI
                    // gives an empty uri list rather than a list holding null.
                    UserInfo(it.displayName ?: "", listOfNotNull(it.currentTransportUri), it.contactId)
                } ?: UserInfo("", emptyList(), null)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeStringList(uri)
            dest.writeParcelable(contactId, flags)
        }
    }

    /**
     * Report choices are split into what was reported (Type) and why (Category); each object
     * carries only a string resource id used as its label.
     */
    sealed interface ReportingContent : Parcelable {
        val labelRes: Int

        /**
         * Parcelize objects parcel their identity, so unparcelling yields the same singleton and
         * equality checks keep working.
         */
        sealed class Type(override val labelRes: Int) : ReportingContent {
            @Parcelize
            data object Call : Type(R.string.report_content_category_call)

            @Parcelize
            data object Message : Type(R.string.report_content_category_message)

            @Parcelize
            data object FileOrAttachment : Type(R.string.report_content_category_file)

            @Parcelize
            data object ChannelOrGroup : Type(R.string.report_content_category_channel)

            @Parcelize
            data object ProfileOrUser : Type(R.string.report_content_category_profile)

            @Parcelize
            data object Other : Type(R.string.report_content_category_other)
        }

        sealed class Category(override val labelRes: Int) : ReportingContent {
            @Parcelize
            data object Nudity : Category(R.string.report_content_nudity)

            @Parcelize
            data object Bulling : Category(R.string.report_content_bullying)

            @Parcelize
            data object Suicidal : Category(R.string.report_content_suicidal)

            @Parcelize
            data object Violence : Category(R.string.report_content_violence)

            @Parcelize
            data object Sale : Category(R.string.report_content_sale)

            @Parcelize
            data object Fraud : Category(R.string.report_content_fraud)

            @Parcelize
            data object Misinformation : Category(R.string.report_content_misinformation)

            @Parcelize
            data object Copyright : Category(R.string.report_content_copyright)

            @Parcelize
            data object Dislike : Category(R.string.report_content_dont_like)

            @Parcelize
            data object Illegal : Category(R.string.report_content_illegal)
        }
    }

    sealed interface ReportRequest : Parcelable {
        /**
         * Every field has a default, so a report starts empty and the user fills it in step by
         * step.
         */
        data class Data(
            val type: ReportingContent.Type? = null,
            val category: ReportingContent.Category? = null,
            val details: String = "",
        ) : Parcelable {
            /**
             * Details are optional; a report counts as valid once both a type and a category are
             * chosen.
             */
            val isValid get() = type != null && category != null

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Data> {
                    // Reads type, category and details in exactly the order writeToParcel writes
                    // them; a null type or category round-trips as null.
                    override fun createFromParcel(parcel: Parcel) = Data(
                        type = parcel.readParcelable(Data::class.java.classLoader),
                        category = parcel.readParcelable(Data::class.java.classLoader),
                        details = parcel.readString()!!,
                    )

                    override fun newArray(size: Int) = arrayOfNulls<Data>(size)
                }
            }

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeParcelable(type, flags)
                dest.writeParcelable(category, flags)
                dest.writeString(details)
            }
        }

        val data: Data

        /**
         * By default a user report is preset to the ProfileOrUser type with no category, so it
         * stays invalid until a category is picked.
         */
        data class User(
            val userInfo: UserInfo,
            override val data: Data = Data(type = ReportingContent.Type.ProfileOrUser),
        ) : ReportRequest {

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<User> {
                    // The user's fields and the Data fields sit back to back in one parcel with no
                    // separator, so this read order must mirror writeToParcel below.
                    override fun createFromParcel(parcel: Parcel) = User(
                        userInfo = UserInfo.CREATOR.createFromParcel(parcel),
                        data = Data.CREATOR.createFromParcel(parcel),
                    )

                    override fun newArray(size: Int) = arrayOfNulls<User>(size)
                }
            }

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                userInfo.writeToParcel(dest, flags)
                data.writeToParcel(dest, flags)
            }
        }

        /**
         * The default Data is empty, so an app issue needs both a type and a category before
         * isValid is true.
         */
        data class AppIssue(
            override val data: Data = Data(),
        ) : ReportRequest {

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<AppIssue> {
                    override fun createFromParcel(parcel: Parcel) = AppIssue(
                        data = Data.CREATOR.createFromParcel(parcel),
                    )

                    override fun newArray(size: Int) = arrayOfNulls<AppIssue>(size)
                }
            }

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                data.writeToParcel(dest, flags)
            }
        }

        companion object {
            /**
             * A User request keeps only its first URI, or an empty string if it has none, and
             * drops both the type and the contact id; e.g. uri ["a", "b"] becomes "a".
             */
            fun ReportRequest.asRoute(): ContentReporting {
                val report = when (this) {
                    is User -> {
                        ContentReporting.Report.User(
                            category = data.category?.asRoute(),
                            details = data.details,
                            name = userInfo.name,
                            uri = userInfo.uri.firstOrNull() ?: "",
                        )
                    }

                    is AppIssue -> {
                        ContentReporting.Report.AppIssue(
                            type = data.type?.asRoute(),
                            category = data.category?.asRoute(),
                            details = data.details,
                        )
                    }
                }

                return ContentReporting(report = report)
            }

            /**
             * Rebuilds the request from the route: for a user, the contact id is found again by
             * matching the URI, the route's name overrides the matched one, and the type is set to
             * ProfileOrUser.
             */
            fun ContentReporting.asRequest(): ReportRequest = when (val report = report) {
                is ContentReporting.Report.User -> {
                    User(
                        userInfo = UserInfo.fromUri(report.uri).copy(name = report.name),
                        data = Data(
                            type = ReportingContent.Type.ProfileOrUser,
                            category = report.category?.asRequest(),
                            details = report.details,
                        ),
                    )
                }

                is ContentReporting.Report.AppIssue -> {
                    AppIssue(
                        data = Data(
                            type = report.type?.asRequest(),
                            category = report.category?.asRequest(),
                            details = report.details,
                        )
                    )
                }
            }

            /**
             * A one-to-one mapping between the two type sets; because the when is exhaustive over
             * a sealed class, adding a type on either side makes this fail to compile until a
             * branch is added.
             */
            fun ReportingContent.Type.asRoute(): ContentReporting.Report.Type = when (this) {
                ReportingContent.Type.Call -> ContentReporting.Report.Type.Call
                ReportingContent.Type.Message -> ContentReporting.Report.Type.Message
                ReportingContent.Type.FileOrAttachment -> ContentReporting.Report.Type.FileOrAttachment
                ReportingContent.Type.ChannelOrGroup -> ContentReporting.Report.Type.ChannelOrGroup
                ReportingContent.Type.ProfileOrUser -> ContentReporting.Report.Type.ProfileOrUser
                ReportingContent.Type.Other -> ContentReporting.Report.Type.Other
            }

            fun ContentReporting.Report.Type.asRequest(): ReportingContent.Type = when (this) {
                ContentReporting.Report.Type.Call -> ReportingContent.Type.Call
                ContentReporting.Report.Type.Message -> ReportingContent.Type.Message
                ContentReporting.Report.Type.FileOrAttachment -> ReportingContent.Type.FileOrAttachment
                ContentReporting.Report.Type.ChannelOrGroup -> ReportingContent.Type.ChannelOrGroup
                ContentReporting.Report.Type.ProfileOrUser -> ReportingContent.Type.ProfileOrUser
                ContentReporting.Report.Type.Other -> ReportingContent.Type.Other
            }

            /**
             * Maps every category to its route counterpart of the same name; the exhaustive when
             * means a new category must be added here and in asRequest below.
             */
            fun ReportingContent.Category.asRoute(): ContentReporting.Report.Category = when (this) {
                ReportingContent.Category.Nudity -> ContentReporting.Report.Category.Nudity
                ReportingContent.Category.Bulling -> ContentReporting.Report.Category.Bulling
                ReportingContent.Category.Suicidal -> ContentReporting.Report.Category.Suicidal
                ReportingContent.Category.Violence -> ContentReporting.Report.Category.Violence
                ReportingContent.Category.Sale -> ContentReporting.Report.Category.Sale
                ReportingContent.Category.Fraud -> ContentReporting.Report.Category.Fraud
                ReportingContent.Category.Misinformation -> ContentReporting.Report.Category.Misinformation
                ReportingContent.Category.Copyright -> ContentReporting.Report.Category.Copyright
                ReportingContent.Category.Dislike -> ContentReporting.Report.Category.Dislike
                ReportingContent.Category.Illegal -> ContentReporting.Report.Category.Illegal
            }

            /**
             * Reverse of the category mapping above, so a category that goes to a route and back
             * comes out as the same singleton.
             */
            fun ContentReporting.Report.Category.asRequest(): ReportingContent.Category = when (this) {
                ContentReporting.Report.Category.Nudity -> ReportingContent.Category.Nudity
                ContentReporting.Report.Category.Bulling -> ReportingContent.Category.Bulling
                ContentReporting.Report.Category.Suicidal -> ReportingContent.Category.Suicidal
                ContentReporting.Report.Category.Violence -> ReportingContent.Category.Violence
                ContentReporting.Report.Category.Sale -> ReportingContent.Category.Sale
                ContentReporting.Report.Category.Fraud -> ReportingContent.Category.Fraud
                ContentReporting.Report.Category.Misinformation -> ReportingContent.Category.Misinformation
                ContentReporting.Report.Category.Copyright -> ReportingContent.Category.Copyright
                ContentReporting.Report.Category.Dislike -> ReportingContent.Category.Dislike
                ContentReporting.Report.Category.Illegal -> ReportingContent.Category.Illegal
            }
        }
    }
}
