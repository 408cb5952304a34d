package base;

import app.data.Analytics;
import app.util.Settings;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A copy of the user's databases (training words, lessons, history ...) in the app's own files,
 * under "backup", made at most about once a day.
 */
public final class BackupManager {

    private BackupManager() {
    }

    /**
     * The time of the last copy in epoch milliseconds, the state a restore would go back to; 0
     * before the first copy.
     */
    public static long getLastBackupTime() {
        return Settings.getLong("lastBackupTime", 0);
    }

    /**
     * Replaces the last copy with the databases as they are now and stores the time. A failed copy
     * stores nothing, so the next start tries again.
     */
    public static void runAutoBackup(Context context) {
        File folder = new File(context.getFilesDir(), "backup");
        // The result is not checked; if the folder is missing, opening a file below throws and is
        // caught.
        folder.mkdirs();
        try {
            // Every database the app has, including those the dictionary library creates.
            for (String name : context.databaseList()) {
                // Each copy overwrites the earlier file of that name. A failure partway leaves
                // earlier files new and later ones old.
                try (FileChannel in = new FileInputStream(context.getDatabasePath(name)).getChannel();
                     FileChannel out = new FileOutputStream(new File(folder, name)).getChannel()) {
                    in.transferTo(0, in.size(), out);
                }
            }
            // Stored only once every database has been copied.
            Settings.putLong("lastBackupTime", System.currentTimeMillis());
        } catch (IOException e) {
            Analytics.logError(e);
        }
    }
}
