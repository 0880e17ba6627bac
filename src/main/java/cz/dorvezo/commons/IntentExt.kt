/*
 * Starts an activity for an Intent only when some activity resolves it, and reports the outcome as
 * a Result instead of throwing.
 */
package cz.dorvezo.commons

import android.content.Context
import android.content.Intent

fun Intent.tryLaunch(context: Context): Result<Unit> =
        when {
            this.canLaunch(context) -> try {
                context.startActivity(this)
                Result.success(Unit)
            } catch (t : Throwable) {
                Result.failure(t)
            }
            else -> Result.failure(IllegalStateException("Intent cannot be launched"))
        }

/**
 * An empty list means no activity matches the intent.
 */
fun Intent.canLaunch(context: Context) : Boolean = context.packageManager.queryIntentActivities(this, 0).isNotEmpty()
