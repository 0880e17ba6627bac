package cz.dorvezo.android.data.screen.ui
