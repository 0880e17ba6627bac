package cz.dorvezo.content

import android.content.Context
import android.content.ContextWrapper
import java.lang.reflect.Field

/**
 * This is a special ContextWrapper that wraps the actual context. The wrapped context can be
 * switched out for a different one without the user of the wrapper knowing.
 */
class SwitchingContextWrapper(base: Context) : ContextWrapper(base) {

  /**
   * Switches the context contained in this wrapper. By calling this method, the wrapper
   * can be used transparently while actually wrapping a different context each time.
   *
   * Note that the user of this context wrapper will not be notified of this change at all,
   * even though if they have already retrieved some context from the wrapper (by using
   * Context.get*() methods for example), that context will not change.
   */
  fun switchContext(newBase: Context) = mBaseField.set(this, newBase)

  /**
   * Looked up once. If mBase is absent, getDeclaredField throws and the class fails to initialize.
   * Writing the field directly skips attachBaseContext, which rejects a second base.
   */
  companion object {
    // Caching the mBase field.
    private val mBaseField: Field =
      ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }
  }
}
