/*
 * The base for wizard pages. Constructors put a title resource, a text string and an image
 * resource into the arguments under the KEY_ constants, and onCreateView inflates wizard_fragment
 * and fills those views from them. Subclasses decide visibility and how agree is handled. The host
 * flips mSelected through onSelected and onDeselected and supplies the Listener that steps report
 * to.
 */
package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.gui.R;

public abstract class WizardFragment extends Fragment {
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_TEXT = "text";
    protected static final String KEY_IMAGE = "image";

    /**
     * Subclasses check this through isSelected, to ignore activity results that arrive after the
     * user has left the step.
     */
    private boolean mSelected = false;
    private Listener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.wizard_fragment, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            TextView titleView = view.findViewById(R.id.title);
            // KEY_TITLE must hold a valid string resource. A missing key makes getInt return 0,
            // and getString then throws Resources.NotFoundException.
            String title = AndroidUtil.getResources().getString(arguments.getInt(KEY_TITLE));
            titleView.setText(title);
            titleView.setContentDescription(title);

            TextView content = view.findViewById(R.id.text);
            content.setText(arguments.getString(KEY_TEXT));

            ImageView image = view.findViewById(R.id.image);
            image.setImageResource(arguments.getInt(KEY_IMAGE));
        }

        return view;
    }

    public abstract String getHiveID();

    public abstract boolean shouldBeShown(Context context);

    public abstract boolean onAgree(Context context);

    /**
     * By default cancel returns true. PermissionFragment overrides it to return false and show a
     * clarification dialog instead.
     */
    public boolean onCancel(Context context) {
        return true;
    }

    public boolean requiredPermission() {
        return false;
    }

    public void onSelected() {
        mSelected = true;
    }

    public void onDeselected() {
        mSelected = false;
    }

    public String getNextButtonText(Context context) {
        return context.getString(R.string.next);
    }

    public final boolean isSelected() {
        return mSelected;
    }

    public final Listener getListener() {
        return mListener;
    }

    /**
     * This must be called before any callback that uses getListener, such as dialog buttons or
     * permission results, or those calls get a null listener.
     */
    public final void setListener(@NonNull Listener listener) {
        mListener = listener;
    }

    public String getCancelButtonText(Context context) {
        return null;
    }

    public interface Listener {
        void onFragmentFlowFinished(WizardFragment fragment);

        boolean setNextButtonEnabled(boolean enabled);

        /**
         * forceToSettings is true when PermissionFragment finds that no requested permission would
         * show a rationale any more.
         */
        void showClarificationDialog(WizardFragment fragment, String permissionName, boolean forceToSettings);
    }
}
