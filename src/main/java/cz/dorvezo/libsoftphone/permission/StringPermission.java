/*
 * Treats a normalized list of permission strings as one Permission whose status and request cover
 * all of them. The status check asks PermissionAPI about each string and folds the answers into a
 * single Status. request sends one request per string and hands the caller one aggregate result
 * once every string has reported. Equality and hashing use the normalized list.
 */
package cz.dorvezo.libsoftphone.permission;

import android.content.Context;

import cz.dorvezo.ali.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

class StringPermission implements Permission {

    private final static Log LOG = new Log(StringPermission.class);

    /**
     * Sorted, distinct and free of null or empty entries; for example CAMERA, "", CAMERA,
     * RECORD_AUDIO becomes CAMERA, RECORD_AUDIO.
     */
    private final List<String> mPermissionStrings;

    public StringPermission(List<String> permissionStrings) {
        // A null list throws a NullPointerException; a list with no usable strings is rejected
        // just below.
        mPermissionStrings =  permissionStrings.stream()
                .filter((s) -> s != null && !s.isEmpty())
                .distinct()
                .sorted()
                .collect(Collectors.toList());
        if (mPermissionStrings.isEmpty()) {
            throw new IllegalArgumentException("There should be at least one non-empty permission argument!");
        }
    }

    @Override
    public final String[] getPermissionStrings() {
        // A new array is built on each call, so changes to it do not affect this object.
        return mPermissionStrings.toArray(new String[0]);
    }

    @Override
    public boolean isGranted(Context context) {
        Objects.requireNonNull(context, "Context is null");
        return checkCurrentStatus(context) == Status.Granted;
    }

    @Override
    public Status checkCurrentStatus(Context context) {
        Objects.requireNonNull(context, "Context is null");
        // Only the strings that currently fail PermissionAPI.check decide the status below.
        List<String> notGrantedPermissions = mPermissionStrings.stream()
                .filter((s) -> !PermissionAPI.check(context, s))
                .collect(Collectors.toList());

        if (notGrantedPermissions.isEmpty()) {
            return Status.Granted;
        } else if (notGrantedPermissions.stream().allMatch(PermissionAPI::isOneTimePermission)) {
            return Status.DeniedForNow;
        } else if (context instanceof PermissionRequestLauncher) {
            PermissionRequestLauncher requestLauncher = (PermissionRequestLauncher) context;
            // A single missing string with no rationale to show makes the whole set count as
            // permanently denied.
            if (notGrantedPermissions.stream().anyMatch((s)-> !Permission.shouldShowPermissionRationale(requestLauncher, s))) {
                return Status.DeniedPermanently;
            } else {
                return Status.DeniedForNow;
            }
        }
        // A context that is not a launcher cannot be asked about rationale, so the milder status
        // is assumed.
        LOG.warning("Checker is not launcher, permission will be considered DeniedForNow.");
        return Status.DeniedForNow;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof StringPermission)) return false;

        StringPermission that = (StringPermission) o;
        // The lists are already sorted and deduplicated, so two objects built from the same
        // strings in any order are equal.
        return mPermissionStrings.equals(that.mPermissionStrings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPermissionStrings);
    }

    @Override
    public String toString() {
        return mPermissionStrings.stream().collect(Collectors.joining(", ", "StringPermission[", "]"));
    }

    @Override
    public void request(PermissionRequestLauncher launcher, OnPermissionResult onPermissionResult) {
        Objects.requireNonNull(launcher, "Launcher is null");
        AggregatePermissionResult.Builder aggregatePermissionResultBuilder =  new AggregatePermissionResult.Builder();
        // The strings are distinct, so the set reaches the list size only after every string has
        // reported; a string that reports twice is counted once.
        Set<String> processedPermissionStrings = new HashSet<>();
        for (String permissionString : mPermissionStrings) {
            // Already granted strings report synchronously inside this call; the rest report later
            // from the batched dialog.
            PermissionAPI.request(launcher, permissionString, (status) -> {
                aggregatePermissionResultBuilder.add(permissionString, status);
                processedPermissionStrings.add(permissionString);
                if (processedPermissionStrings.size() == mPermissionStrings.size() &&
                        onPermissionResult != null) {
                    // With a null onPermissionResult the requests are still made and statuses are
                    // collected, but nobody is told.
                    onPermissionResult.onPermission(aggregatePermissionResultBuilder.build());
                }
            });
        }
    }

    @Override
    public boolean contains(String permission) {
        // Exact string match against the normalized list.
        return mPermissionStrings.contains(permission);
    }
}
