package cz.dorvezo.util.pdf_viewer

import android.view.View
import cz.dorvezo.gui.R
import cz.dorvezo.widget.DorvezoWebView

/**
 * Shows PDF documents opened in a web view inside that web view, with the screen's progress bar
 * visible while a document renders.
 */
class PdfControlHandler {

    fun initializePdfViewControls(rootView: View, webView: DorvezoWebView) {
        val progressBar: View? = rootView.findViewById(R.id.progress_bar)
        webView.setOnPdfRenderListener(object : PdfViewer.OnPdfRenderListener {
            override fun onPdfRenderStarted() {
                progressBar?.visibility = View.VISIBLE
            }

            override fun onPdfRendered(pageCount: Int) {
                progressBar?.visibility = View.GONE
            }

            override fun onPdfRenderFailed(error: Throwable) {
                progressBar?.visibility = View.GONE
            }
        })
    }
}
