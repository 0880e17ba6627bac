/*
 * Holds either an ok value or an error, with a separate flag choosing which, so a null value still
 * counts as ok or err according to the factory used. The private constructor leaves the unused
 * side null, and ofOk and ofErr are the only ways to build one.
 */
package cz.dorvezo.ali;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Either an ok value or an error value. Either may be null (e.g. Result&lt;Void, ...&gt;).
 */
public final class Result<T, E> {
    private final boolean mOk;
    @Nullable
    private final T mOkValue;
    @Nullable
    private final E mErrValue;

    private Result(boolean ok, @Nullable T okValue, @Nullable E errValue) {
        mOk = ok;
        mOkValue = okValue;
        mErrValue = errValue;
    }

    @JNI
    public static <T, E> Result<T, E> ofOk(@Nullable T value) {
        return new Result<>(true, value, null);
    }

    @JNI
    public static <T, E> Result<T, E> ofErr(@Nullable E error) {
        return new Result<>(false, null, error);
    }

    public boolean isOk() {
        return mOk;
    }

    public boolean isErr() {
        return !mOk;
    }

    @Nullable
    public T getOk() {
        return mOkValue;
    }

    @Nullable
    public E getErr() {
        return mErrValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Result)) return false;
        final Result<?, ?> other = (Result<?, ?>) o;
        // The flag is compared too, so ofOk(null) and ofErr(null) are not equal.
        return mOk == other.mOk && Objects.equals(mOkValue, other.mOkValue) && Objects.equals(mErrValue, other.mErrValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mOk, mOkValue, mErrValue);
    }

    @Override
    public String toString() {
        // e.g. ofOk(5) prints "Ok(5)" and ofErr(null) prints "Err(null)".
        return mOk ? "Ok(" + mOkValue + ")" : "Err(" + mErrValue + ")";
    }
}
