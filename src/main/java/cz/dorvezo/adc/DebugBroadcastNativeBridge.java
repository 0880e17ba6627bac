/*
 * Forwards broadcast intents to native code as debug commands. A receiver is registered for the
 * action made of the package name plus ".NATIVE_DEBUG" and hands each intent to processRequest.
 * That method reads the "command" and "params" string extras and calls the native onDebugCommand.
 * The mIsRegistered flag keeps the receiver from being registered twice.
 */
package cz.dorvezo.adc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
public class DebugBroadcastNativeBridge extends ApplicationServices.ServiceImpl implements ApplicationServices.Service {
  private static final Log LOG = new Log(DebugBroadcastNativeBridge.class);

  @Override
  public void onServiceStarted() {
    super.onServiceStarted();
    startListeningIfDebug();
  }

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      processRequest(intent);
    }
  };

  private boolean mIsRegistered = false;

  private void startListeningIfDebug() {
  }

  private void startServiceSharing() {
    // Repeated calls return here once the receiver is registered, so the same receiver is never
    // registered a second time.
    if (mIsRegistered) return;
    ContextCompat.registerReceiver(
        this,
        mReceiver,
        new IntentFilter(getPackageName() + ".NATIVE_DEBUG"),
        ContextCompat.RECEIVER_EXPORTED
    );
    mIsRegistered = true;
  }

  private static final String COMMAND_EXTRA = "command";
  private static final String PARAMS_EXTRA = "params";

  /**
   * An intent with no extras, or with no command string, is dropped. A null params value is passed
   * on unchanged. Anything thrown while reading extras or by the native call is logged and not
   * propagated into onReceive.
   */
  private void processRequest(@NonNull Intent intent) {
    try {
      Bundle extras = intent.getExtras();
      if (extras == null) return;
      String command = extras.getString(COMMAND_EXTRA);
      String params = extras.getString(PARAMS_EXTRA);
      if (command == null) return;
      onDebugCommand(command, params);
    } catch (Throwable e) {
      LOG.error(e);
    }
  }

  @JNI
  private static native void onDebugCommand(@NonNull String command, @Nullable String params);
}
