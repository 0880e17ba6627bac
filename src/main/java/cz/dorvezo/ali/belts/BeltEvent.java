/*
 * Turns each belt callback into an object so callbacks can travel as one LiveData value:
 * BeltLiveData builds a Value, Error or Finished for each call.
 */
package cz.dorvezo.ali.belts;

/**
 * One thing that happened on a belt: a value, an error, or its end.
 */
public abstract class BeltEvent<T> {
    /**
     * Private, so only the three nested classes can subclass this type.
     */
    private BeltEvent() {
    }

    public static final class Value<T> extends BeltEvent<T> {
        private final T mValue;

        public Value(T value) {
            mValue = value;
        }

        public T getValue() {
            return mValue;
        }
    }

    public static final class Error<T> extends BeltEvent<T> {
        private final String mMessage;

        public Error(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public static final class Finished<T> extends BeltEvent<T> {
        public Finished() {
        }
    }
}
