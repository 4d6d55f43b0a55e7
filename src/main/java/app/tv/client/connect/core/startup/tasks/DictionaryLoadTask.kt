/*
 * Fetches the static dictionary for the device's language from the core API and stores it in
 * ClientDictionary. It then sends a local broadcast so that listeners can pick up the new texts. A
 * failure is logged and swallowed, so the task completes either way and no broadcast goes out.
 */
package app.tv.client.connect.core.startup.tasks

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.config.dictionary.ClientDictionary
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.log.AppLogs
import java.util.Locale
import rx.Completable

/**
 * Loads the server's texts for the device's language into the dictionary, then broadcasts
 * [ACTION_DICTIONARY_LOADED]. Without them the app's own texts are shown.
 */
class DictionaryLoadTask(
    private val clientDictionary: ClientDictionary,
    private val localBroadcastManager: LocalBroadcastManager,
    private val context: Context
) : StartupTask {

    override fun execute(): Completable = Completable.defer {
        // Locale.getDefault().language is the bare language code, e.g. "en" for en_US, so regional
        // variants get the same dictionary.
        coreServices(context).getStaticDictionary(Locale.getDefault().language)
            .doOnSuccess { strings ->
                clientDictionary.update(strings)
                // The broadcast comes after the update, so a receiver that reads the dictionary
                // sees the new texts.
                localBroadcastManager.sendBroadcast(Intent(ACTION_DICTIONARY_LOADED))
            }
            .toCompletable()
            .onErrorComplete { error ->
                AppLogs.getLog().w(TAG, "Dictionary not loaded: {}", error)
                true
            }
    }

    companion object {
        const val ACTION_DICTIONARY_LOADED = "action-dictionary-loaded"
        private const val TAG = "DictionaryLoadTask"
    }
}
