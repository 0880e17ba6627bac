/*
 * Models a JSON value as one immutable Object field holding null, a Boolean, a Long, a Double, a
 * String, a Dict or an Array, and the constructors, of() and the parser store only those kinds.
 * of() converts plain Java objects recursively into this model, parse() runs the private
 * recursive-descent Parser over text, and toString() walks the model back to JSON text through
 * write() and quote(). Dict and Array are ordinary mutable collections of Json, so a Json holding
 * one stays unchanged only while their contents are left alone. Numbers compare by numeric value,
 * so an Int and a Double may be equal.
 */
package cz.dorvezo.ali;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * An immutable JSON value: null, boolean, number (integral or floating), string, {@link Dict}
 * (object) or {@link Array}. Values built by native code come through the {@link JNI} constructors.
 * The as* accessors return null when the value is of another type.
 */
public final class Json {

    public enum Type {
        Null,
        Bool,
        Int,
        Double,
        String,
        Dict,
        Array,
    }

    /**
     * Only the kinds listed by Type are stored here; getType() relies on that and reports anything
     * not matched earlier as Array.
     */
    @Nullable
    private final Object mValue;

    @JNI
    public Json() {
        mValue = null;
    }

    @JNI
    public Json(boolean value) {
        mValue = value;
    }

    @JNI
    public Json(long value) {
        mValue = value;
    }

    public Json(int value) {
        // Widened to Long, so an int value reports Type.Int and equals a Json built from the same
        // long.
        mValue = (long) value;
    }

    @JNI
    public Json(double value) {
        mValue = value;
    }

    @JNI
    public Json(@Nullable String value) {
        mValue = value;
    }

    @JNI
    public Json(@Nullable Dict value) {
        mValue = value;
    }

    @JNI
    public Json(@Nullable Array value) {
        mValue = value;
    }

