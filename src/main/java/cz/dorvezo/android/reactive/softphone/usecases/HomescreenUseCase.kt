package cz.dorvezo.android.reactive.softphone.usecases
