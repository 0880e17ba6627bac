package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.data.KeyedTranslationRequest
import cz.dorvezo.libsoftphone.data.RawTranslationRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import cz.dorvezo.libsoftphone.translations.NativeTranslations
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine has no translations here. A lookup by name answers "no
 * translation" (null), so the app shows its bundled strings where it falls back to them. A translation request is
 * resolved without translating: a keyed one to the app's bundled string of that name, else to the key's own name
 * (with its arguments filled in); a raw one to its own text with its `$@N` arguments filled in. The supported
 * locales stay unknown (null); the translation-debug mode is kept as set.
 */
@Implements(NativeTranslations::class)
class ShadowNativeTranslations {
    companion object {
        @Volatile private var translationsMode = false

        @Implementation @JvmStatic fun getNative(name: String?): String? = null

        @Implementation @JvmStatic fun getQuantityNative(name: String?, quantity: Int): String? = null

        @Implementation @JvmStatic fun resolveTranslationRequestNative(request: TranslationRequest): String? = when (request) {
            is KeyedTranslationRequest -> {
                val text = bundled(request.key) ?: request.key
                if (request.args.isEmpty()) text else runCatching { String.format(text, *request.args.toTypedArray()) }.getOrDefault(text)
            }
            is RawTranslationRequest -> request.args.foldIndexed(request.raw) { i, text, arg -> text.replace("\$@$i", arg.toString()) }
            else -> null
        }

        @Implementation @JvmStatic fun localeChangedNative(nativeLocales: Array<String>) {}

        @Implementation @JvmStatic fun getTranslationsModeEnabledNative(): Boolean = translationsMode

        @Implementation @JvmStatic fun setTranslationsModeEnabledNative(enable: Boolean) {
            translationsMode = enable
        }

        private fun bundled(name: String): String? {
            val context = RuntimeEnvironment.getApplication() ?: return null
            val id = context.resources.getIdentifier(name, "string", context.packageName)
            return if (id == 0) null else context.getString(id)
        }
    }
}
