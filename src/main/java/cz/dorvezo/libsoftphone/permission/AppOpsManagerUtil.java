package cz.dorvezo.libsoftphone.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.APIUtil;

import java.util.Objects;

/**
 * Utility class that exposes AppOps methods in a way that supports all api levels we target while
 * also simplifying ((un)safe)CheckOpNoThrow, noteOpNoThrow
 * and startOp/finishOp by automatically passing current UID, package name, and (where appropriate)
 * attribution tag.
 * <p>
 * For details and requirements of each method see their respective methods in {@link AppOpsManager}
 * in android doc.
 */
public final class AppOpsManagerUtil {
    private AppOpsManagerUtil() {
        // Suppress default constructor for noninstantiability
    }

    /**
     * AppOpsManager operational modes
     */
    public enum OpMode {
        /**
         * The operation is allowed; the operation is performed and if it is an operation that is
         * tracked (such as accessing location), it is tracked as having done what it did.
         */
        Allowed(AppOpsManager.MODE_ALLOWED),
        /**
         * The operation is not allowed; the operation is not performed and does not otherwise result
         * in an error. When the operation is not allowed, applications will not perceive the
         * operation as failure (for instance, when an application retrieves the current location when
         * location access is not allowed), so that they are not forced to prepare for such failure.
         * No tracking of the operation's execution is done.
         */
        Ignored(AppOpsManager.MODE_IGNORED),
        /**
         * The operation is not allowed and should be denied. When the operation is performed,
         * applications typically receive an error, such as the unchecked SecurityException or checked
         * exception actual sensitive operations yield from the system. The permission system will take
         * steps to make it so the currently running operation is rejected with an exception. Other than
         * affecting the operation, no tracking of the operation's execution is done.
         */
        Errored(AppOpsManager.MODE_ERRORED),
        /**
         * The operation is allowed by default permission grant. Otherwise equivalent to
         * {@link #Errored}.
         */
        Default(AppOpsManager.MODE_DEFAULT),
        /**
         * The operation is only allowed while the app is in the foreground and {@link #Errored}
         * otherwise. This is usually determined by permissions declared in manifest. Otherwise
         * equivalent to {@link #Default}.
         */
        Foreground(APIUtil.<Integer>ifAPIOrElse(
                Build.VERSION_CODES.Q, () -> AppOpsManager.MODE_FOREGROUND, AppOpsManager.MODE_FOREGROUND
        )),
        /**
         * Constant we return/pass through this interface when the exposed API does not wrap an actual
         * AppOpsManager method. It should never reach android platform API. Otherwise, equivalent to
         * {@link #Errored}.
         */
        Unknown(Integer.MIN_VALUE);

        private final int mValue;
        OpMode(int value) {
            mValue = value;
        }

        /**
         * @return Value of AppOpsManager constants that corresponds to current {@link OpMode} constant.
         */
        public int toAppOpsManagerConstant() {
            return mValue;
        }

        /**
         * @param value AppOpsManager constant, e.g., what an AppOpsManager method returns (an
         *              {@link AppOpsManager}.MODE_<OP>} constant).
         * @return Enum constant equivalent to provided value
         */
        @NonNull
        public static OpMode fromAppOpsManagerConstant(int value) {
            // Linear scan over the constants. Any value no constant carries maps to Unknown, so
            // the result is never null.
            for (OpMode mode : OpMode.values()) {
                if (mode.mValue == value) {
                    return mode;
                }
            }
            return Unknown;
        }
    }

