package cz.dorvezo.forms.action;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.backup.BackupService;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.reset.Necromancer;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

/**
 * Restores the configuration from the backup file of the form (a Uri, copied into the cache for
 * the engine) with the form's pass phrase. After a restore the app asks to be restarted; a failed
 * restore shows the engine's error, an unreadable file the generic error.
 */
public class RestoreConfigurationAction extends Action
{
    public static final String KEY_BACKUP_URI = "backupUri";
    // Not the name a backup is written under: the picked file may be that very file.
    private static final String FILE_NAME = "restore.backup";

    public RestoreConfigurationAction(Context context, Json.Dict params)
    {
        super(context, params);
    }

    @Override
    public void trigger(Widget widget)
    {
        if (!mController.save()) return;

        final Storage storage = mController.getStorage();
        final String backupUri = Types.toString(storage.loadStringValue(KEY_BACKUP_URI), "");
        final FileStorage files = FileStorageManager.getInstance();
        if (files.saveToCache(Uri.parse(backupUri), FILE_NAME) == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            return;
        }
        Embryo.getService(BackupService.class).restore(BackupConfigurationAction.passPhrase(storage),
                files.getCacheFile(FILE_NAME),
                () -> AndroidUtil.rendezvous(this::showRestored),
                error -> AndroidUtil.rendezvous(() -> Toast.makeText(this, error, Toast.LENGTH_LONG).show()));
    }

    /**
     * The restored configuration takes effect after a restart, which OK starts.
     */
    private void showRestored()
    {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.success)
                .setMessage(R.string.backup_restored_msg)
                .setPositiveButton(android.R.string.ok, (d, which) -> Embryo.getService(Necromancer.class).shutdownApplication())
                .setCancelable(false)
                .create();
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
    }
}
