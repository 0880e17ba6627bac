package cz.dorvezo.softphone.quickdial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Quick dial tab.
 */
@AndroidEntryPoint
public class QuickDialFragment extends Hilt_QuickDialFragment {

    @Inject
    ThemeRepository mThemeRepository;
    @Inject
    AndroidPreferencesRepository mPreferencesRepository;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
