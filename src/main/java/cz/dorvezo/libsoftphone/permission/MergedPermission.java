/*
 * Combines several Permission objects into one. The constructor copies the member list and
 * flattens the members' permission strings in order. Status checks ask each member in turn and
 * stop at the first one that is not granted. A request goes to every member and merges their
 * callbacks into one aggregate result.
 */
package cz.dorvezo.libsoftphone.permission;

import android.content.Context;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Permission that represents a union of set of permissions
 */
public class MergedPermission implements Permission {
	private final List<Permission> mPermissions;
	private final List<String> mPermissionStrings;
	
	public MergedPermission(Collection<Permission> permissions) {
		mPermissions = List.copyOf(permissions);
		// Strings are joined in member order without removing duplicates, so a string shared by
		// two members appears twice.
		mPermissionStrings = permissions.stream()
				.flatMap(permission -> List.of(permission.getPermissionStrings()).stream())
				.toList();
	}
	
	@Override
	public String[] getPermissionStrings() {
		return mPermissionStrings.toArray(new String[0]);
	}
	
	@Override
	public boolean isGranted(Context context) {
		for (Permission permission : mPermissions) {
			if (!permission.isGranted(context)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Status checkCurrentStatus(Context context) {
		for (Permission permission : mPermissions) {
			Status status = permission.checkCurrentStatus(context);
			if (status != Status.Granted) {
				// The first non-granted member's status wins, so member order decides between
				// DeniedForNow and DeniedPermanently when several members are refused. An empty
				// merge reports Granted.
				return status;
			}
		}
		return Status.Granted;
	}

	@Override
	public void request(PermissionRequestLauncher permissionRequestLauncher, OnPermissionResult resultCallback) {
		final AggregatePermissionResult.Builder resultBuilder = new AggregatePermissionResult.Builder();

		// Counts finished member callbacks. The merged callback fires only when this count reaches
		// the number of members.
		final AtomicReference<Integer> completeCount = new AtomicReference<>(0);

		for (Permission permission : mPermissions) {
			permission.request(
					permissionRequestLauncher,
					aggregateResult -> {
						for (String grantedPermission : aggregateResult.getGrantedPermissions()) {
							// All results go into one builder keyed by permission string, so a
							// string reported by two members keeps whichever status arrived last.
							resultBuilder.add(grantedPermission, Status.Granted);
						}

						for (String deniedPermission : aggregateResult.getDeniedPermissions()) {
							resultBuilder.add(deniedPermission, Status.DeniedForNow);
						}

						for (String deniedPermanentlyPermission : aggregateResult.getDeniedPermanentlyPermissions()) {
							resultBuilder.add(deniedPermanentlyPermission, Status.DeniedPermanently);
						}

						if (completeCount.updateAndGet(i -> i + 1) == mPermissions.size()) {
							if (resultCallback != null) {
								resultCallback.onPermission(resultBuilder.build());
							}
						}
					}
			);
		}
	}

	@Override
	public boolean contains(String permission) {
		for (Permission p : mPermissions) {
			if (p.contains(permission)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof MergedPermission) {
			MergedPermission that = (MergedPermission) o;
			return Objects.equals(this.mPermissions, that.mPermissions) &&
				Objects.equals(this.mPermissionStrings, that.mPermissionStrings);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(mPermissions, mPermissionStrings);
	}
}
