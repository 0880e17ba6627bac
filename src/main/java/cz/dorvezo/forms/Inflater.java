package cz.dorvezo.forms;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

/**
 * Creates items of one base type from their descriptions.
 * <p>
 * A description is either a JSON object with one entry, {@code {"<type>": {<attributes>}}}, or a
 * bare string with the type alone (no attributes). The type is looked up, in this order, as
 * {@code <base package>.<Type><BaseName>} (so {@code "switch"} gives {@code SwitchWidget} for the
 * widget base), as {@code <base package>.<Type>}, and as a full class name. The class must extend
 * the base and have a {@code (Context, Json.Dict)} constructor.
 */
public final class Inflater<T extends Item>
{
    private static final Log LOG = new Log(Inflater.class);

    private final Class<T> mBase;

    public Inflater(@NonNull Class<T> base)
    {
        mBase = base;
    }

    @Nullable
    public T inflate(Context context, @Nullable Json json)
    {
        if (json == null || json.isNull())
            return null;

        final String type;
        final Json.Dict params;
        if (json.isString()) {
            type = json.asString();
            params = new Json.Dict();
        } else {
            final Json.Dict wrapper = json.asDict();
            if (wrapper == null || wrapper.size() != 1) {
                LOG.warning("Invalid %s description: %s", mBase.getSimpleName(), json);
                return null;
            }
            final java.util.Map.Entry<String, Json> entry = wrapper.entrySet().iterator().next();
            type = entry.getKey();
            final Json.Dict given = entry.getValue() != null ? entry.getValue().asDict() : null;
            params = given != null ? given : new Json.Dict();
        }

        if (type == null || type.isEmpty()) {
            LOG.warning("%s description without type: %s", mBase.getSimpleName(), json);
            return null;
        }

        final Class<? extends T> cls = findClass(type);
        if (cls == null) {
            LOG.warning("Unknown %s type '%s'", mBase.getSimpleName(), type);
            return null;
        }

        try {
            final Constructor<? extends T> constructor = cls.getDeclaredConstructor(Context.class, Json.Dict.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context, params);
        } catch (InvocationTargetException e) {
            LOG.error("Failed to create %s: %s", cls.getName(), e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOG.error("Cannot create %s: %s", cls.getName(), e);
        }
        return null;
    }

    @Nullable
    private Class<? extends T> findClass(String type)
    {
        final String pkg = mBase.getPackage() != null ? mBase.getPackage().getName() : "";
        final String capitalized = type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1);
        final String[] candidates = {
                pkg + "." + capitalized + mBase.getSimpleName(),
                pkg + "." + capitalized,
                type,
        };
        for (String name : candidates) {
            try {
                final Class<?> cls = Class.forName(name, true, mBase.getClassLoader());
                if (mBase.isAssignableFrom(cls) && !java.lang.reflect.Modifier.isAbstract(cls.getModifiers()))
                    return cls.asSubclass(mBase);
            } catch (ClassNotFoundException | LinkageError ignored) {
                // try the next form of the name
            }
        }
        return null;
    }
}
