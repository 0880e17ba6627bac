package cz.dorvezo.android.routes.forms

import cz.dorvezo.android.routing.NavigationResultContract
import cz.dorvezo.android.routes.forms.Form.FormData
import kotlinx.serialization.Serializable

/**
 * A form used to create or update an account.
 *
 * @param title The title of the form.
 */
@Serializable
data class Account(
    val accountInfo: Info? = null,
    val type: Type = Type.Sip,
    val title: String = "",
    val isDirty: Boolean = false,
    val isNested: Boolean = false,
) : Form {

    /**
     * Same as the primary constructor with only the title set: a new, clean, non-nested SIP
     * account form.
     */
    constructor(title: String) : this(
        accountInfo = null,
        type = Type.Sip,
        title = title,
        isDirty = false,
        isNested = false,
    )

    override val label: String
        get() = title

    /**
     * Recomputed on every read from accountInfo and type, so copies with a changed info or type
     * pick up a different form.
     */
    override val data: Form.FormData
        get() = resolveFormData(accountInfo, type)

    enum class Type {
        Sip, Gsm
    }

    @Serializable
    sealed interface Info {

        @Serializable
        data class AccountId(
            /**
             * The ID of the account.
             */
            val idString: String,
        ) : Info

        @Serializable
        data class AccountSettings(
            /**
             * The account XML or ID.
             */
            val accountInfo: Info,

            /**
             * The form data of the account settings.
             */
            val formData: FormData,
        ) : Info

        @Serializable
        data class AccountXml(
            /**
             * The XML representation of the account data.
             */
            val xmlString: String,
        ) : Info
    }

    /**
     * The form navigation result that contains the account XML representation.
     *
     * @param accountXml The XML representation of the account data.
     */
    data class Result(
        val accountXml: String,
        val isDirty: Boolean = false,
    )

    companion object {

        private fun resolveFormData(info: Info?, type: Type): FormData =
            when {
                // Checked before the null and type branches, so an AccountSettings info always
                // uses its own form data whatever the type.
                info is Info.AccountSettings ->
                    info.formData

                // No info means a new account, so each type maps to its "new" form name; any
                // non-null info maps to its "edit" form name below.
                info == null && type == Type.Sip ->
                    FormData.Name(NEW_ACCOUNT_FORM_NAME)

                info == null && type == Type.Gsm ->
                    FormData.Name(NEW_GSM_ACCOUNT_FORM_NAME)

                info != null && type == Type.Sip ->
                    FormData.Name(EDIT_ACCOUNT_FORM_NAME)

                info != null && type == Type.Gsm ->
                    FormData.Name(EDIT_GSM_ACCOUNT_FORM_NAME)

                else -> throw IllegalArgumentException("Unsupported account form for type: $type and info: $info")
            }

        internal const val NEW_ACCOUNT_FORM_NAME = "newaccount"
        internal const val NEW_GSM_ACCOUNT_FORM_NAME = "newaccount_gsm"
        internal const val EDIT_ACCOUNT_FORM_NAME = "editaccount"
        internal const val EDIT_GSM_ACCOUNT_FORM_NAME = "editaccount_gsm"

        /**
         * A new contract instance is built on every access.
         */
        val contract: NavigationResultContract<Account, Result>
            get() = NavigationResultContract(Account::class.java, Result::class.java)
    }
}
