package cz.dorvezo.softphone.contact;

import android.os.Bundle;
import android.view.Menu;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.ContactPicker;
import cz.dorvezo.gui.softphone.databinding.ContactPickerBinding;

import javax.inject.Inject;

/**
 * Picks contacts or addresses and returns them as a {@link ContactPicker.Result}. The route's
 * selection is the starting selection.
 */
public class ContactPickerActivity extends GuiAbstractScreen<ContactPicker> {

    private static final int MENU_DONE = Menu.FIRST;

    private final ThemeRepository mThemeRepository;
    private ContactPickerBinding mBinding;
    private ContactPicker mRoute;

    @Inject
    public ContactPickerActivity(ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    @Override
    protected void onCreate(ContactPicker route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        mRoute = route;
        mBinding = ContactPickerBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mBinding.toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        mBinding.toolbar.getMenu().add(Menu.NONE, MENU_DONE, Menu.NONE, cz.dorvezo.gui.R.string.done);
        mBinding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_DONE) {
                finishWithResult(new ContactPicker.Result(mRoute.getSelection()));
                return true;
            }
            return false;
        });
    }
}
