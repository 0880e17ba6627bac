package cz.dorvezo.softphone.voicemail
