package cz.dorvezo.android.data.screen.routing

import android.content.Context
import android.content.Intent
import cz.dorvezo.commons.crypto.KeyStoreStrategyHolder
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@OptIn(InternalNavigationApi::class)
// Intents are signed so that only intents created by this app are trusted.
//
// The signature is made with a device-specific key from the key store. When that fails,
// the payload is signed with a random key held in memory for the lifetime of the process instead.
private const val EXTRA_INTENT_SIGNATURE = "dorvezo:screen:intent:signature"

private const val FALLBACK_SIGNATURE_ALGORITHM = "HmacSHA256"
private const val UNSUPPORTED_INTENT_FLAGS = Intent.FLAG_ACTIVITY_MULTIPLE_TASK
// 0x08000000

private fun hashPayload(payload: ByteArray): ByteArray {
    return MessageDigest.getInstance("SHA-256")
        .digest(payload)
}

/**
 * Generated once per process, so intents signed with this key stop verifying after the process
 * restarts.
 */
private val fallbackSigningKey: ByteArray by lazy {
    ByteArray(32).also { SecureRandom().nextBytes(it) }
}

private fun fallbackSignature(hash: ByteArray): ByteArray {
    val mac = Mac.getInstance(FALLBACK_SIGNATURE_ALGORITHM)
    mac.init(SecretKeySpec(fallbackSigningKey, FALLBACK_SIGNATURE_ALGORITHM))
    return mac.doFinal(hash)
}

/**
 * Returns a signed copy of the intent.
 */
fun signIntent(context: Context, intent: Intent): TrustedIntent {
    val payload = intent.getSingablePayload()
    val hash: ByteArray = hashPayload(payload)
    // A thrown exception or a null strategy or signature (turned into an exception by !!) switches
    // signing to the in-memory key.
    val signature: ByteArray = runCatching {
        val strategy = KeyStoreStrategyHolder.getKeyStoreStrategy(context)!!
        strategy.signPayload(context, hash)!!
    }.getOrElse {
        // Fall back on the in-memory key when the key store can't sign
        fallbackSignature(hash)
    }

    // New instance of intent, which is signed
    val newIntent = intent.clone() as Intent
    newIntent.putExtra(EXTRA_INTENT_SIGNATURE, signature)

    return TrustedIntent(newIntent)
}

fun Intent.isLauncherIntent() =
    action == Intent.ACTION_MAIN && hasCategory(Intent.CATEGORY_LAUNCHER) && data == null

/**
 * If valid, returns TrustedIntent
 * If invalid, returns null
 */
fun Intent.verifyIntentSignature(context: Context): TrustedIntent? {
    // Launcher intents carry no signature and are accepted without one, but only when they have no
    // data URI.
    if (isLauncherIntent())
        return TrustedIntent(this)

    // Intents without a signature are not trusted
    val signature = getByteArrayExtra(EXTRA_INTENT_SIGNATURE) ?: return null

    // Re-compute hash
    val payload = this.getSingablePayload()
    val hash = hashPayload(payload)
    // The fallback only matches signatures made by this process's in-memory key.
    // MessageDigest.isEqual compares them in constant time.
    val valid = runCatching {
        val strategy = KeyStoreStrategyHolder.getKeyStoreStrategy(context)!!
        strategy.verifySignedPayload(context, hash, signature)
    }.getOrElse {
        // Fall back on the in-memory key when the key store can't verify
        MessageDigest.isEqual(signature, fallbackSignature(hash))
    }
    return if (valid) {
        TrustedIntent(this)
    } else {
        null
    }
}

fun Intent.verifyIntentFlags(): Boolean {
    // Reject Intents, where FLAG_ACTIVITY_MULTIPLE_TASK is requested
    return (flags and UNSUPPORTED_INTENT_FLAGS) == 0
}

/**
 * Clears only the unsupported bits, changes this intent in place and returns it.
 */
fun Intent.sanitizeFlags(): Intent = apply {
    flags = flags and UNSUPPORTED_INTENT_FLAGS.inv()
}
