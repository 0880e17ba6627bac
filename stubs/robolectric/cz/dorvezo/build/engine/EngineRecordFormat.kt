package cz.dorvezo.build.engine

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Engine stand-in (the file format of the event-history backup [EngineEvents.backup] writes): the stand-in's own
 * format, a JSON record of an object's own fields (not statics, synthetic fields or those a test harness adds), each
 * object with its class, so that a record read back is an object of the same class with the same field values.
 * Strings, numbers and booleans are written as they are, files by path, enums by name, lists and string maps as JSON
 * arrays and objects. Fields named in [skip] (values kept only in memory) are not written and keep the value a new
 * object has.
 */
internal object EngineRecordFormat {
    private const val CLASS = "@class"

    fun write(value: Any?, skip: Set<String> = emptySet()): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Boolean, is Int, is Long, is Double, is Float, is Short, is Byte -> value
        is Char -> value.toString()
        is File -> JSONObject().put(CLASS, File::class.java.name).put("path", value.path)
        is Enum<*> -> JSONObject().put(CLASS, value.javaClass.name).put("name", value.name)
        is List<*> -> JSONArray().apply { value.forEach { put(write(it, skip)) } }
        is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), write(v, skip)) } }
        else -> JSONObject().apply {
            put(CLASS, value.javaClass.name)
            for (field in fields(value.javaClass, skip)) put(field.name, write(field.get(value), skip))
        }
    }

    /** An object read from a record [write] made; [type] is the declared type where the record names no class. */
    fun read(json: Any?, type: Class<*>, skip: Set<String> = emptySet()): Any? {
        if (json == null || json == JSONObject.NULL) return null
        return when {
            json is JSONObject && json.has(CLASS) -> readObject(json, skip)
            json is JSONArray -> ArrayList<Any?>().apply { for (i in 0 until json.length()) add(read(json.get(i), Any::class.java, skip)) }
            json is JSONObject -> HashMap<String, Any?>().apply { json.keys().forEach { put(it, read(json.get(it), Any::class.java, skip)) } }
            type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (json as Number).toLong()
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (json as Number).toInt()
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (json as Number).toDouble()
            type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (json as Number).toFloat()
            type == Short::class.javaPrimitiveType || type == Short::class.javaObjectType -> (json as Number).toShort()
            type == Byte::class.javaPrimitiveType || type == Byte::class.javaObjectType -> (json as Number).toByte()
            type == Char::class.javaPrimitiveType || type == Char::class.javaObjectType -> (json as String)[0]
            else -> json
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun readObject(json: JSONObject, skip: Set<String>): Any {
        val cls = Class.forName(json.getString(CLASS), true, EngineRecordFormat::class.java.classLoader)
        if (cls == File::class.java) return File(json.getString("path"))
        if (cls.isEnum) return cls.enumConstants.first { (it as Enum<*>).name == json.getString("name") }
        val target = newInstance(cls)
        for (field in fields(cls, skip)) {
            if (!json.has(field.name)) continue
            val value = read(json.get(field.name), field.type, skip)
            val current = field.get(target)
            // A final collection the object made itself is filled rather than replaced.
            when {
                current is MutableList<*> && value is List<*> && Modifier.isFinal(field.modifiers) ->
                    (current as MutableList<Any?>).apply { clear(); addAll(value) }
                current is MutableMap<*, *> && value is Map<*, *> && Modifier.isFinal(field.modifiers) ->
                    (current as MutableMap<Any?, Any?>).apply { clear(); putAll(value) }
                else -> field.set(target, value)
            }
        }
        return target
    }

    /** Made by its no-argument constructor where it has one (so the object starts as the app makes it), else bare. */
    private fun newInstance(cls: Class<*>): Any = try {
        cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    } catch (e: NoSuchMethodException) {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, cls)
    }

    private fun fields(cls: Class<*>, skip: Set<String>): List<Field> {
        val fields = ArrayList<Field>()
        var c: Class<*>? = cls
        while (c != null && c != Any::class.java) {
            for (field in c.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.isSynthetic || field.name.startsWith("__") || field.name in skip) continue
                field.isAccessible = true
                fields += field
            }
            c = c.superclass
        }
        return fields
    }
}
