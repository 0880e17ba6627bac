/*
 * Immutable pair of a display name and a value of any type, compared by both fields together.
 */
package cz.dorvezo.widget;

import java.util.Objects;

/**
 * Class for mapping one string to a different type.
 */
public class StringMappingItem<K> {
    private final String mName;
    private final K mValue;

    public StringMappingItem(String name, K value) {
        this.mName = name;
        this.mValue = value;
    }

    public String getName() {
        return mName;
    }

    public K getValue() {
        return mValue;
    }

    public boolean hasValue(K value) {
        // Null-safe comparison: a null stored value matches only a null argument, and a non-null
        // one uses the value's own equals.
        return (mValue == null) ? value == null : mValue.equals(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals a base
        // instance.
        if (o == null || getClass() != o.getClass()) return false;
        StringMappingItem<?> that = (StringMappingItem<?>) o;
        return Objects.equals(mName, that.mName) && Objects.equals(mValue, that.mValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mValue);
    }
}
