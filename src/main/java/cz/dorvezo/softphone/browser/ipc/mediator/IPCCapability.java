package cz.dorvezo.softphone.browser.ipc.mediator;

import android.net.Uri;

import cz.dorvezo.softphone.browser.ipc.data.DevicePerformanceProfile;
import cz.dorvezo.softphone.browser.ipc.data.NoAppToOpenFileException;
import cz.dorvezo.softphone.browser.ipc.jni.IPCFileOpenDescriptor;
import cz.dorvezo.softphone.browser.ipc.jni.NativeFileSelectionResultCallback;
import cz.dorvezo.softphone.contact.NativeContactsCallback;
import cz.dorvezo.softphone.contact.NativeContactsContract;
import cz.dorvezo.softphone.message.data.FileHandlingStrategy;

import java.io.InputStream;

/**
 * Base for optional features. The mediator uses only the first list entry that is an instance of
 * each sub-interface, so extra implementations of the same one are never reached.
 */
public interface IPCCapability {
  /**
   * A functionality to indicate the current conferencing state to frontend.
   *
   */
  interface Conferencing extends IPCCapability {
    /**
     * Called when the front-end joined conference room.
     */
    void onJoiningConference();

    /**
     * Called when the front-end left a conference room.
     */
    void onLeavingConference();

    /**
     * @return True if the current front-end in a conference.
     */
    boolean isInConference();
  }

  /**
   * A specialized capability to handle URLs that the frontend wishes to be opened
   */
  interface UrlHandling extends IPCCapability {
    /**
     * Opening URl is requested by the UI
     */
    void onOpenURL(Uri url);
  }


  /**
   * The implementation takes over the callback. If no implementation is registered, the mediator
   * cancels the selection itself.
   */
  interface ContactSelect extends IPCCapability {
    /**
     * Called when contact picker was requested (webview needs to select a contact)
     */
    void onContactSelect(
        NativeContactsContract nativeContactsContract,
        NativeContactsCallback nativeContactsCallback
    );
  }

  /**
   * A specialized capability to reset the app
   */
  interface AppReset extends IPCCapability {
    /**
     * Called when the app reset is requested
     */
    void onResetApp();
  }

  /**
   * A specialized capability to open files
   */
  interface OpenFile extends IPCCapability {
    /**
     * A NoAppToOpenFileException thrown here is caught and ignored by the mediator.
     */
    void onOpenFile(
        InputStream inputStream,
        IPCFileOpenDescriptor descriptor,
        FileHandlingStrategy strategy
    ) throws NoAppToOpenFileException;
  }
  
  interface SelectFiles extends IPCCapability {
    /**
     * maxNumberOfFiles receives the mediator's maxMessageAttachments, and accept is passed through
     * unchanged. Results go only through resultCallback.
     */
    void onSelectFiles(
        String[] accept,
        int maxNumberOfFiles,
        NativeFileSelectionResultCallback resultCallback
    );
  }
  
  /**
   * A functionality of reporting and querying the features of the device running the frontend
   */
  interface DeviceInfo extends IPCCapability {
    /**
     * @return The performance profile of the device
     */
    DevicePerformanceProfile getPerformanceProfile();
  }

}
