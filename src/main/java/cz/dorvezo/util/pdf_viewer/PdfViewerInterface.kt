package cz.dorvezo.util.pdf_viewer

/**
 * Shows a PDF document in place of a page.
 */
interface PdfViewerInterface {
    fun setListener(listener: PdfViewer.OnPdfRenderListener?)

    /**
     * Loads the document from an http(s), content or file URL and shows it once rendered.
     */
    fun loadPdf(url: String)

    /**
     * Stops any rendering in progress and frees the document.
     */
    fun release()
}
