/*
 * Calls constructListOfLinks on the LoginViewModel receiver with the given link and list, and
 * returns its result.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository

private suspend fun LoginViewModel.constructListOfLinksRef(info: InitialScreenRepository.LinkInfo, links: List<InitialScreenRepository.LinkInfo>) =
    with(this) { constructListOfLinks(info, links) }
