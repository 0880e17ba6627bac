package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.libsoftphone.preferences.PreferenceKeyChanged
import cz.dorvezo.libsoftphone.preferences.PreferenceKeyEdit
import cz.dorvezo.libsoftphone.preferences.PreferencesJni
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

/**
 * Engine stand-in (the store behind the Robolectric shadows of Preferences keys): the engine's preference store,
 * kept by key name. A key reads what was set, else the default given through overrideDefault (a provisioning's
 * default arrives as text and is read in the key's type), else the empty value
 * of the type its field declares (false, 0, "", an empty set; null for other types). A set, and a default the
 * provisioning applies (provisionDefault) that changes a key's value, reports a settings change to the engine's
 * observer, during which hasChanged() is true for the changed keys.
 */
object EnginePreferenceStore {
    private val values = HashMap<String, Any?>()
    private val defaults = HashMap<String, Any?>()
    private val changing = HashSet<String>()

    /** The preferences object the engine is creating, before it becomes Instance.preferences. */
    @Volatile var creating: Preferences? = null

    @Synchronized fun get(key: Preferences.ROKey<*>): Any? = when {
        values.containsKey(key.name) -> values[key.name].let { if (it is String) decode(key, it) else it }
        defaults.containsKey(key.name) -> defaults[key.name].let { if (it is String) decode(key, it) else it }
        else -> emptyValueOf(key)
    }

    @Synchronized fun hasChanged(name: String): Boolean = name in changing

    fun set(name: String, value: Any?) {
        val changed = synchronized(this) {
            val old = if (values.containsKey(name)) values[name] else defaults[name]
            values[name] = value
            old != value
        }
        if (changed) reportChanged(name)
    }

    fun reset(name: String) {
        val changed = synchronized(this) {
            val had = values.containsKey(name)
            val old = values.remove(name)
            had && old != defaults[name]
        }
        if (changed) reportChanged(name)
    }

    @Synchronized fun overrideDefault(name: String, value: Any?) {
        defaults[name] = value
    }

    /** A default the provisioning applies: while the key has no value set, a change of it is reported as a set is. */
    fun provisionDefault(name: String, value: Any?) {
        val changed = synchronized(this) {
            val old = defaults[name]
            defaults[name] = value
            !values.containsKey(name) && encode(old) != encode(value)
        }
        if (changed) reportChanged(name)
    }

    /** Names whose value was set (not only defaulted), as the engine's stored settings. */
    @Synchronized fun storedNames(): Set<String> = values.keys.toSet()

    /** Tells the observer that the settings changed; the changed key reports hasChanged() meanwhile. */
    private fun reportChanged(name: String) {
        synchronized(this) { changing.add(name) }
        try {
            Instance.getObserver()?.onSettingsChanged()
        } finally {
            synchronized(this) { changing.remove(name) }
        }
        sendToApp(listOf(name))
    }

    /**
     * Sends the keys' current values, as strings the app's key format reads (booleans 1/0, lists comma-joined, null
     * empty), on the key-change stream of the preferences bundle, as the engine does when its settings load or change.
     */
    fun sendToApp(names: Collection<String>) {
        val libsoftphone = Instance::class.java.getDeclaredMethod("getLibsoftphone")
            .apply { isAccessible = true }.invoke(null) ?: return
        val field = runCatching { libsoftphone.javaClass.getDeclaredField("preferencesJni") }.getOrNull() ?: return
        field.isAccessible = true
        val stream = (field.get(libsoftphone) as PreferencesJni).preferenceKeysChanged
        val changes = ArrayList(names.map { name -> PreferenceKeyChanged(name, encode(get(Preferences.ROKey<Any>(name)))) })
        if (changes.isEmpty()) return
        val send = stream.javaClass.getDeclaredMethod("nativeSendAndForget", Any::class.java)
        send.isAccessible = true
        send.invoke(stream, changes)
    }

