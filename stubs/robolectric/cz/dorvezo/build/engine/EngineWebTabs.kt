package cz.dorvezo.build.engine

/**
 * Engine stand-in (the store behind ShadowNativeJavaScriptSnippetService): the scripts the engine injects into web
 * tab pages, kept by tab kind (NativeJavaScriptSnippetService.TabKind value) and URL prefix. A script set with a null
 * body stands for one the engine fails to prepare (an injection error with [failureTitle]).
 */
object EngineWebTabs {
    private class Snippet(val urlPrefix: String, val script: String?, val failureTitle: String)

    private val snippets = HashMap<Int, MutableList<Snippet>>()

    @Synchronized fun setSnippet(tabKind: Int, urlPrefix: String, script: String?, failureTitle: String = "") {
        val list = snippets.getOrPut(tabKind) { ArrayList() }
        list.removeAll { it.urlPrefix == urlPrefix }
        list += Snippet(urlPrefix, script, failureTitle)
    }

    /** The snippet for [url] in [tabKind] (the longest matching prefix): (script or null, failure title), or null. */
    @Synchronized fun snippetFor(url: String, tabKind: Int): Pair<String?, String>? =
        snippets[tabKind]?.filter { url.startsWith(it.urlPrefix) }?.maxByOrNull { it.urlPrefix.length }
            ?.let { it.script to it.failureTitle }
}
