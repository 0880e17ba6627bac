/*
 * Links a web view's IPC messages to native code. The constructor registers with native code
 * through construct, using the scope's web view token, manager use case and optional badge
 * address. onReceive passes incoming text to native receive, and native code calls send to push
 * outgoing text to the consumer given at construction. Native callbacks go to the first capability
 * in the scope's list that has the matching type. After close, the public entry points do nothing.
 */
package cz.dorvezo.softphone.browser.ipc.jni;

import cz.dorvezo.ali.Deserializer;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.badge.BadgeAddress;
import cz.dorvezo.libsoftphone.badge.NativeBadgeManager;
import cz.dorvezo.libsoftphone.callback.NativeHandle;
import cz.dorvezo.softphone.browser.ipc.data.DevicePerformanceProfile;
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase;
import cz.dorvezo.softphone.browser.ipc.data.NoAppToOpenFileException;
import cz.dorvezo.softphone.browser.ipc.mediator.IPCCapability;
import cz.dorvezo.softphone.browser.ipc.mediator.IPCMediatorScope;
import cz.dorvezo.softphone.contact.NativeContactsCallback;
import cz.dorvezo.softphone.contact.NativeContactsContract;
import cz.dorvezo.softphone.message.data.FileHandlingStrategy;

import java.util.List;
import java.util.function.Consumer;

public class NativeIPCMediator extends Pointer {
  /**
   * Flag used to make other calls no-op after disposal.
   */
  private boolean mClosed = false;

  /**
   * The IPCCapabilities supported
   */
  private final List<IPCCapability> mIPCCapabilities;

  /**
   * The sink for the messages sent by the native side
   */
  private final Consumer<String> mSender;

  public NativeIPCMediator(IPCMediatorScope scope, Consumer<String> sender) {
    mIPCCapabilities = scope.getIPCCapabilities();
    mSender = sender;
    // An absent badge address is turned into null before it is converted to the native form.
    construct(scope.getWebViewToken(), scope.getManagerUsecase(),
        NativeBadgeManager.NativeBadgeAddress.fromBadgeAddress((BadgeAddress) scope.getBadgeAddress().orElse(null)));
  }

  /**
   * Unlike the other callbacks, this one requires a DeviceInfo capability. If the list has none,
   * Optional.get throws NoSuchElementException back toward native code.
   */
  @JNI
  private DevicePerformanceProfile getPerformanceProfile() {
    return ((IPCCapability.DeviceInfo) mIPCCapabilities.stream()
        .filter(IPCCapability.DeviceInfo.class::isInstance)
        .findFirst()
        .get())
        .getPerformanceProfile();
  }

  /**
   * Each dispatching callback uses only the first matching capability in list order. If there is
   * no match, the call is dropped without notice.
   */
  @JNI
  private void onJoiningConference() {
    mIPCCapabilities.stream()
        .filter(IPCCapability.Conferencing.class::isInstance)
        .findFirst()
        .ifPresent(conf -> ((IPCCapability.Conferencing) conf).onJoiningConference());
  }

  @JNI
  private void onLeavingConference() {
    mIPCCapabilities.stream()
        .filter(IPCCapability.Conferencing.class::isInstance)
        .findFirst()
        .ifPresent(conf -> ((IPCCapability.Conferencing) conf).onLeavingConference());
  }

  @JNI
  private void onOpenContactPicker(NativeContactsContract nativeContactsContract, NativeContactsCallback nativeContactsCallback) {
    mIPCCapabilities.stream()
        .filter(IPCCapability.ContactSelect.class::isInstance)
        .findFirst()
        .ifPresentOrElse(
            impl -> ((IPCCapability.ContactSelect) impl).onContactSelect(nativeContactsContract, nativeContactsCallback),
            () -> {
              // If no ContactSelect capability exists, the callback still reports a cancellation
              // and is then closed by try-with-resources, so native code always gets an answer.
              try (nativeContactsCallback) {
                nativeContactsCallback.onSelectionCanceled();
              }
            }
        );
  }

  @JNI
  private void onAppReset() {
    mIPCCapabilities.stream()
        .filter(IPCCapability.AppReset.class::isInstance)
        .findFirst()
        .ifPresent(impl -> ((IPCCapability.AppReset) impl).onResetApp());
  }

  @JNI
  private void onOpenFile(Deserializer inputStream, IPCFileOpenDescriptor fileOpenDescriptor, FileHandlingStrategy fileHandlingStrategy) {
    mIPCCapabilities.stream()
        .filter(IPCCapability.OpenFile.class::isInstance)
        .findFirst()
        .ifPresent(impl -> {
          // The Deserializer is passed as the InputStream that the capability reads.
          // NoAppToOpenFileException is swallowed, so native code gets no sign of that failure.
          try {
            ((IPCCapability.OpenFile) impl).onOpenFile(inputStream, fileOpenDescriptor, fileHandlingStrategy);
          } catch (NoAppToOpenFileException ignored) {}
        });
  }

  @JNI
  private void onSelectFiles(String[] accepts, int maxMessageAttachments, NativeFileSelectionResultCallback nativeFileSelectionResultCallback) {
    // accepts and the attachment limit are passed on unchanged. If there is no SelectFiles
    // capability, the result callback is never invoked.
    mIPCCapabilities.stream()
        .filter(IPCCapability.SelectFiles.class::isInstance)
        .findFirst()
        .ifPresent(impl -> ((IPCCapability.SelectFiles) impl).onSelectFiles(accepts, maxMessageAttachments, nativeFileSelectionResultCallback));
  }

  @JNI
  private native void construct(String webviewToken, ManagerUsecase managerUsecase, NativeBadgeManager.NativeBadgeAddress badgeAddress);

  @JNI
  private native void receive(String message);

  @JNI
  private native NativeHandle exportLogs(NativeExportLogsResultCallback logsResultCallback);

  @JNI
  private void send(String message) {
    // Outgoing path: native code calls this method, and the text goes to the consumer supplied at
    // construction. This method does not check mClosed.
    mSender.accept(message);
  }

  @JNI
  private native void leaveConferencingRoom();

  @Override
  public void close() {
    // Only the first call reaches Pointer.close. Later calls return early, so closing more than
    // once is harmless.
    if (mClosed)
      return;

    mClosed = true;
    super.close();
  }

  public void onReceive(String message) {
    if (mClosed)
      return;

    receive(message);
  }

  public Disposable onExportLogs(NativeExportLogsResultCallback logsResultCallback) {
    // After close, an already disposed handle is returned without calling native code. Before
    // close, the NativeHandle that native exportLogs returns serves as the Disposable.
    if (mClosed)
      return Disposable.disposed();

    return exportLogs(logsResultCallback);
  }

  public void onLeaveConferencingRoom() {
    if (mClosed)
      return;

    leaveConferencingRoom();
  }
}
