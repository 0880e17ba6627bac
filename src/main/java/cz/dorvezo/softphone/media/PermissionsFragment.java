/*
 * Headless fragment that asks for the Android permissions behind the groups its host screen lists,
 * then reports one granted-or-denied result back to that host. When the view is created it maps
 * each group to permission names, skips the request if all are already held, and otherwise
 * launches the system request whose callback reports the outcome. The host must implement
 * PermissionFragmentInterface, and the launcher registered in onCreate must exist before
 * onCreateView uses it.
 */
package cz.dorvezo.softphone.media;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class PermissionsFragment extends cz.dorvezo.app.Fragment {

    /**
     * Group ids used both as keys of PERMISSIONS_REQUIRED and as the values the host returns from
     * requestPermissions().
     */
    public final static int STORAGE_READ = 0;
    public final static int STORAGE = 1;
    public final static int CAMERA = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STORAGE_READ, STORAGE, CAMERA})
    public @interface Permission {
    }

    private final static Log LOG = new Log(PermissionsFragment.class);

    /**
     * grouping of permissions by function.
     */
    private final static HashMap<Integer, String[]> PERMISSIONS_REQUIRED = new HashMap<Integer, String[]>() {
        {
            // Before Android 10 the camera group also needs external storage read and write; later
            // versions ask only for camera and microphone.
            put(CAMERA, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                    } : new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                    }
            );

            // From Android 13 on, the storage groups get no entry, so they add no permissions and
            // a request for them alone is treated as already granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                put(STORAGE_READ, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                put(STORAGE, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                });
            }
        }
    };

    private ActivityResultLauncher<String[]> mPermissionRequestLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so the launcher exists before onCreateView may launch it.
        mPermissionRequestLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionsGrantResult
        );
    }

    public interface PermissionFragmentInterface {
        List<Integer> requestPermissions();

        void onPermissionResult(boolean granted, List<Integer> forGroups);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty group list is a precondition failure and throws.
        final List<Integer> permissions = getFragmentInterface().requestPermissions();
        if (permissions.isEmpty()) {
            throw new IllegalArgumentException("Activity type was not set!");
        }
        // Unknown or unmapped groups are dropped and duplicate names merge, so a camera request
        // before Android 10 plus a storage-read request asks for READ_EXTERNAL_STORAGE once.
        final Set<String> toQuery = permissions.stream()
                .map(group -> PERMISSIONS_REQUIRED.get(group))
                .filter(Objects::nonNull)
                .flatMap(Arrays::stream)
                .collect(Collectors.toSet());

        // If toQuery is empty, hasPermissions returns true, so the host gets a granted result
        // synchronously during view creation.
        if (!hasPermissions(toQuery.toArray(new String[0]))) {
            mPermissionRequestLauncher.launch(toQuery.toArray(new String[0]));
        } else {
            getFragmentInterface().onPermissionResult(true, permissions);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private static boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!AndroidUtil.checkPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty result map, which occurs when the request is interrupted, counts as denied just
     * like any single refusal; the host always receives the full group list from
     * requestPermissions().
     */
    private void onPermissionsGrantResult(Map<String, Boolean> permissions) {
        final boolean misssingPermissions = permissions.isEmpty() || !permissions.values().stream().allMatch(granted -> granted);
        if (misssingPermissions) {
            Toast.makeText(getContext(), R.string.missing_permission, Toast.LENGTH_LONG).show();
        }
        getFragmentInterface().onPermissionResult(!misssingPermissions, getFragmentInterface().requestPermissions());
    }

    /**
     * Casts the screen from requireScreen, so a host that does not implement
     * PermissionFragmentInterface fails with ClassCastException.
     */
    private PermissionFragmentInterface getFragmentInterface() {
        return (PermissionFragmentInterface) requireScreen();
    }
}
