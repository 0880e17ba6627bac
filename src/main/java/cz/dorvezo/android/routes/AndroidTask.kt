package cz.dorvezo.android.routes

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A task or application identifier.
 *
 * This class is useful when switching between tasks.
 */
sealed interface AndroidTask {
	/**
	 * Uri associated with this task.
	 */
	val data: Uri

	/**
	 * Write the uri of this task into the given [intent]
	 */
	fun writeToIntent(intent: Intent) {
		when (this) {
			/* Main is equivalent to telling android to launch the given package*/
			ApplicationTask.Main                                   -> {
				// Clearing data lets fromIntent and matchesIntent map this intent back to Main.
				intent.data = null
				intent.action = Intent.ACTION_MAIN
				intent.addCategory(Intent.CATEGORY_LAUNCHER)
			}

			else                                                   -> intent.data = data
		}
	}

	/**
	 * Return true, if the provided [intent] identifies this task.
	 */
	fun matchesIntent(intent: Intent): Boolean {
		return when {
			// Must come before the ApplicationTask branch. Main is an ApplicationTask, but
			// writeToIntent never stores its uri, so it is matched by absent data.
			this == ApplicationTask.Main -> intent.data == null
			this is ApplicationTask      -> intent.data == this.data
			this is DeeplinkTask         -> intent.data == this.data
			else                         -> false
		}
	}

	/**
	 * Create a new intent that can be used to start this task from the current package.
	 */
	fun createIntent(context: Context): Intent {
		return Intent().also { it.component = context.hostActivity() }.also(::writeToIntent)
	}

	/**
	 * Find already existing task that can host this AndroidTask (if exists)
	 */
	fun findAppTask(context: Context): ActivityManager.AppTask? {
		val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		// Returns the first matching task, or null when none matches.
		return activityManager.appTasks.firstOrNull { appTask ->
			matchesIntent(appTask.taskInfo.baseIntent)
		}
	}

	companion object {
		/**
		 * Inverse of [writeToIntent].
		 * @return the task for this [intent]
		 */
		fun fromIntent(intent: Intent): AndroidTask {
			/*
				Data == null is the android's way of saying "It is me, the Main task",
				so we just fall through
			 */
			val dataUri = intent.data ?: return ApplicationTask.Main

			// Known uris resolve to their enum entry; any other uri becomes a DeeplinkTask.
			ApplicationTask.entries.find { it.data == dataUri }?.let { return it }

			return DeeplinkTask(dataUri)
		}
	}
}
