package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.util.AccountUtil
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): a new account from its XML. The stand-in keeps no account template, so the
 * new account holds the given XML as it is.
 */
@Implements(AccountUtil::class)
class ShadowAccountUtil {
    companion object {
        @Implementation
        @JvmStatic
        fun getAccountWithTemplateDefaults(xml: String): AccountXml =
            ShadowMergeableXml.newFace(AccountXml::class.java, Xml.parse(xml) ?: Xml("account"))
    }
}
