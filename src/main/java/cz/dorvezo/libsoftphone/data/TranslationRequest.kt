package cz.dorvezo.libsoftphone.data

import android.content.Context
import cz.dorvezo.ali.JNI

/**
 * Identifier for a translation request.
 *
 * This interface is a base for two types of [TranslationRequest]s backed by JNI:
 * - [RawTranslationRequest]: A [TranslationRequest] implementation used on Android to request
 *   translations using a raw, untranslated English phrase.
 * - [KeyedTranslationRequest]: A [TranslationRequest] implementation used on Android to request
 *   translations using a predefined translation key.
 */
@JNI
interface TranslationRequest {

    /**
     * Fluent api for the [TranslationRequest].
     */
    class Builder private constructor(private val mRequest: TranslationRequest) {
        /**
         * Specifies the numerical count associated with plural translations.
         *
         * @param count The numerical count to specify.
         */
        fun count(count: Int): Builder {
            // Keyed requests store the count, raw requests fail here with IllegalStateException,
            // and any other request type passes through unchanged.
            if (mRequest is KeyedTranslationRequest) mRequest.count = count
            check(mRequest !is RawTranslationRequest) { "RawTranslationRequest does not support count" }
            return this
        }

        /**
         * Add the arguments to the translation phrase.
         *
         * Raw string values must use `$@N` format, where `N` is the index of the argument.
         *
         * ```
         * String.format("Enter $@0 digits and press # key.")
         * String.format("$@0 is a good $@1.", "Hello", "world")
         * String.format("$@0 $@1", "my", "friend")
         * String.format("$@0 $@0", "my")
         * ```
         *
         * Key string values must use C-style format string (`%s`).
         *
         * ```
         * String.format("Enter %s digits and press # key.")
         * String.format("%s is a good %s.", "hello", "world")
         * String.format("%s %s", "my", "friend")
         *
         * ```
         *
         * @param args Arguments to be interpolated into the translation phrase.
         * @return This request builder.
         */
        fun args(vararg args: Any): Builder {
            // Spreads the varargs into a list so both overloads share one code path.
            return args(listOf(*args))
        }

        /**
         * Add the arguments to the translation phrase.
         *
         * Raw string values must use `$@N` format, where `N` is the index of the argument.
         *
         * ```
         * String.format("Enter $@0 digits and press # key.")
         * String.format("$@0 is a good $@1.", "Hello", "world")
         * String.format("$@0 $@1", "my", "friend")
         * String.format("$@0 $@0", "my")
         * ```
         *
         * Key string values must use C-style format string (`%s`).
         *
         * ```
         * String.format("Enter %s digits and press # key.")
         * String.format("%s is a good %s.", "hello", "world")
         * String.format("%s %s", "my", "friend")
         *
         * ```
         *
         * @param args Arguments to be interpolated into the translation phrase.
         * @return This request builder.
         */
        fun args(args: List<Any>): Builder {
            // Arguments are appended, not replaced, so repeated calls accumulate; e.g. args("a")
            // then args("b") leaves two arguments. Other request types are ignored.
            if (mRequest is KeyedTranslationRequest) {
                mRequest.args.addAll(args)
                return this
            }
            if (mRequest is RawTranslationRequest) {
                mRequest.args.addAll(args)
            }
            return this
        }

        /**
         * Returns the builder's own instance, so further count or args calls on this builder still
         * change the returned request.
         */
        fun build(): TranslationRequest {
            return mRequest
        }

        companion object {

            /**
             * Build TranslationRequest from raw text.
             *
             * @param raw English key used to identify the translation phrase.
             */
            fun raw(raw: String): Builder {
                return Builder(RawTranslationRequest(raw))
            }

            /**
             * Build TranslationRequest using given a key.
             *
             * @param key Resource key used to identify the translation phrase.
             */
            fun keyed(key: String): Builder {
                return Builder(KeyedTranslationRequest(key))
            }

            /**
             * Alternative to [keyed] method which accepts `@string/...` resource instead of a string.
             */
            fun keyed(context: Context, stringRes: Int): Builder {
                // Resolves the resource id to its entry name, e.g. R.string.foo gives "foo"; an
                // unknown id throws Resources.NotFoundException.
                val key = context.resources.getResourceEntryName(stringRes)
                return Builder(KeyedTranslationRequest(key))
            }
        }
    }

    companion object {

        /**
         * Translation request with a raw phrase.
         *
         * @param raw English phrase used to identify the translation.
         */
        fun raw(raw: String, vararg args: Any): TranslationRequest {
            // Only argument-free requests come from the cache, because cached instances are shared
            // and adding arguments through the builder would mutate them for every caller.
            return if(args.isEmpty())
                TranslationRequestCache.getOrBuildRaw(raw)
            else
                Builder.raw(raw).args(*args).build()
        }

        /**
         * Translation request using a given key.
         *
         * @param key Resource key used to identify the translation phrase.
         */
        fun keyed(key: String, vararg args: Any): TranslationRequest {
            // Same split as raw: cached shared instance without arguments, a fresh request when
            // arguments must be appended.
            return if (args.isEmpty())
                TranslationRequestCache.getOrBuildKeyed(key)
            else
                Builder.keyed(key).args(*args).build()
        }

        /**
         * Every access returns the same shared instance, so it must not be passed to a builder
         * that adds arguments.
         */
        val empty: TranslationRequest
            get() = Empty

        private val Empty = Builder.raw("").build()
    }
}
