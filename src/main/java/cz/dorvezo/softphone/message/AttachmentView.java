/*
 * Displays a message's attachments either as a grid of graphic thumbnails or as a single document
 * view. It adds a shared circular progress bar, a download overlay and an upload error label.
 * showAttachment binds a MessageEvent: it may request auto-download through the listener, sets the
 * download and error state from attachment statuses, chooses the document or graphic layout, and
 * then sizes and positions the overlay and progress bar. While the view is attached to a window,
 * it observes the MessageHandler's progress and loading data and keeps only updates for the bound
 * event. The listener must be set before showAttachment for auto-download requests to be sent.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.softphone.message.handler.ContentLoadingInfo;
import cz.dorvezo.softphone.message.handler.ContentProgressInfo;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.startup.Embryo;

import java.util.ArrayList;
import java.util.List;

public class AttachmentView extends RelativeLayout {
  public GraphicAttachment mGraphicAttachment;
  public DocumentAttachmentView mDocumentAttachmentView;
  private final ProgressBar mCommonProgressBar;
  /**
   * Static, so it is resolved once for every instance when the class initializes.
   */
  private static final int PROGRESS_SIZE = AndroidUtil.getDimension(R.dimen.attachment_progress_size);
  private final View mDownloadOverlayView;
  private final ImageView mDownloadView;
  private final TextView mUploadErrorView;

  /**
   * Null until the first showAttachment; until then both observers ignore every update.
   */
  private MessageEvent mMessageEvent;
  private ProgressTextView.OnDownloadStartListener mOnDownloadStartListener;
  private final MessageHandler mMessageHandler;

  /**
   * These are held in fields so removeObserver gets the same instances that observeForever
   * registered.
   */
  private final Observer<ContentProgressInfo> progressObserver = this::updateContentProgress;
  private final Observer<ContentLoadingInfo> loadingObserver = this::updateProgressVisibility;

  public AttachmentView(@NonNull Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    LayoutInflater.from(context).inflate(R.layout.attachment_view, this);
    mGraphicAttachment = findViewById(R.id.graphic_attachment);
    mDocumentAttachmentView = findViewById(R.id.document_attachment);
    mCommonProgressBar = findViewById(R.id.circular_progress_bar);
    mDownloadOverlayView = findViewById(R.id.download_overlay);
    mDownloadView = findViewById(R.id.download_icon);
    mUploadErrorView = findViewById(R.id.upload_error);

    mMessageHandler = Embryo.getService(MessageHandler.class);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // observeForever ignores lifecycles, so the matching removal in onDetachedFromWindow is the
    // only thing that stops updates to this view.
    mMessageHandler.getContentProgress().observeForever(progressObserver);
    mMessageHandler.getContentLoading().observeForever(loadingObserver);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mMessageHandler.getContentProgress().removeObserver(progressObserver);
    mMessageHandler.getContentLoading().removeObserver(loadingObserver);
  }

  public void showAttachment(MessageEvent messageEvent, int startRadius) {
    mMessageEvent = messageEvent;
    // Direction 1 is treated as outgoing; the flag is passed only to the document view.
    final boolean isOutgoingEvent = messageEvent.getDirection() == 1;
    RelativeLayout.LayoutParams relativeLayoutParams = (LayoutParams) mCommonProgressBar.getLayoutParams();

    // The progress bar's rule and size are reset first, because an earlier document binding of
    // this view may have centered and enlarged it.
    relativeLayoutParams.removeRule(CENTER_HORIZONTAL);
    int size = PROGRESS_SIZE;
    int topMargin = 0;
    int startMargin = 0;
    relativeLayoutParams.width = size;
    relativeLayoutParams.height = size;
    boolean docAttachment = false;

    mGraphicAttachment.setVisibility(VISIBLE);
    mDocumentAttachmentView.setVisibility(GONE);

    // Hide upload error before any layout and behavior change.
    mUploadErrorView.setVisibility(GONE);

    // The download request is made before the state display is updated. The display then shows the
    // download button only for pending attachments that may not be auto-downloaded.
    if (canAutoDownloadContent(messageEvent)) {
      requestAutoDownloadContent(messageEvent);
    }
    updateContentStateDisplay(messageEvent);

    // Check mime type of the attachment.
    EventAttachment attachment = messageEvent.getAttachmentAt(0);
    int attachmentsCount = messageEvent.getAttachmentCount();
    String contentType = attachment.getContentType();
    boolean invalidContentType = contentType == null;
    // Only the first attachment's type is checked: a message with at most one attachment whose
    // content type is missing or not an image or video becomes a document. Any message with
    // several attachments stays graphic.
    if (attachmentsCount <= 1 && (invalidContentType || (!attachment.isImage() && !attachment.isVideo()))) {
      docAttachment = true;
    }

    if (messageEvent.getAttachmentCount() == 1 && docAttachment) {
      mGraphicAttachment.setVisibility(GONE);
      mDocumentAttachmentView.setVisibility(VISIBLE);
      mDocumentAttachmentView.showAttachment(attachment, isOutgoingEvent, startRadius);
      // The bar becomes twice the document extension size and is centered horizontally. The top
      // margin of 1 is positive, so it is applied below.
      size = AndroidUtil.getDimension(R.dimen.attachment_doc_ext_size) * 2;
      relativeLayoutParams.height = size;
      relativeLayoutParams.width = size;
      relativeLayoutParams.addRule(CENTER_HORIZONTAL);
      topMargin = 1;
    }

    // The graphic view is bound in both cases, even when the document layout has hidden it.
    mGraphicAttachment.showAttachment(messageEvent);

    if (!docAttachment) {
      // Sizes the overlay to the tile grid, then centers the progress bar in it. With margin 4,
      // thumb 100 and bar 40: one attachment gives 108 by 108. Two attachments give 212 wide by
      // 108 high, start margin 86 and top margin (100+12-40)/2 = 36. Three or more give 212 by
      // 212.
      int width = (AttachmentConstant.ATTACHMENT_MARGIN * (attachmentsCount > 1 ? 3 : 2)) +
          (AttachmentConstant.THUMB_SIZE * (attachmentsCount > 1 ? 2 : 1));
      int height = (AttachmentConstant.ATTACHMENT_MARGIN * (attachmentsCount > 2 ? 3 : 2)) +
          (AttachmentConstant.THUMB_SIZE * (attachmentsCount > 2 ? 2 : 1));

      topMargin = ((AttachmentConstant.THUMB_SIZE * (attachmentsCount > 2 ? 2 : 1)) +
          (AttachmentConstant.ATTACHMENT_MARGIN * (attachmentsCount > 1 ? 3 : 2)) - size) / 2;
      startMargin = (width - size) / 2;
      adjustDimensions(width, height, true);
    }
    else {
      // Audio attachments are offset by the padding, other documents by the margin.
      int docAttachDimension;
      // Audio documents offset the overlay by the padding; all other documents use the margin.
      if (MediaUtils.isSupportedAudioFile(contentType)) {
        docAttachDimension = AndroidUtil.getDimension(R.dimen.attach_doc_padding);
      }
      else {
        docAttachDimension = AndroidUtil.getDimension(R.dimen.attach_doc_margin);
      }
      addTopMargin(docAttachDimension);
    }

    // A zero margin is not written, so the value already in the layout params stays in place.
    if (topMargin > 0) {
      relativeLayoutParams.topMargin = topMargin;
    }

    if (startMargin > 0) {
      relativeLayoutParams.setMarginStart(startMargin);
    }

    mCommonProgressBar.setLayoutParams(relativeLayoutParams);
  }

  private void addTopMargin(int margin) {
    LayoutParams relativeLayoutParams = (LayoutParams) mDownloadOverlayView.getLayoutParams();
    relativeLayoutParams.topMargin = margin;
    mDownloadOverlayView.setLayoutParams(relativeLayoutParams);
  }

  private void adjustDimensions(int size, boolean updateHeight) {
    adjustDimensions(size, size, updateHeight);
  }

  private void adjustDimensions(int width, int height, boolean updateHeight) {
    mDownloadOverlayView.getLayoutParams().width = width;
    if (updateHeight) {
      mDownloadOverlayView.getLayoutParams().height = height;
    }
  }

  /**
   * A non-positive width skips resizing the overlay but is still passed on to the document view.
   */
  public void adjustDocViewDimensions(int width) {
    if (width > 0) {
      adjustDimensions(width, false);
    }
    mDocumentAttachmentView.adjustDocViewDimensions(width);
  }

  /**
   * True as soon as any attachment is both pending and allowed to download automatically; the true
   * argument asks for the automatic case.
   */
  private boolean canAutoDownloadContent(MessageEvent messageEvent) {
    for (int i = 0; i < messageEvent.getAttachmentCount(); i++) {
      EventAttachment attachment = messageEvent.getAttachmentAt(i);
      if (autoDownloadContentPending(attachment) && canAutoDownloadContent(messageEvent, attachment)) {
        return true;
      }
    }
    return false;
  }

  private boolean canAutoDownloadContent(MessageEvent messageEvent, EventAttachment attachment) {
    return Instance.Events.canDownloadContent(messageEvent, attachment.getId(), true);
  }

  private boolean autoDownloadContentPending(EventAttachment attachment) {
    // Pending means there is no local content yet and the status is 0.
    return attachment.getContent() == null && attachment.getStatus() == 0;
  }

  /**
   * Clears the error and the download overlay first, then each attachment may turn them on again.
   * A later error attachment replaces the text set by an earlier one. Status 6 shows an error.
   * Status 7 shows the download button. Status 9 shows the button when the content length is 0,
   * and an error otherwise. Status 0 shows the button only for pending attachments that cannot be
   * auto-downloaded.
   */
  private void updateContentStateDisplay(MessageEvent messageEvent) {
    mUploadErrorView.setVisibility(GONE);
    showDownloadView(false);
    for (int pos = 0; pos < messageEvent.getAttachmentCount(); pos++) {
      EventAttachment attachment = messageEvent.getAttachmentAt(pos);
      switch (attachment.getStatus()) {
        case 0:
          if (autoDownloadContentPending(attachment) && !canAutoDownloadContent(messageEvent, attachment)) {
            showDownloadView(true);
          }
          break;
        case 6:
          showUploadError(attachment);
          break;
        case 7:
          showDownloadView(true);
          break;
        case 9:
          if (attachment.getContentLength() == 0) {
            showDownloadView(true);
          }
          else {
            showUploadError(attachment);
          }
          break;
      }
    }
  }

  /**
   * Collects every pending attachment, including ones whose own auto-download check failed. These
   * are sent with the automatic flag set. Nothing is sent when there is no listener or when the
   * list is empty.
   */
  private void requestAutoDownloadContent(MessageEvent messageEvent) {
    List<Long> attachmentIds = new ArrayList<>();

    for (int i = 0; i < messageEvent.getAttachmentCount(); i++) {
      EventAttachment attachment = messageEvent.getAttachmentAt(i);
      if (attachment.getContent() == null && attachment.getStatus() == 0) {
        attachmentIds.add(attachment.getId());
      }
    }

    if (mOnDownloadStartListener != null && !attachmentIds.isEmpty()) {
      mOnDownloadStartListener.onDownloadRequested(messageEvent.getEventId(), attachmentIds, true);
    }
  }

  private void onDownloadClicked(MessageEvent messageEvent) {
    if (mOnDownloadStartListener != null) {
      // A manual click sends a null id list with the automatic flag cleared.
      mOnDownloadStartListener.onDownloadRequested(messageEvent.getEventId(), null, false);
    }
  }

  private void showDownloadView(boolean visible) {
    mDownloadOverlayView.setVisibility(visible ? VISIBLE : GONE);
    // The click handler reads mMessageEvent at click time, so it always acts on the event bound
    // most recently; hiding the overlay also removes the handler.
    mDownloadView.setOnClickListener(visible ? v -> onDownloadClicked(mMessageEvent) : null);
  }

  private void updateContentProgress(@NonNull ContentProgressInfo update) {
    if (mMessageEvent == null) {
      return;
    }

    // Updates for other events return null here and are ignored.
    ContentProgressInfo.ContentProgress contentProgress = update.getContentProgress(mMessageEvent.getEventId());
    if (contentProgress != null) {
      mCommonProgressBar.setProgress(contentProgress.getGeneralProgress());

      // Per-attachment progress is forwarded for at most the first four attachments, at positions
      // 1 to 4.
      for (int counter = 0; counter < mMessageEvent.getAttachmentCount() && counter != 4; counter++) {
        // The counter reaches at most 3, so tile positions 1 to 4 are updated; attachments without
        // an entry in the progress map leave their tile unchanged.
        AttachmentProgressInfo attachmentInfo = contentProgress.getAttachmentsProgress().get(mMessageEvent.getAttachmentAt(counter).getId());

        if (attachmentInfo != null) {
          mGraphicAttachment.setProgress(counter + 1, attachmentInfo.total, attachmentInfo.progress);
        }
      }
    }
  }

  private void updateProgressVisibility(@NonNull ContentLoadingInfo update) {
    if (mMessageEvent == null) {
      return;
    }

    if (update.hasInfo(mMessageEvent.getEventId())) {
      // The common bar is shown only for more than four attachments, since the per-tile bars cover
      // only the first four.
      mCommonProgressBar.setVisibility(mMessageEvent.getAttachmentCount() > 4 ? VISIBLE : GONE);
      mGraphicAttachment.showProgress(true);
    }
    else {
      // With no loading info for this event, all progress display is hidden and reset to zero,
      // ready for the next load.
      mCommonProgressBar.setVisibility(GONE);
      mCommonProgressBar.setProgress(0);
      mGraphicAttachment.showProgress(false);
      mGraphicAttachment.clearProgress();
    }
  }

  private void showUploadError(EventAttachment attachment) {
    // Any status other than 6 or 9 hides the label and returns.
    if (attachment.getStatus() != 6 && attachment.getStatus() != 9) {
      mUploadErrorView.setVisibility(View.GONE);
      return;
    }
    final String responseCode = attachment.getAttribute("x-uploader-response-code");
    // The response code "413" from the attachment attributes selects its own message; any other
    // code, or none, shows the generic upload error.
    mUploadErrorView.setText(!TextUtils.isEmpty(responseCode) && responseCode.equals("413") ? R.string.upload_error_413 :
        R.string.upload_error);
    mUploadErrorView.setVisibility(View.VISIBLE);
  }

  public void setOnDownloadStartListener(ProgressTextView.OnDownloadStartListener onDownloadStartListener) {
    mOnDownloadStartListener = onDownloadStartListener;
  }
}
