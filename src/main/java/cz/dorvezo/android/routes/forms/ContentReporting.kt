/*
 * Describes a serializable content-report form holding a display label, the report being filled
 * in, and whether back navigation is allowed. The report is either a User, whose type is always
 * ProfileOrUser, or an AppIssue whose type and category may stay null.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
data class ContentReporting(
    override val label: String = "@report_content_title",
    val report: Report,
    val canNavigateBack: Boolean = true
) : Form {
    override val data: Form.FormData
        get() = Form.FormData.Name("contentReporting")

    /**
     * Starts with an empty AppIssue that has blank details and no type or category, with back
     * navigation allowed.
     */
    constructor(label: String = "@report_content_title") : this(label, Report.AppIssue("", null, null))


    @Serializable
    sealed interface Report {
        val type: Type?
        val details: String
        val category: Category?

        @Serializable
        data class User(
            override val details: String,
            override val category: Category?,
            val name: String,
            val uri: String
        ) : Report {
            // This getter has no backing field, so kotlinx.serialization leaves it out of the
            // encoded User.
            override val type: Type
                get() = Type.ProfileOrUser
        }

        @Serializable
        data class AppIssue(
            override val details: String,
            override val type: Type?,
            override val category: Category?
        ) : Report

        enum class Type {
            Call,
            Message,
            FileOrAttachment,
            ChannelOrGroup,
            ProfileOrUser,
            Other
        }

        enum class Category {
            Nudity,
            Bulling,
            Suicidal,
            Violence,
            Sale,
            Fraud,
            Misinformation,
            Copyright,
            Dislike,
            Illegal
        }
    }
}
