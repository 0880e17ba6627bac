package cz.dorvezo.forms.action;

import android.content.Context;
import android.widget.Toast;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.backup.BackupService;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.backup.BackupItem;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.Util;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

/**
 * Writes the configuration backup: the parts switched on in the form (each under its part's name)
 * into a file encrypted with the form's pass phrase, then offers the file for sharing. A failed
 * backup shows the engine's error.
 */
public class BackupConfigurationAction extends Action
{
    public static final String KEY_PASS_PHRASE = "passPhrase";
    static final String FILE_NAME = "configuration.backup";

    public BackupConfigurationAction(Context context, Json.Dict params)
    {
        super(context, params);
    }

    @Override
    public void trigger(Widget widget)
    {
        if (!mController.save()) return;

        final Storage storage = mController.getStorage();
        final Set<BackupItem> items = EnumSet.noneOf(BackupItem.class);
        for (BackupItem item : BackupItem.values()) {
            if (Types.toBool(storage.loadStringValue(item.name())))
                items.add(item);
        }
        final File file = FileStorageManager.getInstance().createCacheFile(FILE_NAME);
        // The engine answers on its own thread.
        Embryo.getService(BackupService.class).backup(passPhrase(storage), file, items,
                () -> AndroidUtil.rendezvous(() -> share(file)),
                error -> AndroidUtil.rendezvous(() -> showError(error)));
    }

    static String passPhrase(Storage storage)
    {
        return Types.toString(storage.loadStringValue(KEY_PASS_PHRASE), "");
    }

    private void share(File file)
    {
        Util.shareFile(this, new Util.ShareFileRequest.Builder()
                .setUri(FileStorageManager.getInstance().getUri(file))
                .setTitle(getString(R.string.share))
                .setMimeType("application/octet-stream")
                .build());
    }

    private void showError(String error)
    {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }
}
