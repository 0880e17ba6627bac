/*
 * Shows a search bar that forwards user actions to an optional SearchClient and redraws itself
 * from that client's state. mState switches to the current client's state LiveData. It falls back
 * to Disabled when no client is set and drops repeated equal states before updateState applies
 * them. Typed text reaches the client through a 250 ms debounce. State observation starts only
 * after a layout pass, once the view tree has a lifecycle owner.
 */
package cz.dorvezo.softphone.widget.search;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.commons.livedata.FluentLiveData;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.CheatSheet;

import java.util.Objects;

public class SearchView extends FrameLayout implements Observer<SearchClient.SearchState> {
    private final ViewGroup mContainer;
    private final ImageView mClearView;
    private final ImageView mVoiceInputView;
    private EditText mEditText;

    /**
     * Null until setClient is called; held in LiveData so mState can follow a change of client.
     */
    @NonNull
    private final MutableLiveData<SearchClient> mClient;
    @NonNull
    private final LiveData<SearchClient.SearchState> mState;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Inflated without attaching, so the layout root itself gets wrap-content params and is
        // then added as a child of this view.
        mContainer = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.contact_searchview, this, false);
        mContainer.setLayoutParams(params);
        addView(mContainer);

        ImageView backIcon = findViewById(R.id.back_icon);
        mClearView = findViewById(R.id.clear_btn);
        mVoiceInputView = findViewById(R.id.voice_search);
        mEditText = findViewById(R.id.search_input);

        mContainer.setOnClickListener(v -> showInput());
        backIcon.setOnClickListener(v -> onNavigateBack());
        mClearView.setOnClickListener(v -> this.clear());
        mVoiceInputView.setOnClickListener(v -> onVoiceSearchClicked());
        // Set before the text listener, which reads it as soon as the field's text is set.
        mClient = new MutableLiveData<>(null);
        mEditText.addTextChangedListener((TextChangedListener)this::onQueryChanged);

        CheatSheet.setup(this, AndroidUtil.getResources().getString(android.R.string.search_go));
        CheatSheet.setup(mClearView, mClearView.getContentDescription());
        CheatSheet.setup(mVoiceInputView, mVoiceInputView.getContentDescription());

        @ColorInt int color = AndroidUtil.getColor(cz.dorvezo.gui.R.color.contact_detail_number_color);
        DrawableUtil.setDrawableColor(mClearView.getDrawable(), color);
        DrawableUtil.setDrawableColor(mVoiceInputView.getDrawable(), color);
        DrawableUtil.setDrawableColor(backIcon.getDrawable(), color);
        mEditText.setTextColor(color);
        mEditText.setHintTextColor(color);
        mEditText.setSingleLine();

        // A null client maps to a fresh Disabled state, so updateState hides the bar and empties
        // the field until setClient supplies a client.
        mState = FluentLiveData.of(mClient)
            .switchMap(searchClient -> {
                if (searchClient != null) {
                    return searchClient.getState();
                } else {
                    return new MutableLiveData<>(SearchClient.SearchState.Disabled.INSTANCE);
                }
            })
            .distinctUntilChanged()
            .get();

        // The owner is looked up from the view tree, so observing waits for a layout pass, and
        // requireNonNull throws if the tree has no owner. Each later layout pass calls observe
        // again with the same owner and observer.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> mState.observe(Objects.requireNonNull(ViewTreeLifecycleOwner.get(this)), this));
    }

    @Override
    public void onChanged(SearchClient.SearchState searchState) {
        updateState(searchState);
    }

    /**
     * Sends an empty text query to the client; does nothing when no client is set.
     */
    public void startSearch() {
        SearchClient client = getClient();
        if (client != null) {
            client.onTextQuery("");
        }
    }

    @NonNull
    public LiveData<SearchClient.SearchState> getState() {
        return mState;
    }

    public void setClient(@Nullable SearchClient client) {
        mClient.setValue(client);
    }

    @Nullable
    private SearchClient getClient() {
        return mClient.getValue();
    }

    /**
     * Text search shows and enables the bar, writes the query, and shows the clear button only for
     * a non-empty query. Voice search keeps the bar visible but disabled. Idle hides it. Any other
     * state, such as Disabled, also hides it and empties the field.
     */
    private void updateState(SearchClient.SearchState state) {
        if (state.isTextSearch()) {
            SearchClient.SearchState.TextSearch textSearch = (SearchClient.SearchState.TextSearch)state;
            String query = textSearch.getQuery();
            showContainer(true);
            setEnabled(true);
            setQuery(query);
            updateClearIcon(!query.isEmpty());
            showInput();
        } else if (state.isVoiceSearch()) {
            showContainer(true);
            hideInput();
            setEnabled(false);
            updateClearIcon(false);
        } else if (state.isIdle()) {
            showContainer(false);
            hideInput();
            setEnabled(false);
            updateClearIcon(false);
        } else {
            showContainer(false);
            hideInput();
            setEnabled(false);
            updateClearIcon(false);
            // Clearing fires onQueryChanged, which posts nothing unless the client still reports a
            // text-search state.
            clear();
        }
    }

    /**
     * Skips when the field is already focused, so repeated text-search states don't reopen the
     * keyboard.
     */
    private void showInput() {
        if (!mEditText.hasFocus()) {
            mEditText.requestFocusFromTouch();
            InputMethodManager imm = (InputMethodManager)AndroidUtil.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(mEditText, 0);
        }
    }

    private void hideInput() {
        mEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager)AndroidUtil.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Also toggles the container and the text field, so taps on the bar and typing follow its
     * enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mContainer.setEnabled(enabled);
        mEditText.setEnabled(enabled);
    }

    /**
     * Earlier pending queries posted with this view as token are removed before a new one is
     * posted 250 ms ahead. Typing "a" at t=0 and "ab" at t=100 sends only "ab", at t=350. The
     * check reads the client's own state rather than mState, and requireNonNull throws if that
     * state has no value.
     */
    private void onQueryChanged(String query) {
        SearchClient client = getClient();
        if (client != null && Objects.requireNonNull(client.getState().getValue()).isTextSearch()) {
            AndroidUtil.handler.removeCallbacksAndMessages(this);
            AndroidUtil.handler.postAtTime(() -> client.onTextQuery(query), this, SystemClock.uptimeMillis() + 250);
        }
    }

    private void showContainer(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The clear and voice buttons swap places: exactly one of them is visible.
     */
    private void updateClearIcon(boolean shouldShowClearIcon) {
        if (shouldShowClearIcon) {
            mClearView.setVisibility(VISIBLE);
            mVoiceInputView.setVisibility(GONE);
        } else {
            mClearView.setVisibility(GONE);
            mVoiceInputView.setVisibility(VISIBLE);
        }
    }

    private void onVoiceSearchClicked() {
        SearchClient client = getClient();
        if (client != null) {
            client.onVoiceQuery();
        }
    }

    private void onNavigateBack() {
        hideInput();
        SearchClient client = getClient();
        if (client != null) {
            client.onNavigateBack();
        }
    }

    /**
     * Equal text is skipped, since setText would fire onQueryChanged again and move the cursor.
     * New text places the cursor at its end.
     */
    private void setQuery(String query) {
        if (mEditText.getText().toString().equals(query)) {
            return;
        }
        mEditText.setText(query);
        mEditText.setSelection(query.length());
    }

    private void clear() {
        mEditText.setText("");
    }
}
