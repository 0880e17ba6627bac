package cz.dorvezo.browser

import android.webkit.WebChromeClient

import cz.dorvezo.util.FileChooser
import cz.dorvezo.util.MIMEUtil

import java.util.function.Consumer

/**
 * A [FileChooserWebViewAdapter] allows a [WebView] to use the [FileChooser] internally, adapting
 * the options and result structure to [WebView] expectations.
 */
object FileChooserWebViewAdapter {

    /**
     * Launches a file chooser dialog using the provided [fileChooser] instance, configured to match
     * the [WebViewFileChooserParams] specified by a [WebView].
     *
     * The adapted result will be passed to the [filePathCallback] when the file selection completes.
     *
     * @param fileChooser The [FileChooser] instance to delegate file selection to.
     * @param filePathCallback A callback to receive the selected files from the [FileChooser].
     * @param fileChooserParams The params emitted by a [WebView] to configure the file chooser.
     */
    @JvmStatic
    fun launchFileChooserForWebView(
        fileChooser: FileChooser,
        filePathCallback: Consumer<FileChooser.Result>,
        fileChooserParams: WebViewFileChooserParams
    ) {
        // Whether the web view wants the user to be able to select multiple files.
        val multiple = fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE

        // State used to know if the web view is allowing the user to select images.
        var allowsImageSelection = false

        // Gather the MIME types to filter on from the web view.
        val filterTypes: MutableList<String> = ArrayList()
        for (acceptType in fileChooserParams.acceptTypes) {
            if (MIMEUtil.isValidMimeType(acceptType)) {
                if (acceptType.contains("image")) {
                    allowsImageSelection = true
                }
                filterTypes.add(acceptType)
            }
        }

        // If the web view didn't specify that we should be looking for a certain mime type, allow any.
        if (filterTypes.isEmpty()) {
            filterTypes.add("*/*")
            allowsImageSelection = true
        }

        // Define the options we will pass to the chooser.
        val options: MutableList<FileChooser.ChooseFileOption> = ArrayList()
        options.add(FileChooser.ChooseFileOption.MimeTypes(filterTypes, multiple))

        // If the web view allows selecting an image, we will offer to take a photo too.
        if (allowsImageSelection) {
            options.add(0, FileChooser.ChooseFileOption.TakePhoto)
        }

        // Create and execute the options for the file chooser.
        val chooseOptions = FileChooser.ChooseFileOptions(
            options,
            fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE,
            fileChooserParams.title?.toString() ?: "Select file"
        )
        fileChooser.chooseFile(chooseOptions, filePathCallback::accept)
    }
}