    /**
     * @see AppOpsManager#checkOpNoThrow(String, int, String)
     */
    @NonNull
    public static OpMode checkOpNoThrow(
            @NonNull Context context, AppOpsManager appOpsManager, @NonNull String op
    ) {
        // From API 29 checkOpNoThrow is deprecated in favour of unsafeCheckOpNoThrow with the same
        // arguments. Both check this app's own UID and package.
        int mode = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                ? appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName())
                : appOpsManager.unsafeCheckOpNoThrow(op, Process.myUid(), context.getPackageName());
        return OpMode.fromAppOpsManagerConstant(mode);
    }

    /**
     * @see AppOpsManager#noteOpNoThrow(String, int, String, String, String)
     */
    @NonNull
    public static OpMode noteOpNoThrow(
            @NonNull Context context, AppOpsManager appOpsManager, @NonNull String op, @Nullable String message
    ) {
        // The overload taking an attribution tag and message exists from API 30, as does
        // Context.getAttributionTag. Below that the message is dropped.
        int mode = (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                ? appOpsManager.noteOpNoThrow(op, Process.myUid(), context.getPackageName())
                : appOpsManager.noteOpNoThrow(
                        op, Process.myUid(), context.getPackageName(), context.getAttributionTag(), message
                );
        return OpMode.fromAppOpsManagerConstant(mode);
    }

    /**
     * @see AppOpsManager#startOpNoThrow(String, int, String, String, String)
     */
    @NonNull
    public static OpMode startOpNoThrow(
            @NonNull Context context, AppOpsManager appOpsManager, @NonNull String op, @Nullable String message
    ) {
        // Pair every successful start with finishOp for the same op. From API 30 the attribution
        // tag comes from the context, so finishing through a context with a different tag does not
        // match this start.
        int mode = (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                ? appOpsManager.startOpNoThrow(op, Process.myUid(), context.getPackageName())
                : appOpsManager.startOpNoThrow(
                op, Process.myUid(), context.getPackageName(), context.getAttributionTag(), message
        );

        return OpMode.fromAppOpsManagerConstant(mode);
    }

    /**
     * @see AppOpsManager#finishOp(String, int, String)
     */
    public static void finishOp(@NonNull Context context, AppOpsManager appOpsManager, @NonNull String op) {
        // Must keep the same API split as startOpNoThrow so the finish passes the same argument
        // set as the start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            appOpsManager.finishOp(op, Process.myUid(), context.getPackageName());
        } else {
            appOpsManager.finishOp(op, Process.myUid(), context.getPackageName(), context.getAttributionTag());
        }
    }

    /**
     * @see AppOpsManager#checkOpNoThrow(String, int, String)
     */
    @NonNull
    public static OpMode checkOpNoThrow(@NonNull Context context, @NonNull String op) {
        // Throws NullPointerException when the context yields no AppOpsManager rather than passing
        // null on. The other context-only overloads behave the same way.
        var appOpsManager = Objects.requireNonNull(ContextCompat.getSystemService(context, AppOpsManager.class));
        return checkOpNoThrow(context, appOpsManager, op);
    }

    /**
     * @see AppOpsManager#noteOpNoThrow(String, int, String, String, String)
     */
    @NonNull
    public static OpMode noteOpNoThrow(
            @NonNull Context context, @NonNull String op, @Nullable String message
    ) {
        var appOpsManager = Objects.requireNonNull(ContextCompat.getSystemService(context, AppOpsManager.class));
        return noteOpNoThrow(context, appOpsManager, op, message);
    }

    /**
     * @see AppOpsManager#startOpNoThrow(String, int, String, String, String)
     */
    @NonNull
    public static OpMode startOpNoThrow(
            @NonNull Context context, @NonNull String op, @Nullable String message
    ) {
        var appOpsManager = Objects.requireNonNull(ContextCompat.getSystemService(context, AppOpsManager.class));
        return startOpNoThrow(context, appOpsManager, op, message);
    }

    /**
     * @see AppOpsManager#finishOp(String, int, String)
     */
    public static void finishOp(@NonNull Context context, @NonNull String op) {
        var appOpsManager = Objects.requireNonNull(ContextCompat.getSystemService(context, AppOpsManager.class));
        finishOp(context, appOpsManager, op);
    }

}
