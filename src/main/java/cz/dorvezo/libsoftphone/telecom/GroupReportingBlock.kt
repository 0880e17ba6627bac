package cz.dorvezo.libsoftphone.telecom

/**
 * Run by a routing strategy once a call is added, with the call's control scope; the block wires
 * the reported group to that scope.
 */
typealias GroupReportingBlock = (CallControlScope) -> Unit