    /**
     * Sends every key the preferences object declares and every key the engine holds a value or a default of (keys
     * only the app's Kotlin side reads among them), as the engine does once its settings are loaded.
     */
    fun sendAllToApp(preferences: Preferences) {
        val names = LinkedHashSet<String>()
        var cls: Class<*>? = preferences.javaClass
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                if (!Preferences.ROKey::class.java.isAssignableFrom(field.type) || Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                (runCatching { field.get(preferences) }.getOrNull() as? Preferences.ROKey<*>)?.let { names += it.name }
            }
            cls = cls.superclass
        }
        synchronized(this) { names += defaults.keys; names += values.keys }
        sendToApp(names)
    }

    /**
     * Serves the edit stream of the preferences bundle of a created Libsoftphone, as the engine does: each edit the
     * app sends sets its key (a value in the app's key format, read back in the type the key's field declares) or,
     * with no value, resets it.
     */
    fun serveEdits(libsoftphone: Any) {
        val field = runCatching { libsoftphone.javaClass.getDeclaredField("preferencesJni") }.getOrNull() ?: return
        field.isAccessible = true
        val jni = field.get(libsoftphone) as? PreferencesJni ?: return
        EngineNative.serve(jni.setKeysValues) { edits ->
            for (edit in edits as List<*>) {
                edit as PreferenceKeyEdit
                if (edit.value == null) reset(edit.key) else set(edit.key, edit.value)
            }
            Unit
        }
    }

    /** A value kept in the app's key format, read in the type the key's field declares (as text when unknown). */
    private fun decode(key: Preferences.ROKey<*>, text: String): Any? {
        val type = declaredType(key) ?: return text
        val raw = (type as? ParameterizedType)?.rawType ?: type
        val items = { if (text.isEmpty()) emptyList() else text.split(",") }
        return when (raw) {
            java.lang.Boolean::class.java -> text == "1" || text == "true"
            java.lang.Integer::class.java -> text.toIntOrNull() ?: 0
            java.lang.Long::class.java -> text.toLongOrNull() ?: 0L
            java.lang.Float::class.java -> text.toFloatOrNull() ?: 0f
            java.lang.Double::class.java -> text.toDoubleOrNull() ?: 0.0
            java.util.Set::class.java -> LinkedHashSet(items())
            java.util.List::class.java -> items()
            else -> (raw as? Class<*>)?.takeIf { it.isEnum }?.enumConstants?.firstOrNull { it.toString() == text } ?: text
        }
    }

    private fun encode(value: Any?): String = when (value) {
        null -> ""
        is Boolean -> if (value) "1" else "0"
        is Collection<*> -> value.joinToString(",") { encode(it) }
        else -> value.toString()
    }

    /** The empty value of the type the key's field declares in the preferences object. */
    private fun emptyValueOf(key: Preferences.ROKey<*>): Any? {
        val type = declaredType(key) ?: return null
        val raw = (type as? ParameterizedType)?.rawType ?: type
        return when (raw) {
            java.lang.Boolean::class.java -> false
            java.lang.Integer::class.java -> 0
            java.lang.Long::class.java -> 0L
            java.lang.Float::class.java -> 0f
            java.lang.Double::class.java -> 0.0
            java.lang.String::class.java -> ""
            java.util.Set::class.java -> emptySet<Any>()
            java.util.List::class.java -> emptyList<Any>()
            else -> null
        }
    }

    private val typeCache = HashMap<String, java.lang.reflect.Type?>()

    private fun declaredType(key: Preferences.ROKey<*>): java.lang.reflect.Type? {
        typeCache[key.name]?.let { return it }
        val owners = listOfNotNull(creating, Instance.preferences)
        for (owner in owners) {
            var cls: Class<*>? = owner.javaClass
            while (cls != null && cls != Any::class.java) {
                for (field in cls.declaredFields) {
                    if (!Preferences.ROKey::class.java.isAssignableFrom(field.type)) continue
                    field.isAccessible = true
                    val holder = if (Modifier.isStatic(field.modifiers)) null else owner
                    val value = runCatching { field.get(holder) }.getOrNull()
                    if (value === key || (value as? Preferences.ROKey<*>)?.name == key.name) {
                        val arg = (field.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
                        typeCache[key.name] = arg
                        return arg
                    }
                }
                cls = cls.superclass
            }
        }
        return null
    }
}