    /**
     * Wraps a plain Java value: Json, null, Boolean, integral and floating numbers, CharSequence,
     * Dict, Array, Map (string keys) and Collection; anything else by its toString().
     */
    @NonNull
    public static Json of(@Nullable Object value) {
        // An existing Json is returned as is rather than wrapped again.
        if (value instanceof Json) return (Json) value;
        if (value == null) return new Json();
        if (value instanceof Boolean) return new Json((boolean) (Boolean) value);
        // Order matters: the fixed-width integral wrappers become Long, and any other Number
        // (Float, Double, BigDecimal, BigInteger, ...) falls to the double branch, e.g. BigInteger
        // 10 becomes a Double that prints as 10.0.
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long)
            return new Json(((Number) value).longValue());
        if (value instanceof Number) return new Json(((Number) value).doubleValue());
        if (value instanceof CharSequence) return new Json(value.toString());
        if (value instanceof Dict) return new Json((Dict) value);
        if (value instanceof Array) return new Json((Array) value);
        if (value instanceof Map) {
            final Dict dict = new Dict();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so a null key becomes "null" and a later key
                // with the same text overwrites the earlier one; values are converted recursively.
                dict.put(String.valueOf(e.getKey()), of(e.getValue()));
            }
            return new Json(dict);
        }
        if (value instanceof Collection) {
            final Array array = new Array();
            for (Object o : (Collection<?>) value) array.add(of(o));
            return new Json(array);
        }
        // Any other object becomes a JSON string of its toString(), so its original type cannot be
        // recovered.
        return new Json(value.toString());
    }

    @NonNull
    public Type getType() {
        final Object v = mValue;
        if (v == null) return Type.Null;
        if (v instanceof Boolean) return Type.Bool;
        if (v instanceof Long) return Type.Int;
        if (v instanceof java.lang.Double) return Type.Double;
        if (v instanceof java.lang.String) return Type.String;
        if (v instanceof Dict) return Type.Dict;
        // Reached for Array; no constructor stores any other kind.
        return Type.Array;
    }

    public boolean isNull() {
        return mValue == null;
    }

    public boolean isBool() {
        return mValue instanceof Boolean;
    }

    public boolean isInt() {
        return mValue instanceof Long;
    }

    public boolean isDouble() {
        return mValue instanceof java.lang.Double;
    }

    /**
     * True for both Int and Double, the kinds the numeric as* accessors convert.
     */
    public boolean isNumber() {
        return mValue instanceof Number;
    }

    public boolean isString() {
        return mValue instanceof java.lang.String;
    }

    public boolean isDict() {
        return mValue instanceof Dict;
    }

    public boolean isArray() {
        return mValue instanceof Array;
    }

    @Nullable
    public Boolean asBool() {
        return mValue instanceof Boolean ? (Boolean) mValue : null;
    }

    @Nullable
    public Integer asInt() {
        // Converts any number with intValue(), so a Double is truncated toward zero and a Long
        // outside the int range wraps, e.g. 3.9 gives 3 and 4294967297L gives 1.
        return mValue instanceof Number ? ((Number) mValue).intValue() : null;
    }

    @Nullable
    public Long asLong() {
        return mValue instanceof Number ? ((Number) mValue).longValue() : null;
    }

    @Nullable
    public java.lang.Double asDouble() {
        // A Long beyond 2^53 in magnitude can lose precision when widened here.
        return mValue instanceof Number ? ((Number) mValue).doubleValue() : null;
    }

    @Nullable
    public java.lang.String asString() {
        return mValue instanceof java.lang.String ? (java.lang.String) mValue : null;
    }

    @Nullable
    public java.lang.String getString() {
        return asString();
    }

    @Nullable
    public Dict asDict() {
        return mValue instanceof Dict ? (Dict) mValue : null;
    }

    @Nullable
    public Array asArray() {
        return mValue instanceof Array ? (Array) mValue : null;
    }

    /**
     * The wrapped Java value (null, Boolean, Long, Double, String, Dict or Array).
     */
    @Nullable
    @JNI
    public Object getValue() {
        return mValue;
    }

    /**
     * Parses JSON text; null when the text is null or not valid JSON.
     */
    @Nullable
    public static Json parse(@Nullable java.lang.String text) {
        if (text == null) return null;
        try {
            final Parser parser = new Parser(text);
            final Json result = parser.readValue();
            // A value followed by anything but whitespace is rejected, e.g. "1 2" reads 1 and then
            // returns null because the parser is not at the end.
            parser.skipWhitespace();
            return parser.atEnd() ? result : null;
        } catch (IllegalArgumentException e) {
            // The Parser reports every syntax error as IllegalArgumentException, which is mapped
            // to null here.
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Json)) return false;
        final Object other = ((Json) o).mValue;
        // Two Longs compare exactly; any mix with a Double compares as doubles, so new Json(2)
        // equals new Json(2.0), while NaN equals only the same instance because == is used.
        if (mValue instanceof Number && other instanceof Number) {
            if (mValue instanceof Long && other instanceof Long) return mValue.equals(other);
            return ((Number) mValue).doubleValue() == ((Number) other).doubleValue();
        }
        return Objects.equals(mValue, other);
    }

    @Override
    public int hashCode() {
        // Every number is hashed through its double value so that values equals() treats as equal,
        // such as 2 and 2.0, share a hash; adding 0.0 turns -0.0 into 0.0, which == also treats as
        // equal.
        if (mValue instanceof Number) return java.lang.Double.hashCode(((Number) mValue).doubleValue() + 0.0);
        return Objects.hashCode(mValue);
    }

    /**
     * JSON text of this value.
     */
    @NonNull
    @Override
    public java.lang.String toString() {
        final StringBuilder sb = new StringBuilder();
        write(sb, mValue);
        return sb.toString();
    }

    private static void write(@NonNull StringBuilder sb, @Nullable Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Json) {
            // A Json nested inside a Dict or Array is unwrapped to its stored value.
            write(sb, ((Json) v).mValue);
        } else if (v instanceof java.lang.Double) {
            // Whole doubles below 1e15 in magnitude are written as the long plus ".0", e.g. 3.0
            // gives "3.0" and -0.0 gives "0.0", so they still read back as Double; others use
            // Double.toString, e.g. 1e20 gives "1.0E20".
            final double d = (java.lang.Double) v;
            // NaN and the infinities have no JSON form and are written as null.
            if (java.lang.Double.isNaN(d) || java.lang.Double.isInfinite(d)) sb.append("null");
            else if (d == Math.rint(d) && Math.abs(d) < 1e15) sb.append((long) d).append(".0");
            else sb.append(d);
        } else if (v instanceof Boolean || v instanceof Long) {
            sb.append(v);
        } else if (v instanceof java.lang.String) {
            quote(sb, (java.lang.String) v);
        } else if (v instanceof Dict) {
            sb.append('{');
            boolean first = true;
            // Dict keeps insertion order, so keys come out in the order they were first put.
            for (Map.Entry<java.lang.String, Json> e : ((Dict) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Array) {
            sb.append('[');
            boolean first = true;
            for (Json item : (Array) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else {
            // Any other object is written as a quoted string of its toString().
            quote(sb, v.toString());
        }
    }

    private static void quote(@NonNull StringBuilder sb, @NonNull java.lang.String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) sb.append(java.lang.String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    /**
     * A JSON object; keys keep their insertion order. Values are never Java null (a JSON null is
     * {@code new Json()}).
     */
    public static final class Dict extends LinkedHashMap<java.lang.String, Json> {
        @JNI
        public Dict() {
        }

        public Dict(@NonNull Map<java.lang.String, Json> other) {
            super(other);
        }

        /**
         * Parses a JSON object; null when the text is not a JSON object.
         */
        @Nullable
        public static Dict parse(@Nullable java.lang.String text) {
            final Json json = Json.parse(text);
            // Valid JSON that is not an object, e.g. "[1]", also gives null.
            return json == null ? null : json.asDict();
        }

        /**
         * Converts any plain value through Json.of, so null stores a JSON null rather than Java
         * null; an argument statically typed Json binds to the inherited put(String, Json) and is
         * stored as given.
         */
        public Json put(@NonNull java.lang.String key, @Nullable Object value) {
            return super.put(key, Json.of(value));
        }

        /**
         * Kotlin {@code dict[key] = value} with any plain value.
         */
        public void set(@NonNull java.lang.String key, @Nullable Object value) {
            // Same conversion as put(String, Object), without returning the previous value.
            super.put(key, Json.of(value));
        }

        @NonNull
        public Optional<java.lang.String> getString(@NonNull java.lang.String key) {
            // An absent key, a JSON null and a value of another type all give an empty Optional,
            // e.g. {"a":1} yields empty for getString("a").
            final Json json = get(key);
            return Optional.ofNullable(json == null ? null : json.asString());
        }

        @NonNull
        public Optional<Boolean> getBool(@NonNull java.lang.String key) {
            final Json json = get(key);
            return Optional.ofNullable(json == null ? null : json.asBool());
        }

        @NonNull
        public Optional<Long> getLong(@NonNull java.lang.String key) {
            final Json json = get(key);
            // Any number qualifies, so a Double stored under the key is truncated, e.g. 2.7 gives
            // 2.
            return Optional.ofNullable(json == null ? null : json.asLong());
        }

        @NonNull
        @Override
        public java.lang.String toString() {
            final StringBuilder sb = new StringBuilder();
            // Goes through the shared writer, so a bare Dict prints as JSON text instead of the
            // map's default form.
            write(sb, this);
            return sb.toString();
        }
    }

    /**
     * A JSON array.
     */
    public static final class Array extends ArrayList<Json> {
        @JNI
        public Array() {
        }

        public Array(@NonNull Collection<Json> other) {
            super(other);
        }

        public boolean add(@Nullable java.lang.String value) {
            // A null string is stored as JSON null, since Json(String) keeps null.
            return super.add(new Json(value));
        }

        public boolean add(boolean value) {
            return super.add(new Json(value));
        }

        public boolean add(long value) {
            return super.add(new Json(value));
        }

        public boolean add(double value) {
            return super.add(new Json(value));
        }

        @NonNull
        @Override
        public java.lang.String toString() {
            final StringBuilder sb = new StringBuilder();
            write(sb, this);
            return sb.toString();
        }
    }

    /**
     * Cursor over the text: each read method starts at mPos, consumes its own value and leaves
     * mPos just past it; errors are IllegalArgumentException carrying the position.
     */
    private static final class Parser {
        private final java.lang.String mText;
        private int mPos = 0;

        Parser(@NonNull java.lang.String text) {
            mText = text;
        }

        boolean atEnd() {
            return mPos >= mText.length();
        }

        void skipWhitespace() {
            while (!atEnd() && Character.isWhitespace(mText.charAt(mPos))) mPos++;
        }

        private IllegalArgumentException error(java.lang.String what) {
            return new IllegalArgumentException(what + " at " + mPos);
        }

        /**
         * Throws instead of returning a sentinel, so truncated input such as "[1," ends in a parse
         * error rather than an index exception.
         */
        private char peek() {
            if (atEnd()) throw error("Unexpected end");
            return mText.charAt(mPos);
        }

        private void expect(char c) {
            if (peek() != c) throw error("Expected '" + c + "'");
            mPos++;
        }

        /**
         * Matches a whole literal at the cursor; on a mismatch mPos stays put so the next
         * alternative can be tried.
         */
        private boolean consume(java.lang.String word) {
            if (mText.startsWith(word, mPos)) {
                mPos += word.length();
                return true;
            }
            return false;
        }

        /**
         * Chooses the branch by the first non-space character; anything that is not a structure,
         * string or literal goes to readNumber, which fails if no number characters follow.
         */
        Json readValue() {
            skipWhitespace();
            final char c = peek();
            switch (c) {
                case '{': return new Json(readDict());
                case '[': return new Json(readArray());
                case '"': return new Json(readString());
                default:
                    // The literal is matched without checking what follows, so "truex" consumes
                    // true and the leftover x is caught by the caller.
                    if (consume("true")) return new Json(true);
                    if (consume("false")) return new Json(false);
                    if (consume("null")) return new Json();
                    return readNumber();
            }
        }

        private Dict readDict() {
            expect('{');
            final Dict dict = new Dict();
            skipWhitespace();
            // An empty object is handled first because the loop below always expects a key.
            if (peek() == '}') {
                mPos++;
                return dict;
            }
            while (true) {
                skipWhitespace();
                final java.lang.String key = readString();
                skipWhitespace();
                expect(':');
                // A repeated key overwrites the earlier value but keeps the first key's position,
                // as LinkedHashMap does on re-insertion.
                dict.put(key, readValue());
                skipWhitespace();
                // After a comma the loop demands another member, so a trailing comma as in
                // {"a":1,} fails when readString finds no opening quote.
                if (peek() == ',') {
                    mPos++;
                    continue;
                }
                expect('}');
                return dict;
            }
        }

        private Array readArray() {
            expect('[');
            final Array array = new Array();
            skipWhitespace();
            if (peek() == ']') {
                mPos++;
                return array;
            }
            while (true) {
                array.add(readValue());
                skipWhitespace();
                // A trailing comma as in [1,] fails too: readValue hands ']' to readNumber, which
                // finds no number characters.
                if (peek() == ',') {
                    mPos++;
                    continue;
                }
                expect(']');
                return array;
            }
        }

        private java.lang.String readString() {
            expect('"');
            final StringBuilder sb = new StringBuilder();
            while (true) {
                // peek() makes an unterminated string fail at the end of text rather than run past
                // it.
                final char c = peek();
                mPos++;
                // Raw characters, control characters included, are taken as they are; only a
                // backslash starts an escape.
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                final char e = peek();
                mPos++;
                switch (e) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (mPos + 4 > mText.length()) throw error("Bad escape");
                        try {
                            // Four hex digits give one UTF-16 unit; a surrogate pair arrives as
                            // two escapes and is rebuilt by appending both units.
                            sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("Bad escape");
                        }
                        mPos += 4;
                        break;
                    default:
                        throw error("Bad escape");
                }
            }
        }

        private Json readNumber() {
            final int start = mPos;
            boolean floating = false;
            // Collects a run of digits, signs, dots and exponent letters without checking their
            // order; the parse calls below decide validity, e.g. "1-2" is collected and then
            // rejected as a bad number.
            while (!atEnd()) {
                final char c = mText.charAt(mPos);
                if ((c >= '0' && c <= '9') || c == '-' || c == '+') {
                    mPos++;
                } else if (c == '.' || c == 'e' || c == 'E') {
                    floating = true;
                    mPos++;
                } else {
                    break;
                }
            }
            if (start == mPos) throw error("Unexpected character");
            final java.lang.String number = mText.substring(start, mPos);
            try {
                // Text without '.', 'e' or 'E' is tried as long first, so "42" becomes Int; a
                // value past the long range, e.g. 9223372036854775808, fails that parse and
                // becomes Double 9.223372036854776E18.
                if (!floating) {
                    try {
                        return new Json(Long.parseLong(number));
                    } catch (NumberFormatException ignored) {
                        // too big for long: fall through to double
                    }
                }
                return new Json(java.lang.Double.parseDouble(number));
            } catch (NumberFormatException e) {
                throw error("Bad number");
            }
        }
    }
}
