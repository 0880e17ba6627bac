package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.libsoftphone.data.Balance

/**
 * One balance reading of the selected account, as sent by balanceStateFlow; null stands for no
 * balance (no account or the show-balance preference off).
 */
typealias BalanceResult = Balance.Record
