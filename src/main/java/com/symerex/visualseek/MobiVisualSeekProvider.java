/*
 * Keeps one visual seek model per media session token, together with a relay and a set of
 * listeners for that token, all held by one lazily created provider. buildVisualSeekModel replaces
 * any model already stored for the token unless its id and lifetime match. It creates a TokenRelay
 * and passes it to the new model as its listener. The relay caches the latest state and forwards
 * each event to the token's listeners, and listeners added later get that cached state replayed on
 * a new thread. cleanupVisualSeekModel drops the model, relay and listeners for a token together.
 */
package com.symerex.visualseek;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import app.util.delay.AccessibilityTextUtils;
import androidx.annotation.NonNull;

import app.player.seek.DynamicVisualSeek;
import app.player.seek.MediaSource;
import app.player.seek.SeekInfo;
import app.player.seek.StaticVisualSeek;
import app.player.seek.VisualSeekListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import rx.schedulers.Schedulers;

import rx.Completable;

public class MobiVisualSeekProvider {

    private static final String TAG = "MobiVisualSeekProvider";
    /******** Singleton class of the provider *********/
    private static MobiVisualSeekProvider instance;

    private MobiVisualSeekProvider() {}

    /**
     *
     * @return a Mobi VisualSeek Provider
     */
    public static MobiVisualSeekProvider getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new MobiVisualSeekProvider();
        }
        return instance;
    }

    /*********** Class Variables for Managing Data ************/
    private boolean dynamic;
    /**
     * All three maps are keyed by the same token, and cleanupVisualSeekModel removes a token's
     * entry from each of them at once.
     */
    private Map<MediaSessionCompat.Token, MobiVisualSeek> seeks = new HashMap<>();
    private Map<MediaSessionCompat.Token,TokenRelay> relays = new HashMap<>();
    private Map<MediaSessionCompat.Token,Set<VisualSeekListener>> listeners = new HashMap<>();

    //Whether a visual seek model already exists for the given token
    public static boolean hasVisualSeekModelFor(MediaSessionCompat.Token token) {
        // Reads the static field directly so that this check never creates the provider; it is
        // false for a null token or before getInstance has been called.
        return token != null && instance != null && instance.getVisualSeekModel(token) != null;
    }

    public void addVisualSeekListener(VisualSeekListener newListener, MediaSessionCompat.Token token) {
        Set<VisualSeekListener> tokenListeners = listeners.get(token);

        // The first listener for a token creates its set; because it is a set, adding the same
        // listener twice keeps one entry.
        if(tokenListeners == null) {
            tokenListeners = new HashSet<VisualSeekListener>();
            tokenListeners.add(newListener);
            listeners.put(token, tokenListeners);
        } else {
            tokenListeners.add(newListener);
        }

        // When a relay already exists for the token, the new listener is caught up with the
        // relay's cached state, which is delivered asynchronously.
        if (relays != null && relays.get(token) != null) {
            relays.get(token).replay(newListener);
        }
    }

    /**
     * Create instance of Visual Seek Model
     */
    public void buildVisualSeekModel(@NonNull Context context, @NonNull MediaSource source, Pair<String, String> enId, String baseUrl, int lifeTime, int lifWidth, MediaSessionCompat.Token token, boolean dynamic, VS_MEDIA_TYPE mediaType, int streamType) {
        // Returns without building anything when the first element of the id pair is empty.
        if(AccessibilityTextUtils.isEmpty(enId.getFirst())) {
            return;
        }

        if (AccessibilityTextUtils.isValid(seeks)) {
            if (seeks.get(token) != null) {
                // The stored lifetime is in milliseconds while lifeTime is compared in seconds; a
                // stored 3600000 becomes 3600 and matches lifeTime 3600, and integer division
                // means 3600999 also gives 3600.
                long prevLifetime = seeks.get(token).getLifeTimeMillis() / 1000;
                if ((seeks.get(token).getEnId().equalsIgnoreCase(enId.getFirst())) && (lifeTime == prevLifetime)) {
                    // The same session token may be reused when switching between live and catchup
                    Log.d(TAG, "Reusing Visual Seek Model. Should only be done for live-catchup switchovers and vice versa");
                    return;
                }
            }
        }

        // Also removes the token's listeners, so listeners added before a rebuild must register
        // again to hear from the new model.
        cleanupVisualSeekModel(token);

        TokenRelay relay = new TokenRelay(token);
        relays.put(token,relay);
        // One flag for the whole provider: the last build sets it for every token, and relays pass
        // it to listeners when replaying.
        this.dynamic = dynamic;
        MobiVisualSeek tmp = (dynamic ? new DynamicVisualSeek(context, source, enId, baseUrl, relay, lifeTime, lifWidth, mediaType, streamType)
                : new StaticVisualSeek(context, source, enId, baseUrl, relay, lifeTime, lifWidth, mediaType, streamType));
        seeks.put(token, tmp);
    }

    /**
     * Clean up visual seek model
     */
    public void cleanupVisualSeekModel(MediaSessionCompat.Token token) {
        // Does nothing when no model is stored for the token; otherwise the model is unloaded
        // before its map entries are removed.
        if (AccessibilityTextUtils.isValid(seeks) && seeks.get(token) != null) {
            seeks.get(token).unload();
            seeks.remove(token);
            relays.remove(token);
            listeners.remove(token);
        }
    }

    /**
     * Get visual seek model
     */
    public MobiVisualSeek getVisualSeekModel(MediaSessionCompat.Token token) {
        return seeks.get(token);
    }

    public void removeVisualSeekListener(VisualSeekListener prevListener, MediaSessionCompat.Token token) {
        Set<VisualSeekListener> tokenListeners = listeners.get(token);

        if(tokenListeners != null) {
            // An emptied set stays in the map until cleanupVisualSeekModel removes it.
            tokenListeners.remove(prevListener);
        }
    }

    public final class TokenRelay implements VisualSeekListener {
        private boolean bitrateSet = false;
        private MediaSessionCompat.Token token;
        private SeekInfo info;
        private int total;
        private float passProgress;
        private boolean imagesDownloaded;
        private String error;

        public TokenRelay(MediaSessionCompat.Token token) {
            this.token = token;
        }

        /**
         * Replays in a fixed order: initialization if seen, images if downloaded, then the last
         * progress, which is sent even before any pass has arrived. The stored error is cleared
         * after one replay, so only the first late listener receives it.
         */
        private void dispatchState(VisualSeekListener listener) {
            if (info != null) {
                listener.onInitialized(info, total, dynamic);
            }
            if (imagesDownloaded) {
                listener.onImagesDownloaded();
            }
            listener.onPassDownloaded(passProgress);
            if (error != null) {
                listener.onError(error);
                error = null;
            }
        }
        public void replay(final VisualSeekListener listener) {
            // Runs on a newly created thread, so the listener receives these callbacks off the
            // calling thread.
            Completable.fromAction(() -> dispatchState(listener))
                    .subscribeOn(Schedulers.newThread())
                    .subscribe();

        }
        @Override
        public void onError(String message) {
            // Kept so that a listener added later can be told about it by replay.
            error = message;
            if (listeners.get(token) != null) {
                for (VisualSeekListener listener : listeners.get(token)) {
                    listener.onError(message);
                }
            }
        }

        @Override
        public void onImagesDownloaded() {
            imagesDownloaded = true;
            if(listeners.get(token) != null) {
                for(VisualSeekListener listener : listeners.get(token)) {
                    listener.onImagesDownloaded();
                }
            }
        }

        @Override
        public void onInitialized(SeekInfo info, int total, boolean dynamic) {
            this.info = info;
            this.total = total;
            if(listeners.get(token) != null) {
                for(VisualSeekListener listener : listeners.get(token)) {
                    listener.onInitialized(info, total, dynamic);
                }
            }
        }

        @Override
        public void onPassDownloaded(float progress) {
            passProgress = progress;
            // Done only once per relay, on the first pass
            if(!bitrateSet && seeks.get(token) != null ) {
                seeks.get(token).setMaxBitrate(-1);
                seeks.get(token).applyBitrate();
                bitrateSet = true;
            }
            if(listeners.get(token) != null) {
                for(VisualSeekListener listener : listeners.get(token)) {
                    listener.onPassDownloaded(progress);
                }
            }
        }
    }

    /**
     * Passed through unchanged to the visual seek model constructors.
     */
    public enum VS_MEDIA_TYPE {
        LIVE, VOD, RECORDING, CATCHUP
    }
}
