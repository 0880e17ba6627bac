package cz.dorvezo.build.engine

import android.net.Uri
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes
import cz.dorvezo.libsoftphone.mergeable.MergeableXml
import cz.dorvezo.softphone.quickdial.QuickDialContract
import cz.dorvezo.softphone.quickdial.QuickDialItem
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Engine stand-in (a Robolectric shadow): one quick dial entry as the engine keeps it - a node whose children are the
 * values merged under the keys of QuickDialContract (plus the associated account and its two flags); getters read the
 * children back, an unset text reads as "". The node's "origin" attribute is the origin the entry was created with;
 * entries created by the GUI have priority 0, entries of any other origin (provisioning) priority 1.
 */
@Implements(QuickDialItem::class)
class ShadowQuickDialItem : ShadowMergeableXml() {
    private val item get() = realXml as QuickDialItem
    private val xml get() = node(item)

    @Implementation
    fun construct() {
        val attributes = attributesField.get(item) as MergeableNodeAttributes
        val face = newFace(QuickDialItem::class.java, Xml(NODE).apply { setAttribute(ORIGIN, attributes.origin) })
        pointerField.setLong(item, pointerField.getLong(face))
    }

    @Implementation
    fun clone(): QuickDialItem = newFace(QuickDialItem::class.java, EngineAccounts.copy(xml ?: Xml(NODE)))

    @Implementation
    fun getId(): String? = xml?.getChildValue(QuickDialContract.ID)?.takeIf { it.isNotEmpty() }

    @Implementation
    fun setId(id: String) { xml?.replaceChild(QuickDialContract.ID, id) }

    @Implementation
    fun getUri(): String = text(QuickDialContract.URI)

    @Implementation
    fun getDisplayName(): String = text(QuickDialContract.DISPLAY_NAME)

    /** A portrait URL as it is; a portrait file id names a file at the top of the app's files (as the legacy migration leaves them). */
    @Implementation
    fun getAvatar(): AssetRequest? {
        text(QuickDialContract.PORTRAIT_URL).takeIf { it.isNotEmpty() }?.let { return AssetRequest.url(it) }
        val id = text(QuickDialContract.PORTRAIT).takeIf { it.isNotEmpty() } ?: return null
        val ext = text(QuickDialContract.PORTRAIT_EXT)
        val file = File(AndroidUtil.getContext().filesDir, if (ext.isEmpty()) id else "$id.$ext")
        return AssetRequest.url(Uri.fromFile(file).toString())
    }

    @Implementation
    fun isImported(): Boolean = text(QuickDialContract.IMPORTED).let { it == "true" || it == "1" }

    @Implementation
    fun getItemPriority(): Int = if ((xml?.getAttribute(ORIGIN) ?: MergeableNodeAttributes.ORIGIN_GUI) == MergeableNodeAttributes.ORIGIN_GUI) 0 else 1

    @Implementation
    fun getAssociatedAccount(): String? = text(ACCOUNT).takeIf { it.isNotEmpty() }

    @Implementation
    fun setAssociatedAccount(accountId: String) { xml?.replaceChild(ACCOUNT, accountId) }

    @Implementation
    fun removeAssociatedAccount() { xml?.removeChild(ACCOUNT) }

    @Implementation
    fun usesAssociatedAccountForBlf(): Boolean = text(ACCOUNT_BLF) == "1"

    @Implementation
    fun useAssociatedAccountForBlf(use: Boolean) { xml?.replaceChild(ACCOUNT_BLF, if (use) "1" else "0") }

    @Implementation
    fun usesAssociatedAccountForCalls(): Boolean = text(ACCOUNT_CALLS) == "1"

    @Implementation
    fun useAssociatedAccountForCalls(use: Boolean) { xml?.replaceChild(ACCOUNT_CALLS, if (use) "1" else "0") }

    private fun text(key: String): String = xml?.getChildValue(key).orEmpty()

    companion object {
        const val NODE = "quickDial"
        private const val ORIGIN = "origin"
        private const val ACCOUNT = "associatedAccount"
        private const val ACCOUNT_BLF = "associatedAccountBlf"
        private const val ACCOUNT_CALLS = "associatedAccountCalls"
        private val pointerField by lazy { MergeableXml::class.java.getDeclaredField("mNativePtr").apply { isAccessible = true } }
        private val attributesField by lazy { QuickDialItem::class.java.getDeclaredField("mAttributes").apply { isAccessible = true } }

        /** The engine's node of [item], or null for an item the engine never had. */
        fun nodeOf(item: QuickDialItem): Xml? = node(item)

        /** A new item face over the engine node [xml]. */
        fun faceOf(xml: Xml): QuickDialItem = newFace(QuickDialItem::class.java, xml)
    }
}
