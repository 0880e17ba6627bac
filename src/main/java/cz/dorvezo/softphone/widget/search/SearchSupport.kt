/*
 * Lets a host that can register activity results supply its SearchClient.
 */
package cz.dorvezo.softphone.widget.search

import androidx.activity.result.ActivityResultCaller

interface SearchSupport: ActivityResultCaller {
    fun getSearchClient(): SearchClient
}
