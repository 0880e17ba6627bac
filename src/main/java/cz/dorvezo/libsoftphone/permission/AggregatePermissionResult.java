package cz.dorvezo.libsoftphone.permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interface for convenience checking of various results from requesting multiple permissions and the appropriateness
 * of some app behaviour based on the aggregate result.
 */

public interface AggregatePermissionResult {
	List<String> getGrantedPermissions();
	List<String> getDeniedPermissions();
	List<String> getDeniedPermanentlyPermissions();
	
	/**
	 * @return true if all results are {@link Permission.Status#Granted}
	 * i.e. both {@link #getDeniedPermissions()} and {@link #getDeniedPermanentlyPermissions()} are empty.
	 */
	boolean allGranted();
	/**
	 * @return true if all results are denied either {@link Permission.Status#DeniedForNow} or {@link Permission.Status#DeniedPermanently}
	 * i.e {@link #getGrantedPermissions()} is empty.
	 * For permissions that should not be requested again and reflect current user choice use {@link #allDeniedPermanently()} instead.
	 */
	boolean allDenied();
	/**
	 * @return true if all results are {@link Permission.Status#DeniedPermanently}
	 * i.e. both {@link #getDeniedPermissions()} and {@link #getGrantedPermissions()} are empty.
	 */
	boolean allDeniedPermanently();

	/**
	 * @return true if at least one {@link #getGrantedPermissions()} is not empty
	 */
	boolean anyGranted();
	/**
	 * @return true if at least one {@link #getDeniedPermissions()} or {@link #getDeniedPermanentlyPermissions()} is not empty
	 */
	boolean anyDenied();
	/**
	 * @return true if {@link #getDeniedPermanentlyPermissions()} is not empty
	 */
	boolean anyDeniedPermanently();
	
	/**
	 * Creates an instance of {@link AggregatePermissionResult} from a map of Android Manifest permission constants from
	 * class {@link android.Manifest.permission} and the corresponding {@link Permission.Status}
	 *
	 * @param permissions Various Android Manifest permission constants with the corresponding statuses.
	 * @return Instance of {@link AggregatePermissionResult} reflecting a result of requesting each listed permission.
	 */
	static AggregatePermissionResult of(Map<String, Permission.Status> permissions){
		// Each entry lands in exactly one list by its status, and a null status makes the switch
		// throw NullPointerException. An empty map leaves all three lists empty, so allGranted,
		// allDenied and allDeniedPermanently are then all true at once.
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		List<String> deniedPermanently = new ArrayList<>();
		// List order follows the map's iteration order. With the Builder's HashMap that order is
		// unspecified.
		permissions.forEach((p, status) -> {
			switch (status) {
				case Granted -> granted.add(p);
				case DeniedForNow -> denied.add(p);
				case DeniedPermanently -> deniedPermanently.add(p);
			}
		});
		// The getters return the same mutable lists the predicates read, so changing a returned
		// list changes later allGranted or anyDenied answers.
		return new AggregatePermissionResult() {
			@Override
			public List<String> getGrantedPermissions() {
				return granted;
			}
			
			@Override
			public List<String> getDeniedPermissions() {
				return denied;
			}
			
			@Override
			public List<String> getDeniedPermanentlyPermissions() {
				return deniedPermanently;
			}
			
			@Override
			public boolean allGranted() {
				return denied.isEmpty() && deniedPermanently.isEmpty();
			}
			
			@Override
			public boolean allDenied() {
				return granted.isEmpty();
			}
			
			@Override
			public boolean allDeniedPermanently() {
				// Example: granted=[], denied=[], deniedPermanently=[CAMERA] gives true. One extra
				// DeniedForNow entry makes it false while allDenied stays true.
				return granted.isEmpty() && denied.isEmpty();
			}
			
			@Override
			public boolean anyGranted() {
				return !granted.isEmpty();
			}
			
			@Override
			public boolean anyDenied() {
				return !(denied.isEmpty() && deniedPermanently.isEmpty());
			}
			
			@Override
			public boolean anyDeniedPermanently() {
				return !deniedPermanently.isEmpty();
			}
		};
	}
	
	/**
	 * Creates an instance of {@link AggregatePermissionResult} that corresponds to having no permissions.
	 *
	 * @return Instance of {@link AggregatePermissionResult} that corresponds to having no permissions.
	 */
	static AggregatePermissionResult granted() {
		// Unlike of() with an empty map, allDenied and allDeniedPermanently are false here and
		// anyGranted is true, though every list is empty. Each getter returns a new list.
		return new AggregatePermissionResult() {
			@Override
			public List<String> getGrantedPermissions() {
				// Any permission of the empty set of permissions is granted
				return new ArrayList<>();
			}
			
			@Override
			public List<String> getDeniedPermissions() {
				// Missing permissions are not denied
				return new ArrayList<>();
			}
			
			@Override
			public List<String> getDeniedPermanentlyPermissions() {
				// Missing permissions are not denied
				return new ArrayList<>();
			}
			
			@Override
			public boolean allGranted() {
				// The empty set is interpreted as a set of required permissions
				return true;
			}
			
			@Override
			public boolean allDenied() {
				return false;
			}
			
			@Override
			public boolean allDeniedPermanently() {
				return false;
			}
			
			@Override
			public boolean anyGranted() {
				// The empty set is interpreted as a set of permissions
				return true;
			}
			
			@Override
			public boolean anyDenied() {
				return false;
			}
			
			@Override
			public boolean anyDeniedPermanently() {
				// Missing permissions are not denied
				return false;
			}
		};
	}
	
	/**
	 * Creates an instance of {@link AggregatePermissionResult} that reports the request as denied without listing any permissions.
	 *
	 * @return Instance of {@link AggregatePermissionResult} that reports the request as denied.
	 */
	static AggregatePermissionResult denied() {
		// Reports a denial through the predicates only. All lists are empty, so code that merges
		// results by reading the lists sees nothing denied.
		return new AggregatePermissionResult() {
			@Override
			public List<String> getGrantedPermissions() {
				return new ArrayList<>();
			}
			
			@Override
			public List<String> getDeniedPermissions() {
				return new ArrayList<>();
			}
			
			@Override
			public List<String> getDeniedPermanentlyPermissions() {
				return new ArrayList<>();
			}
			
			@Override
			public boolean allGranted() {
				return false;
			}
			
			@Override
			public boolean allDenied() {
				return true;
			}
			
			@Override
			public boolean allDeniedPermanently() {
				return false;
			}
			
			@Override
			public boolean anyGranted() {
				return false;
			}
			
			@Override
			public boolean anyDenied() {
				return true;
			}
			
			@Override
			public boolean anyDeniedPermanently() {
				return false;
			}
		};
	}


    /**
     * A later add for the same permission replaces the earlier status. build() copies the current
     * entries into a new result, so later adds do not change results already built.
     */
    class Builder {
        private final Map<String, Permission.Status> permissions = new HashMap<>();

        public Builder add(String permission, Permission.Status status) {
            permissions.put(permission, status);
            return this;
        }

        public Builder addGranted(String permission) {
            permissions.put(permission, Permission.Status.Granted);
            return this;
        }

        public Builder addDenied(String permission) {
            permissions.put(permission, Permission.Status.DeniedForNow);
            return this;
        }

        public Builder addDeniedPermanently(String permission) {
            permissions.put(permission, Permission.Status.DeniedPermanently);
            return this;
        }

        public Builder addAll(Map<String, Permission.Status> permissions) {
            this.permissions.putAll(permissions);
            return this;
        }

        public AggregatePermissionResult build() {
            return of(permissions);
        }
    }
	
}
