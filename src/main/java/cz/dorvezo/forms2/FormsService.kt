package cz.dorvezo.forms2

import cz.dorvezo.forms2.jni.NativeAndroidFormsService
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Application service of the forms engine; [FormsServiceImpl] is its implementation.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface FormsService : ApplicationServices.Service {
    /**
     * The JSON text describing the form named [name], as served by the engine; null when the
     * engine knows no such form. A blank answer counts as none.
     */
    fun getFormDescription(name: String): String? =
        NativeAndroidFormsService.getForm(name)?.takeIf { it.isNotBlank() }
}
