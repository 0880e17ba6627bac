/*
 * Screen that edits one group chat field, either the name or the description, taken from the route
 * configuration. It shows the field's current text and returns the trimmed edited text as a field
 * of the same type. onCreate picks the description label, the hint and the toolbar title from the
 * field's concrete type, then registers this screen as the toolbar's menu provider.
 * onMenuItemSelected handles the two exits: home finishes with no result, and done finishes with a
 * result.
 */
package cz.dorvezo.softphone.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.GroupChat.EditGroupInfo;
import cz.dorvezo.android.routes.GroupChat.EditGroupInfo.GroupInfoField;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.util.ViewUtil;

import java.util.Objects;

import javax.inject.Inject;

public class AddEditGroupInfoActivity extends GuiAbstractScreen<EditGroupInfo> implements MenuProvider {
    /**
     * No-argument injectable constructor, which the generated factory calls for each new instance.
     */
    @Inject
    public AddEditGroupInfoActivity() {
    }

    /**
     * The concrete type of this field decides the labels shown in onCreate and the type of the
     * result built on done.
     */
    private GroupInfoField mInfoField;
    private TextInputEditText mInfoView;
    private TextView mInfoDesc;

    @Override
    protected void onCreate(@Nullable EditGroupInfo configuration, @Nullable Bundle savedInstanceState) {
        super.onCreate(configuration, savedInstanceState);
        setContentView(R.layout.edit_group_info);
        // Every later branch tests the concrete type of this field, so it must be set before any
        // of them runs.
        mInfoField = configuration.getInfoField();
        mInfoView = findViewById(R.id.group_info);
        mInfoDesc = findViewById(R.id.info_desc);

        int infoDescId;
        // Only Name gets the name description; any other field type gets the generic edit
        // description.
        if (mInfoField instanceof GroupInfoField.Name) {
            infoDescId = R.string.group_info_name_desc;
        }
        else {
            infoDescId = R.string.group_info_edit_desc;
        }
        mInfoDesc.setText(infoDescId);

        int hintId;
        // This test is the inverse of the one above: only Description gets the description hint,
        // and every other type gets the name hint.
        if (mInfoField instanceof GroupInfoField.Description) {
            hintId = R.string.group_enter_desc;
        }
        else {
            hintId = R.string.group_enter_name;
        }
        mInfoView.setHint(hintId);

        String textView = mInfoField.getContent();
        mInfoView.setText(textView);
        // Moves the cursor to the end of the prefilled text, so typing continues after it; skipped
        // for null or empty content.
        if (! TextUtils.isEmpty(textView)) {
            mInfoView.setSelection(textView.length());
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The done action can appear only when the layout has a toolbar, because the menu is
        // attached to it here.
        if (toolbar != null) {
            toolbar.setTitle(mInfoField instanceof GroupInfoField.Name ?
                    getString(R.string.group_enter_name) : getString(R.string.group_enter_desc));
            // The host is attached before the provider is added, so onCreateMenu inflates into
            // this toolbar.
            getMenuHostDispatcher().attachHost(toolbar);
            getMenuHostDispatcher().addMenuProvider(this);
        }
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // The menu comes from the shared gui R class, not the softphone one; onMenuItemSelected
        // expects it to contain action_done.
        menuInflater.inflate(cz.dorvezo.gui.R.menu.account_menu, menu);
        ViewUtil.API.applyFontToMenu(menu, false);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finishWithoutResult();
        }
        else if (itemId == R.id.action_done) {
            // Surrounding whitespace is dropped, so text made only of spaces becomes an empty
            // string. requireNonNull throws if the view has no text object.
            String newData = Objects.requireNonNull(mInfoView.getText()).toString().trim();
            // The result wraps a new field of the same type as the input; a field that is neither
            // Name nor Description leaves the screen open.
            if (mInfoField instanceof GroupInfoField.Name) {
                finishWithResult(new EditGroupInfo.Result(new GroupInfoField.Name(newData)));
            }
            else if (mInfoField instanceof GroupInfoField.Description) {
                finishWithResult(new EditGroupInfo.Result(new GroupInfoField.Description(newData)));
            }
        }
        // Returns true for every item, including unhandled ones, so no other menu handler receives
        // the selection.
        return true;
    }
}
