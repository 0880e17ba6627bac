/*
 * Wizard step for the contacts permission, built on PermissionFragment with Permissions.CONTACT.
 * It appears only while the address book is enabled and the base class would show it. After the
 * permission request returns, a granted permission makes the contacts instance re-check its state
 * for the address book source.
 */
package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.util.Permissions;

import java.util.Map;

public class ContactsPermissionFragment extends PermissionFragment {
    public ContactsPermissionFragment() {
        super(Permissions.CONTACT, AndroidUtil.getResources().getString(R.string.form_permissions_contacts));

        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.contacts_permission);
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.wizard_contacts_description));
        bundle.putInt("image", R.drawable.form_permissions_contacts);

        setArguments(bundle);
    }

    @Override
    public boolean shouldBeShown(Context context) {
        return ContactFilterHelper.isAddressBookEnabled() && super.shouldBeShown(context);
    }

    @Override
    public String getHiveID() {
        return "contacts_permission";
    }

    @Override
    protected void onPermissionsGrantResult(Map<String, Boolean> permissions) {
        // The base handling runs first. The grant is then read again through getPermission instead
        // of being taken from the result map.
        super.onPermissionsGrantResult(permissions);
        if (getPermission().isGranted(requireContext()))
            Instance.Contacts.ensureValidState(ContactSourceType.AddressBook);
    }
}
