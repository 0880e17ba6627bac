package cz.dorvezo.libsoftphone.index;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query of the engine's full-text index of contacts, built as a tree of conditions on fields.
 */
public abstract class IndexQuery {

    private IndexQuery() {
    }

    /**
     * Condition on one field.
     */
    public abstract static class FieldCondition extends IndexQuery {
        @JNI
        @NonNull
        public final String field;
        @JNI
        @NonNull
        public final String value;

        FieldCondition(@NonNull String field, @NonNull String value) {
            this.field = field;
            this.value = value;
        }
    }

    /** The field equals the value. */
    public static final class Exact extends FieldCondition {
        public Exact(@NonNull String field, @NonNull String value) {
            super(field, value);
        }
    }

    /** A word of the field starts with the value. */
    public static final class Prefix extends FieldCondition {
        public Prefix(@NonNull String field, @NonNull String value) {
            super(field, value);
        }
    }

    /** The field matches the pattern, where * stands for any text. */
    public static final class Wildcard extends FieldCondition {
        public Wildcard(@NonNull String field, @NonNull String pattern) {
            super(field, pattern);
        }
    }

    /**
     * Combination of sub-queries.
     */
    public abstract static class Compound extends IndexQuery {
        @JNI
        private final List<IndexQuery> queries = new ArrayList<>();

        public void add(@NonNull IndexQuery query) {
            queries.add(query);
        }

        @NonNull
        public List<IndexQuery> getQueries() {
            return Collections.unmodifiableList(queries);
        }
    }

    /** All sub-queries must match. */
    public static final class And extends Compound {
        public And() {
        }
    }

    /** Any of the sub-queries must match. */
    public static final class Or extends Compound {
        public Or() {
        }
    }
}
