/*
 * Lets the user pick a file with the system content picker and shows the chosen file's name under
 * the widget title. The value is the picked content Uri. A value-change listener set in the
 * constructor updates the name label. createView draws the label from the current value and
 * registers the picker, whose result flows through onFileSelected into valueChanged. The MIME
 * filter comes from the type attribute and allows any type when it is absent.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.util.CollectionUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

import java.io.File;

public class FilePickerWidget extends Widget {

    private static final Log LOG = Widget.createLog(FilePickerWidget.class);

    private final String mType;
    private TextView mFilename;
    private ActivityResultLauncher<String> mFilePickerLauncher;

    public static class Attributes extends Widget.Attributes {
        public static final String TYPE = "type";
    }

    public FilePickerWidget(@NonNull Context ctx, Json.Dict dict) {
        super(ctx, dict);
        mType = CollectionUtil.coalesce(dict == null ? null : Types.getString(dict.get(Attributes.TYPE)), "*/*");

        // The listener casts the value to Uri and writes to mFilename, which is assigned in
        // createView.
        bindListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(Object object) {
                showFileName((Uri) object);
            }
        });

    }

    @Override
    protected View createView(GuiAbstractScreen<?> activity) {
        // Without a title no view is built and the picker launcher is not registered.
        if (mTitle == null)
            return null;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = (TextView) createTitleView(activity);
        title.setText(mTitle);

        // Bottom padding is removed so the file name sits directly under the title.
        title.setPadding(title.getPaddingLeft(), title.getPaddingTop(),
                title.getPaddingRight(), 0);
        layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mFilename = ViewUtil.API.createTextView(activity, R.attr.settingsSelectStyle);
        showFileName((Uri) getValue());
        layout.addView(mFilename);

        if (mDescription != null) {
            TextView description = (TextView) createDescriptionView(activity);
            description.setText(mDescription);
            layout.addView(description);
            description.setEnabled(false);
        }

        // The lambda reads mFilePickerLauncher only when clicked, so assigning it on the next line
        // is enough. AndroidX requires registerForActivityResult to run before the activity is
        // started, so createView must be called during screen setup.
        layout.setOnClickListener(( v) -> mFilePickerLauncher.launch(mType));

        mFilePickerLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetContent(), this::onFileSelected);

        return layout;
    }

    /**
     * Shows the file's name, or the no-file string when the file is null.
     */
    public void showFileName(File file) {
        mFilename.setText(file != null ? file.getName() : AndroidUtil.getResources().getString(R.string.no_file));
    }


    public void showFileName(Uri fileUri) {
        // The display name is resolved from the Uri through the content resolver helper; a null
        // Uri shows the no-file string.
        mFilename.setText(fileUri != null ? FileUtil.getFileNameFromUri(AndroidUtil.getContext(), fileUri) : AndroidUtil.getResources().getString(R.string.no_file));
    }


    private void onFileSelected(@Nullable Uri uri) {
        // A null Uri means the picker was closed without a choice, so the current value is kept.
        if (uri == null) {
            return;
        }

        valueChanged(uri);
    }

}
