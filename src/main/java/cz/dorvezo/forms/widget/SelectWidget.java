/*
 * Lets the user pick one option, stored under the widget's key as the option's value text. The
 * constructor parses the options once from the description. The row shows the title of the option
 * whose value matches the current value, or the raw value when none matches. A tap opens a
 * single-choice dialog that lists only the options whose condition currently passes. Picking a
 * different option calls valueChanged, which marks the widget changed and refreshes the row.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.gui.R;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Picks one of a list of options. Each option has a title and a value (and may have a condition
 * that leaves it out). The row shows the title and the chosen option; a tap opens a single-choice
 * dialog.
 */
public class SelectWidget extends KeyedWidget
{
    public static class Attributes extends KeyedWidget.Attributes
    {
        public static final String OPTIONS = "options";
        public static final String OPTION_TITLE = "title";
        public static final String OPTION_VALUE = "value";
        public static final String OPTION_CONDITION = "condition";
    }

    /**
     * Immutable; a null condition means always available.
     */
    protected static final class Option
    {
        final String title;
        final String value;
        final Condition condition;

        Option(String title, String value, Condition condition)
        {
            this.title = title;
            this.value = value;
            this.condition = condition;
        }

        boolean isAvailable()
        {
            // Evaluated each time the chooser opens, so availability follows the state at that
            // moment.
            return condition == null || condition.validate();
        }
    }

    /**
     * Kept in description order and includes options that are not available, so a stored value can
     * still show its title.
     */
    protected final List<Option> mOptions = new ArrayList<>();
    private TextView mSelectedView;

    public SelectWidget(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);

        final Json.Array options = desc != null ? Types.asArray(desc.get(Attributes.OPTIONS)) : null;
        // Missing or non-array options leave the list empty, and the chooser then never opens.
        if (options == null)
            return;

        for (Json option : options) {
            final Json.Dict dict = option.asDict();
            // Entries that are not objects, or that lack a value, are skipped.
            if (dict == null)
                continue;
            final String value = Types.toString(dict.get(Attributes.OPTION_VALUE));
            if (value == null)
                continue;
            final String title = ThemeUtil.findThemeStringByName(this, Types.asString(dict.get(Attributes.OPTION_TITLE)));
            // Without a title the option shows its value.
            mOptions.add(new Option(title != null ? title : value, value,
                    Condition.inflate(this, dict.get(Attributes.OPTION_CONDITION))));
        }
    }

    /**
     * Index of the option holding the value, or -1.
     */
    protected int getItemPositionByValue(Object value)
    {
        // Compared as text, so a value matches an option whose value has the same text; with
        // duplicate values the first option wins.
        final String text = Types.toString(value);
        for (int i = 0; i < mOptions.size(); i++) {
            if (Objects.equals(mOptions.get(i).value, text))
                return i;
        }
        return -1;
    }

    @Override
    protected void valueChanged(Object value)
    {
        super.valueChanged(value);
        // showSelected reads getValue, so it runs after the superclass has handled the new value.
        showSelected();
    }

    private void showSelected()
    {
        // Before createView there is no row to update.
        if (mSelectedView == null)
            return;
        final int position = getItemPositionByValue(getValue());
        // A value matching no option shows as raw text; null shows as empty.
        mSelectedView.setText(position >= 0 ? mOptions.get(position).title : Types.toString(getValue(), ""));
    }

    @Override
    protected View createView(GuiAbstractScreen<?> screen)
    {
        final LinearLayout parent = createParentLayout(screen);
        final int padding = AndroidUtil.getDimension(R.dimen.parent_layout_top_padding);
        parent.setPadding(parent.getPaddingLeft(), padding, parent.getPaddingRight(), padding);

        final View title = createTitleView(screen);
        if (title != null)
            parent.addView(title);
        mSelectedView = ViewUtil.API.createTextView(screen, R.attr.settingsSelectStyle);
        parent.addView(mSelectedView);
        final View description = createDescriptionView(screen);
        if (description != null)
            parent.addView(description);
        // Shows any value loaded before the view existed.
        showSelected();

        // The chooser opens on tap only when no action is set.
        if (mAction == null)
            parent.setOnClickListener(v -> showChooser(screen));
        return parent;
    }

    private void showChooser(Context context)
    {
        final List<Option> available = new ArrayList<>();
        for (Option option : mOptions) {
            if (option.isAvailable())
                available.add(option);
        }
        // With no available options, a tap does nothing.
        if (available.isEmpty())
            return;

        final String current = Types.toString(getValue());
        final CharSequence[] titles = new CharSequence[available.size()];
        // Stays -1 when the current value matches no available option, and the dialog then opens
        // with nothing checked.
        int checked = -1;
        for (int i = 0; i < available.size(); i++) {
            titles[i] = available.get(i).title;
            // Unlike getItemPositionByValue, a later duplicate value wins here.
            if (Objects.equals(available.get(i).value, current))
                checked = i;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (mTitle != null)
            builder.setTitle(mTitle);
        builder.setSingleChoiceItems(titles, checked, (dialog, which) -> {
            dialog.dismiss();
            // which indexes the filtered list, not mOptions; the dialog closes as soon as an item
            // is picked.
            final String value = available.get(which).value;
            // Picking the option that is already chosen leaves the widget unchanged, so nothing is
            // saved for it.
            if (!Objects.equals(value, Types.toString(getValue())))
                valueChanged(value);
        });
        // Cancel closes the dialog without changing the value.
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
    }
}
