package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private suspend fun CoroutineScope.runResendSMSCountDown(
    countDown: PhoneCodeConfirmViewModel.ResendSMSCountDown,
) {
    // The first update lands one second after start, not immediately.
    delay(1_000)
    // Publish the remaining seconds once a second until the period runs out or the scope is cancelled
    while (true) {
        // Example: period 30, elapsed 12 gives 18. Once elapsed passes the period, the value goes
        // negative.
        val timeLeft = countDown.retryPeriod.value - (countDown.currentTime - countDown.timeStarted).toInt()
        countDown.timeLeft.value = timeLeft
        // The final zero or negative value is published before the loop stops.
        if (timeLeft <= 0 || !isActive) {
            return
        }
        delay(1_000)
    }
}
