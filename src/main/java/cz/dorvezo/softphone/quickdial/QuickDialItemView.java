package cz.dorvezo.softphone.quickdial;

import android.content.Context;
import android.util.AttributeSet;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import android.widget.TextView;

import cz.dorvezo.gui.softphone.R;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * One cell of the quick dial grid: photo, name and busy lamp state.
 */
@AndroidEntryPoint
public class QuickDialItemView extends Hilt_QuickDialItemView {

    @Inject
    ThemeRepository mThemeRepository;


    public QuickDialItemView(Context context) {
        super(context);
    }

    public QuickDialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickDialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setName(CharSequence name) {
        TextView view = findViewById(R.id.name);
        if (view != null) {
            view.setText(name);
        }
    }

    public void setBlfStatus(CharSequence status) {
        TextView view = findViewById(R.id.blf_status);
        if (view != null) {
            view.setText(status);
        }
    }
}
