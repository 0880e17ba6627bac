/*
 * Base for form actions that open a policy web page. Subclasses pass an address, usually
 * defaultAddress, to openUrl. A missing address shows an "unavailable" toast. Otherwise a VIEW
 * intent starts when some installed app can handle it, and if none can, a toast names the URL.
 */
package cz.dorvezo.forms.action

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.cloudsoftphone.whitelabel.schema.WhitelabelSchema
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.WhitelabelUtil

abstract class PolicyLinkAction(context: Context, dict: Json.Dict?) : Action(context, dict) {
    protected fun openUrl(url: String?) {
        if (url == null || TextUtils.isEmpty(url)) {
            ToastUtil.longToast(R.string.privacy_policy_unavailable)
            return
        }
        doOpenUrl(url);
    }

    private fun doOpenUrl(url: String) {
        LOG.info("Opening privacy policy url: $url")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Checking resolveActivity first avoids starting an intent that no installed app can
        // handle.
        if (intent.resolveActivity(AndroidUtil.getContext().packageManager) != null) {
            AndroidUtil.getContext().startActivity(intent)
        } else {
            LOG.error("No application can open URL: $url")
            ToastUtil.shortToast(
                AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.forms_action_link_unhandled, url)
            )
        }
    }

    protected open val defaultAddress: String?
        get() = WhitelabelUtil.getResValue(
            AndroidUtil.getContext(),
            WhitelabelSchema.privacyPolicyLink,
            ""
        ).ifEmpty { null }

    override fun isNavigationAction(): Boolean {
        return true
    }

    companion object {
        private val LOG: Log = createLog(PolicyLinkAction::class.java)
    }
}
