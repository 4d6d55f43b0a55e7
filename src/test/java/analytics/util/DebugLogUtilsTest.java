/*
 * Runs DebugLogUtils.launchSendDebugLogWithAttachment under Robolectric and reads back the chooser
 * it starts. It checks the attached stream and text both with and without a log file in the app's
 * files directory. The FileProvider is created before each test, so the attachment URI can be
 * built through it.
 */
package analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileWriter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sending the debug log: the file goes out through the app's FileProvider, else a notice. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogUtilsTest {

    /** Android creates the manifest's FileProvider with the app's process; it keeps that process's paths. */
    @Before
    public void startFileProvider() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The provider info is read from the manifest with GET_META_DATA, so the path
        // configuration it declares is present when the provider is created.
        ProviderInfo info = app.getPackageManager().getProviderInfo(new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA);
        // Creating the provider here attaches it with the manifest's authority and paths, which
        // the expected content URI below depends on.
        Robolectric.buildContentProvider(FileProvider.class).create(info);
    }

    private Intent sent(Application app) {
        DebugLogUtils.launchSendDebugLogWithAttachment(app);
        // Robolectric records started activities instead of launching them. The next recorded one
        // is the chooser, and its EXTRA_INTENT is the send intent returned.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("Send debug logs", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void attachesTheLogFileThroughTheProvider() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The file goes into getFilesDir under FILE_NAME, which the URI's files segment maps to.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), DebugLogUtils.FILE_NAME))) {
            w.write("log");
        }
        Intent send = sent(app);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI is made of the provider authority, the files path name and the file
        // name.
        assertEquals("content://com.valsaro.TVision.provider/files/" + DebugLogUtils.FILE_NAME, uri.toString());
        assertEquals("Attached is TVision log file!", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutALogFileTheTextSaysSo() {
        Intent send = sent(ApplicationProvider.getApplicationContext());
        // With no file written, the send intent carries no stream and the notice text instead.
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("No debug logs are available.", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
