package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.Inflater;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.action.Action;
import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A visible element of a form.
 * <p>
 * A widget has an optional title and description (theme string names or literal text), an
 * optional condition that shows or hides it, and an optional action run when its view is tapped.
 * It holds a value; {@link #valueChanged} stores a new one and tells every
 * {@link OnValueChangedListener}. The view is made once by {@link #createView} for the screen
 * that first asks {@link #getView} and is kept for the widget's life.
 */
public abstract class Widget extends Item
{
    public static class Attributes extends Item.Attributes
    {
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String CONDITION = "condition";
        public static final String ACTION = "action";
    }

    /**
     * Receives each new value of a widget (or of an action that reports values).
     */
    public interface OnValueChangedListener extends Item.Listener
    {
        void onValueChanged(Object value);
    }

    private static final Inflater<Widget> INFLATER = new Inflater<>(Widget.class);

    protected String mTitle;
    protected String mDescription;
    protected Action mAction;
    protected FormController mFormController;

    private final Condition mCondition;
    private final CopyOnWriteArrayList<OnValueChangedListener> mValueListeners = new CopyOnWriteArrayList<>();
    private final Condition.OnConditionChangedListener mConditionListener = this::onConditionChanged;
    private boolean mAutoBindAction = true;
    private Object mValue;
    private View mView;
    private GuiAbstractScreen<?> mScreen;

    protected Widget(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);

        if (desc != null) {
            mTitle = ThemeUtil.findThemeStringByName(this, Types.asString(desc.get(Attributes.TITLE)));
            mDescription = ThemeUtil.findThemeStringByName(this, Types.asString(desc.get(Attributes.DESCRIPTION)));
            mCondition = Condition.inflate(this, desc.get(Attributes.CONDITION));
            mAction = Action.inflate(this, desc.get(Attributes.ACTION));
        } else {
            mCondition = null;
        }

        if (mCondition != null)
            mCondition.bindListener(mConditionListener);
    }

    /**
     * Null when the description is missing or names no widget.
     */
    @Nullable
    public static Widget inflate(Context context, @Nullable Json json)
    {
        return (Widget) Item.inflate(context, json, INFLATER);
    }

    // region view

    /**
     * Builds the widget's view; null when the widget shows nothing.
     */
    @Nullable
    protected abstract View createView(GuiAbstractScreen<?> screen);

    /**
     * The widget's view, made on the first call with a screen. With a null screen only an already
     * made view is returned.
     */
    @Nullable
    public View getView(@Nullable GuiAbstractScreen<?> screen)
    {
        if (mView == null && screen != null) {
            mScreen = screen;
            mView = createView(screen);
            if (mView != null) {
                mView.setTag(R.id.forms_widget, this);
                if (mAction != null && mAutoBindAction)
                    mView.setOnClickListener(mAction);
                onConditionChanged(isCondition());
            }
        }
        return mView;
    }

    public boolean viewCreated()
    {
        return mView != null;
    }

    /**
     * Shows or hides the view (hidden views take no room).
     */
    protected void showView(boolean show)
    {
        if (mView != null)
            mView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the view's taps run the widget's action (true unless the widget routes the action
     * elsewhere).
     */
    protected void setAutoBindAction(boolean autoBindAction)
    {
        mAutoBindAction = autoBindAction;
    }

    /**
     * Re-applies the state shown by the view (after the world outside the form changed).
     */
    public void refreshWidget()
    {
        showView(isCondition());
    }

    /**
     * The launcher of the screen showing this widget; null before its view is made.
     */
    @Nullable
    protected PermissionRequestLauncher getPermissionRequestLauncher()
    {
        return mScreen != null ? mScreen.getPermissionRequestLauncher() : null;
    }

    protected LinearLayout createParentLayout(Context context)
    {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final int padding = AndroidUtil.getDimension(R.dimen.main_content_lr_padding);
        layout.setPadding(padding, 0, padding, 0);
        return layout;
    }

    /**
     * The title text; null without a title.
     */
    @Nullable
    protected View createTitleView(Context context)
    {
        if (mTitle == null)
            return null;
        final TextView title = ViewUtil.API.createTextView(context, R.attr.settingsTitleTextStyle);
        title.setId(View.generateViewId());
        title.setText(mTitle);
        ViewUtil.API.setTextAlignment(title);
        return title;
    }

    /**
     * The description text; null without a description.
     */
    @Nullable
    protected View createDescriptionView(Context context)
    {
        if (mDescription == null)
            return null;
        final TextView description = ViewUtil.API.createTextView(context, R.attr.settingsSelectStyle);
        description.setId(View.generateViewId());
        description.setText(mDescription);
        ViewUtil.API.setTextAlignment(description);
        return description;
    }

    /**
     * Title above description; null when the widget has neither.
     */
    @Nullable
    protected View createHeaderView(Context context)
    {
        final View title = createTitleView(context);
        final View description = createDescriptionView(context);
        if (title == null && description == null)
            return null;

        final LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        if (title != null)
            header.addView(title);
        if (description != null)
            header.addView(description);
        return header;
    }

    protected View createSeparatorView()
    {
        final View separator = new View(this, null, R.attr.settingsDividerStyle);
        separator.setLayoutParams(new LinearLayout.LayoutParams(0, AndroidUtil.getDimension(R.dimen.divider_height), 1f));
        return separator;
    }

    // endregion

    // region condition

    @Nullable
    public Condition getCondition()
    {
        return mCondition;
    }

    /**
     * Whether the widget's condition holds (true without a condition).
     */
    public boolean isCondition()
    {
        return mCondition == null || mCondition.validate();
    }

    protected void onConditionChanged(boolean conditionState)
    {
        showView(conditionState);
    }

    // endregion

    // region value

    public Object getValue()
    {
        return mValue;
    }

    /**
     * Stores the new value and tells every value listener.
     */
    protected void valueChanged(Object value)
    {
        mValue = value;
        for (OnValueChangedListener listener : mValueListeners)
            listener.onValueChanged(value);
    }

    @Override
    public void bindListener(Item.Listener listener)
    {
        if (listener instanceof OnValueChangedListener && !mValueListeners.contains(listener))
            mValueListeners.add((OnValueChangedListener) listener);
    }

    @Override
    public void unbindListener(Item.Listener listener)
    {
        if (listener instanceof OnValueChangedListener)
            mValueListeners.remove(listener);
    }

    // endregion

    // region storage and form

    @Override
    public void load(Storage storage)
    {
        if (mCondition != null)
            mCondition.load(storage);
        if (mAction != null)
            mAction.load(storage);
        showView(isCondition());
    }

    /**
     * Writes the widget's value to the storage; widgets without a stored value write nothing.
     */
    public void save(Storage storage)
    {
    }

    /**
     * Whether the widget's value may be saved.
     */
    public boolean validate(Storage storage)
    {
        return true;
    }

    public void setFormController(FormController formController)
    {
        mFormController = formController;
        if (mAction != null)
            mAction.setController(formController);
    }

    @Override
    public void collectListeners(Set<Item.BindingListener> listeners)
    {
        if (mCondition != null)
            mCondition.collectListeners(listeners);
    }

    @Override
    public void bindListeners(Set<Item.BindingListener> listeners)
    {
        super.bindListeners(listeners);
        if (mAction != null)
            mAction.bindListeners(listeners);
    }

    @Nullable
    public String getTitle()
    {
        return mTitle;
    }

    // endregion
}
