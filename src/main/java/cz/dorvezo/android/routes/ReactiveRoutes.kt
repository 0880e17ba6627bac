package cz.dorvezo.android.routes
