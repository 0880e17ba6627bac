package cz.dorvezo.softphone.content
