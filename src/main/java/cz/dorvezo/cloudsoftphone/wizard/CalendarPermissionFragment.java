/*
 * A wizard page that asks for the calendar permission set. It hands PermissionFragment the
 * permissions and a label, then passes title, text and image through the argument bundle. The page
 * appears only when ConferencingUtil reports conferencing enabled and the base permission check
 * also passes.
 */
package cz.dorvezo.cloudsoftphone.wizard;

import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.cloudsoftphone.conferencing.ConferencingUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.wizard.fragment.PermissionFragment;

public class CalendarPermissionFragment extends PermissionFragment {

    public CalendarPermissionFragment() {
        super(Permissions.CALENDAR, AndroidUtil.getResources().getString(R.string.form_permissions_calendar));
        Bundle bundle = new Bundle();
        // Title and image travel as resource ids, while the text is resolved to a string here,
        // when the fragment is constructed.
        bundle.putInt("title", cz.dorvezo.gui.softphone.R.string.wizard_calendar_title);
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.form_permissions_calendar_description));
        bundle.putInt("image", cz.dorvezo.gui.softphone.R.drawable.form_permissions_calendar);

        setArguments(bundle);
    }

    @Override
    public boolean shouldBeShown(Context context) {
        // The conferencing check runs first, so the base class check is skipped entirely when
        // conferencing is off.
        return ConferencingUtil.isChimeConferencingEnabled(context) && super.shouldBeShown(context);
    }

    @Override
    public String getHiveID() {
        return "calendar_permission";
    }
}
