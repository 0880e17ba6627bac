/*
 * Declares serializable form routes, each with a display label and optional data marked as either
 * a JSON string or a name.
 */
package cz.dorvezo.android.routes.forms

import cz.dorvezo.android.routes.Routes
import kotlinx.serialization.Serializable

@Serializable
sealed interface Form : Routes {
    val data: FormData?
    val label: String

    @Serializable
    sealed interface FormData {
        val value: String

        @Serializable
        data class Json(override val value: String) : FormData

        @Serializable
        data class Name(override val value: String) : FormData
    }

    /**
     * Kept only in source, so it cannot be read by reflection at run time.
     */
    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.SOURCE)
    annotation class FormRoute(val routeName: Array<String>)
}
