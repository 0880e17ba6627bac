/*
 * Lets a broadcast ask the app to write its current SIP log into a file path given in the intent.
 * Once runtime services start, the service subscribes to settings changes and applies the
 * trafficLogging preference. When the flag is true, a receiver is registered for the package name
 * plus ".SEND_SIP_LOG_TO_ADC"; when it is false, the receiver is unregistered. Each received
 * intent with a "file_path" extra copies the text from Instance.Log into that file.
 */
package cz.dorvezo.adc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

import java.io.File;
import java.io.FileWriter;

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
public class SendSipLogToADCService extends ApplicationServices.ServiceImpl implements ApplicationServices.Service {

  private static final Log LOG = new Log(SendSipLogToADCService.class);

  @Override
  protected void onRuntimeServicesStarted(@NonNull ServiceResolver<ApplicationServices.Service> services) {
    SDKListenersService sdkListenersService = services.getService(SDKListenersService.class);
    // The listener registration is passed to disposeWhenStopped, so it is released when the
    // service stops.
    disposeWhenStopped(sdkListenersService.register(mOnSettingsChangedListener));
    // Applies the current preference at once, because the listener only reacts to later changes.
    startOrStopSharingFromPrefKeys();
  }

  private void startOrStopSharingFromPrefKeys() {
    if (Instance.preferences.trafficLogging.get()) {
      startServiceSharing();
    } else {
      stopServiceSharing();
    }
  }

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      processSipLogSendRequest(intent);
    }
  };

  /**
   * Acts only when the trafficLogging flag reports a change, so other settings changes leave the
   * receiver state as it is.
   */
  private final Listeners.OnSettingsChanged mOnSettingsChangedListener = () -> {
    if (Instance.preferences.trafficLogging.hasChanged()) {
      startOrStopSharingFromPrefKeys();
    }
  };

  /**
   * Checked by start and stop, so toggling the preference repeatedly neither registers twice nor
   * unregisters a receiver that is not registered. Unregistering an unregistered receiver makes
   * unregisterReceiver throw IllegalArgumentException.
   */
  private boolean mIsRegistered = false;

  private void startServiceSharing() {
    if (mIsRegistered) return;
    ContextCompat.registerReceiver(
        this,
        receiver,
        new IntentFilter(getPackageName() + ".SEND_SIP_LOG_TO_ADC"),
        ContextCompat.RECEIVER_EXPORTED
    );
    mIsRegistered = true;
  }

  private void stopServiceSharing() {
    if (!mIsRegistered) return;
    unregisterReceiver(receiver);
    mIsRegistered = false;
  }

  private static final String FILE_PATH_EXTRA = "file_path";

  /**
   * Missing extras or a missing file_path ends the request silently, and a null log writes
   * nothing. FileWriter opens without append mode, so an existing file is replaced by the whole
   * log. If the file neither exists nor can be created, nothing is written. I/O and other errors
   * are logged, not rethrown.
   */
  private void processSipLogSendRequest(@NonNull Intent intent) {
    try {
      Bundle extras = intent.getExtras();
      if (extras == null) return;
      String filePath = extras.getString(FILE_PATH_EXTRA, null);
      if (filePath == null) return;
      String log = Instance.Log.get();
      if (log != null) {
        File file = new File(filePath);
        if (file.exists() || file.createNewFile()) {
          try (FileWriter writer = new FileWriter(file)) {
            writer.append(log);
          }
        }
      }
    } catch (Throwable e) {
      LOG.error(e);
    }
  }
}
