package cz.dorvezo.softphone.quickdial;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.EditQuickDial;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import javax.inject.Inject;

/**
 * Edits the quick dial entry at the route's index, or creates one, pre-filled from an imported
 * contact address when the route carries one.
 */
public class EditQuickDialActivity extends GuiAbstractScreen<EditQuickDial> {

    private static final int MENU_DONE = Menu.FIRST;

    private final AndroidPreferencesRepository mPreferencesRepository;
    private EditQuickDial mRoute;
    private EditText mNameField;
    private EditText mUriField;

    @Inject
    public EditQuickDialActivity(AndroidPreferencesRepository preferencesRepository) {
        mPreferencesRepository = preferencesRepository;
    }

    @Override
    protected void onCreate(EditQuickDial route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        mRoute = route;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationContentDescription(cz.dorvezo.gui.softphone.R.string.back);
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        toolbar.getMenu().add(Menu.NONE, MENU_DONE, Menu.NONE, cz.dorvezo.gui.R.string.done);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_DONE) {
                save();
                finishWithoutResult();
                return true;
            }
            return false;
        });
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mNameField = new EditText(this);
        mNameField.setHint(cz.dorvezo.gui.softphone.R.string.quickdial_name);
        mNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        root.addView(mNameField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mUriField = new EditText(this);
        mUriField.setHint(cz.dorvezo.gui.softphone.R.string.quickdial_uri);
        mUriField.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mUriField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (savedInstanceState == null) {
            QuickDialItem item = getEditedItem();
            if (item != null) {
                QuickDialContract.Setup setup = QuickDialContract.Setup.getFrom(item);
                mNameField.setText(setup.displayName);
                mUriField.setText(setup.uri);
            } else if (route.getPrefill() != null) {
                mUriField.setText(route.getPrefill().getUri());
            }
        }
    }

    /**
     * The stored entry at the route's index, or null when the route creates one.
     */
    private QuickDialItem getEditedItem() {
        Integer index = mRoute.getItemIndex();
        return index == null ? null : QuickDialUtil.getStorage().getItem(index);
    }

    /**
     * Writes the fields over the edited entry (keeping its image and account) or into a new one,
     * and saves the storage.
     */
    private void save() {
        QuickDialItem item = getEditedItem();
        QuickDialContract.Setup current = item != null ? QuickDialContract.Setup.getFrom(item) : null;
        QuickDialContract.Setup.Builder builder = current != null
                ? current.toBuilder()
                : new QuickDialContract.Setup.Builder().setImported(mRoute.getPrefill() != null);
        // applyTo deletes the entry's image file before it writes the image, so a kept image goes in as a copy.
        if (current != null && current.image != null) builder.setImage(QuickDialContract.Image.createFromImageUri(current.image.getUri()));
        if (item == null) {
            item = new QuickDialItem(MergeableNodeAttributes.gui());
        }
        builder.setDisplayName(mNameField.getText().toString().trim())
                .setUri(mUriField.getText().toString().trim())
                .build()
                .applyTo(item);
        QuickDialStorage storage = QuickDialUtil.getStorage();
        storage.mergeItem(item);
        storage.save();
    }
}
