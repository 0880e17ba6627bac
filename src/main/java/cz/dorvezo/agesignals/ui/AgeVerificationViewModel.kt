package cz.dorvezo.agesignals.ui
