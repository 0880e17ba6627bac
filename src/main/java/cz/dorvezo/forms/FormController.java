package cz.dorvezo.forms;

import androidx.fragment.app.FragmentManager;

import cz.dorvezo.forms.storage.Storage;

/**
 * The screen side of a shown form, as seen by its widgets and actions.
 */
public interface FormController
{
    /**
     * Where the form's values are loaded from and saved to.
     */
    Storage getStorage();

    /**
     * Validates the form and writes every value to the storage.
     *
     * @return false when validation failed and nothing was saved
     */
    boolean save();

    /**
     * Reloads every widget from the storage.
     */
    void refresh();

    FragmentManager getFragmentManager();
}
