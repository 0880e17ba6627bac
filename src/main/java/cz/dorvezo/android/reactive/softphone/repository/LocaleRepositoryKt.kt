package cz.dorvezo.android.reactive.softphone.repository
