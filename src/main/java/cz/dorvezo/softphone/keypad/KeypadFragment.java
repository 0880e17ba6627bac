/*
 * Runs the dialer tab around mNumber, which the text field keeps current through its watcher and
 * which keypad buttons, delete, suggestion picks and smart links change through setNumber. Writing
 * the field fires the watcher, so onNumberChanged runs either way. It toggles the delete button
 * and refreshes the T9 suggestions. The call button feeds its touches to a gesture detector that
 * picks the dial action set; nothing is dialled for an empty number. The number is kept in the
 * home fragment state bundle and shown again when the view is made.
 */
package cz.dorvezo.softphone.keypad;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.FragmentKeypadBinding;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.KeypadButton;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Dialer tab: a number field with delete and call buttons, and T9 contact suggestions for the
 * typed digits.
 */
@AndroidEntryPoint
public class KeypadFragment extends Hilt_KeypadFragment {

    /**
     * Bundle key under which the typed number survives in the home fragment state.
     */
    private static final String STATE_NUMBER = "cz.dorvezo.softphone.keypad.KeypadFragment.NUMBER";

    @Inject
    ThemeRepository mThemeRepository;

    private FragmentKeypadBinding mBinding;
    private EditText mNumberField;
    /**
     * Starts empty, and setNumber turns null into an empty string, so appending and the substring
     * in deleteLastDigit always work on a string.
     */
    private String mNumber = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentKeypadBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The number view may be a container, so the first EditText found in it is used; without
        // one, only the buttons change mNumber.
        mNumberField = findEditText(mBinding.number);
        if (mNumberField != null) {
            // Set before the watcher is added, so this does not run onNumberChanged; the call at
            // the end of this method does that once the suggestions listener exists.
            mNumberField.setText(mNumber);
            mNumberField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onNumberChanged(s.toString());
                }
            });
        }
        mBinding.delete.setOnClickListener(v -> deleteLastDigit());
        // A long press clears the whole number; returning true keeps the press from also counting
        // as a click.
        mBinding.delete.setOnLongClickListener(v -> {
            setNumber("");
            return true;
        });
        setDigitsOnClickListener(mBinding.getRoot());
        // One tap, a double tap and a long press on the call button each dial with their own
        // configured action set.
        final GestureDetector callGestures = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                // Returning true from onDown lets the detector follow the rest of the gesture;
                // otherwise no tap, double tap or long press would be reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                // A confirmed single tap fires only once the double-tap wait has passed, so a
                // double tap does not also dial the single-tap set.
                call(DialActionSet.dialActionSetForSingleTap());
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                call(DialActionSet.dialActionSetForDoubleTap());
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                call(DialActionSet.dialActionSetForLongPress());
            }
        });
        // The call button has no click listener; every touch goes to the detector, whose callbacks
        // do the dialling.
        mBinding.call.setOnTouchListener((v, event) -> callGestures.onTouchEvent(event));
        final T9ContactsControl t9 = getT9ContactsControl();
        if (t9 != null) {
            // A picked suggestion replaces the whole number.
            t9.setListener(this::setNumber);
        }
        // Brings the delete button and the suggestions in line with a number that was restored or
        // set before the view existed.
        onNumberChanged(mNumber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once cleared, setNumber and onNumberChanged only update mNumber until the view is made
        // again.
        mNumberField = null;
        mBinding = null;
    }

    /**
     * Replaces the typed number, e.g. with a number picked from the suggestions.
     */
    public void setNumber(String number) {
        mNumber = number != null ? number : "";
        if (mNumberField != null) {
            mNumberField.setText(mNumber);
            // The cursor goes to the end so further typing appends; setText has already run the
            // watcher.
            mNumberField.setSelection(mNumber.length());
        } else {
            // With no field there is no watcher, so the change is passed on directly.
            onNumberChanged(mNumber);
        }
    }

    public String getNumber() {
        return mNumber;
    }

    private void deleteLastDigit() {
        if (!mNumber.isEmpty()) {
            // For example, "123" becomes "12"; an empty number is left as it is.
            setNumber(mNumber.substring(0, mNumber.length() - 1));
        }
    }

    private void onNumberChanged(String number) {
        mNumber = number;
        // Before the view exists or after it is gone, only the number is stored.
        if (mBinding == null) {
            return;
        }
        mBinding.delete.setVisibility(TextUtils.isEmpty(number) ? View.INVISIBLE : View.VISIBLE);
        final T9ContactsControl t9 = getT9ContactsControl();
        if (t9 != null) {
            // The list is removed from the layout (GONE), not just hidden, when the query has
            // nothing to suggest.
            boolean hasSuggestions = t9.refreshQuery(number);
            t9.setVisibility(hasSuggestions ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The suggestions list of this tab's layout, else the one the home screen shows over the
     * pager.
     */
    @Nullable
    private T9ContactsControl getT9ContactsControl() {
        if (mBinding != null && mBinding.t9ContactsControl != null) {
            return mBinding.t9ContactsControl;
        }
        // Falls back to the view with that id on the home screen, or null when there is no screen.
        return getScreen() != null ? getScreen().findViewById(R.id.t9_contacts_control) : null;
    }

    /**
     * Each keypad button appends the key named by its tag to the number.
     */
    private void setDigitsOnClickListener(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Untagged keypad buttons get no listener; other containers are searched all the way
            // down.
            if (child instanceof KeypadButton && child.getTag() != null) {
                // The tag is appended as text: a button tagged "5" turns "12" into "125".
                child.setOnClickListener(v -> setNumber(mNumber + v.getTag()));
            } else if (child instanceof ViewGroup) {
                setDigitsOnClickListener((ViewGroup) child);
            }
        }
    }

    private void call(DialActionSet dialActionSet) {
        // Nothing is dialled for an empty number, whichever gesture or smart link asked.
        if (TextUtils.isEmpty(mNumber)) {
            return;
        }
        Utils.performCallAction(mNumber, dialActionSet, "keypad", null);
    }

    /**
     * A smart link's keypad options: the input goes into the number (appended or replacing it), then the named
     * button is pressed as on the keypad. The keypad has no voicemail path, so VoiceMail does nothing.
     */
    @Override
    public void onNavigateSmartLink(@NonNull TabNavigation navigateAction) {
        // Navigation to other tabs carries other options and is ignored here.
        if (!(navigateAction.get_options() instanceof TabNavigation.KeypadOptions)) {
            return;
        }
        final TabNavigation.KeypadOptions options = (TabNavigation.KeypadOptions) navigateAction.get_options();
        final TabNavigation.KeypadOptions.KeypadInput input = options.get_input();
        if (input != null) {
            // Append adds to the current number and any other mode replaces it: with "12" and text
            // "34", Append gives "1234", otherwise "34".
            setNumber(input.get_mode() == TabNavigation.KeypadOptions.InputMode.Append ? mNumber + input.get_text() : input.get_text());
        }
        // The button is pressed after the input is applied, so Call dials the new number and
        // Backspace removes its last digit.
        if (options.get_pressButton() == TabNavigation.KeypadOptions.KeypadButton.Backspace) {
            deleteLastDigit();
        } else if (options.get_pressButton() == TabNavigation.KeypadOptions.KeypadButton.Call) {
            call(DialActionSet.dialActionSetForSingleTap());
        } else if (options.get_pressButton() == TabNavigation.KeypadOptions.KeypadButton.GSM) {
            call(DialActionSet.dialActionSetForDialAction(DialAction.GSM_CALL));
        }
    }

    @Override
    public void onSaveHomeFragmentState(@NonNull Bundle outState) {
        super.onSaveHomeFragmentState(outState);
        outState.putString(STATE_NUMBER, mNumber);
    }

    @Override
    public void onRestoreHomeFragmentState(@NonNull Bundle savedState) {
        super.onRestoreHomeFragmentState(savedState);
        // Only mNumber is set here; the field and suggestions take it from onViewCreated when the
        // view is made.
        mNumber = savedState.getString(STATE_NUMBER, "");
    }

    @Nullable
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
