/*
 * Keeps the guide's channel lineup for a set of regions and answers channel and program lookups
 * for the guide screens. For each region, channels from the search API are zipped with that
 * region's stored channels and reconciled in mergeChannelLists. The per-region lists are then
 * folded together by mergeChannelsFunction and installed by setChannels into lock-guarded lookup
 * maps. Each finished sync is pushed once through a ReplaySubject, which is then replaced. A login
 * by a different account or a move to an unseen DMA triggers a resync. Program lookups try the
 * local repository first and fall back to the guide API, while EpgBatchLoader is paused,
 * reinitialised and resumed around channel resets and viewport changes.
 */
package app.epg.guide;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import h.i.a.c.a.debug.FeatureFlags;
import app.core.location.IpLocationManager;
import com.symerex.client.connect.core.log.AppLogs;
import app.tv.client.core.base.purchase.PurchaseChecker;
import app.util.delay.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

import static app.tv.client.core.base.content.ContentItem.fromChannel;
import static app.tv.client.core.base.support.SearchRequests.getAllSearchResultsWithShared;
import static app.tv.client.core.base.support.TimeSegments.pointWithinSegment;
import static app.util.delay.AccessibilityTextUtils.hasFirstItem;
import static app.util.delay.AccessibilityTextUtils.isEmpty;
import static app.util.delay.AccessibilityTextUtils.isValid;
import static app.util.delay.DateTimeUtil.roundDownToHalfHourSeconds;
import static app.util.delay.DateTimeUtil.roundDownToNearestXMinutes;

public class EpgChannelRepository implements OrientationSensor.ProgramsSource, EpgBatchLoader.BatchListener, OrientationSensor.ChannelsSource {

    public static final String TAG = EpgChannelRepository.class.getSimpleName();
    private static final String CURRENT_PROGRAM_QUERY = "Current Program";
    /**
     * Seconds handed to stopLoadingAndWait, so cancelPendingLoads and stopEpgLoading can block the
     * calling thread for up to this long.
     */
    private static final int EPG_REQUESTS_WAIT_TIMEOUT_SEC = 10;

    /**
     * Guards channels, the three id maps, channelSubscription and the swap of channelsSubject;
     * Java monitors are reentrant, so nested use from setChannelSubscription inside
     * trackSyncSubscription does not deadlock.
     */
    private final Object lock = new Object();

    private final Context context;

    private EpgBatchLoader epgBatchLoader;
    private EpgViewport viewport;

    private OrientationSensor.ProgramsSource.ProgramsListener programsListener;
    private OrientationSensor.ChannelsListener channelsListener;

    private boolean extraLogsEnabled;
    private GuideAPI guideApi;
    private EpgDmaManager dmaManager;
    private ProfileManager profileManager;

    private EpgRepository epgDatabase;

    private IpLocationManager locationProvider;
    /**
     * Only ever grows, in setChannels: a highest channel number of 1234 gives (int)(log10(1234) +
     * 1) = 4, lifting the limit from 3 to 4.
     */
    private int maxChannelCharLimit = 3; // minimum number of digits for channel numbers

    /**
     * Full merged lineup across all regions in regionIds, in the order produced by
     * ChannelComparator.
     */
    private final List<Channel> channels = new ArrayList<>();
    /**
     * Rebuilt by setChannels as a copy of regionChannelsById.
     */
    private final Map<String, Channel> channelsById = new HashMap<>();
    /**
     * Channels of the active profile region plus every national channel.
     */
    private final Map<String, Channel> regionChannelsById = new HashMap<>();
    /**
     * Channels of the current location DMA, filled only in travelling DMA mode, plus every
     * national channel.
     */
    private final Map<String, Channel> dmaChannelsById = new HashMap<>();
    /**
     * Always starts with "national", then the active profile region, then the location DMA when it
     * is not already listed.
     */
    private final List<String> regionIds = new ArrayList<>();

    /**
     * Completed after each publish and replaced with a fresh subject, so each subscriber receives
     * exactly one channel list.
     */
    private ReplaySubject<List<Channel>> channelsSubject = ReplaySubject.create();
    /**
     * Set by initEpgDataLoader and cleared by the login listener, which skips starting another
     * init while this is true.
     */
    private boolean initializing = false;

    /**
     * Subscription of the sync task currently running; getChannels treats a live one as a sync in
     * flight.
     */
    private Subscription channelSubscription;

    /**
     * With a null context, nothing else is set up: no repository, batch loader, login listener or
     * location observer, and initEpgDataLoader completes at once.
     */
    public EpgChannelRepository(Context context, GuideAPI guideApi, LoginController loginController, IpLocationManager ipLocationProvider, EpgDmaManager epgDmaManager, ProfileManager profileManager) {
        this.context = context;

        this.guideApi = guideApi;
        dmaManager = epgDmaManager;
        this.profileManager = profileManager;

        if (context != null) {
            // A null flag counts as disabled, because only Boolean.TRUE enables the extra logs.
            extraLogsEnabled = Boolean.TRUE.equals(FeatureFlags.Logging.extraLogs());
            setupDatabaseAndLogin(context, loginController);
            observeLocationChanges(ipLocationProvider);
        }
    }

    /**
     * Union of two lineups: every item of the first list is kept, and an item of the second is
     * added only when no equal item is already present. The result is then sorted. Example: [A, B]
     * and [B, C] give [A, B, C] before sorting. Used both as the reducer across regions and to
     * fold one region's channels into the current lineup.
     */
    private final Func2<List<Channel>, List<Channel>, List<Channel>> mergeChannelsFunction = (channelList, channelList2) -> {
        List<Channel> mergeList = new ArrayList<>();
        if (hasFirstItem(channelList)) {
            mergeList.addAll(channelList);
        }

        if (hasFirstItem(channelList2)) {
            for (Channel channel : channelList2) {
                if (!mergeList.contains(channel)) {
                    mergeList.add(channel);
                }
            }
        }
        Collections.sort(mergeList, new ChannelComparator());
        return mergeList;
    };

    private void observeLocationChanges(IpLocationManager ipLocationProvider) {
        locationProvider = ipLocationProvider;

        // With dynamic detection off, no subscription is made, so DMA changes never trigger a
        // region load.
        boolean dynamicLocation = locationProvider.isDynamicLocationDetectionEnabled();
        if (!dynamicLocation) {
            return;
        }

        // Updates are delivered on the main thread, so onDmaChanged and the listener callback run
        // there.
        locationProvider.getLocationChangePublisher()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(locationDmaCode -> {
                onDmaChanged(locationDmaCode);
            });
    }

    /**
     * A DMA already in regionIds only notifies the listener, since its channels are already
     * loaded. A new DMA is fetched and merged first, and the listener is told only on success.
     * Errors are logged and not rethrown.
     */
    private void onDmaChanged(String dmaCode) {
        AppLogs.getLog().d(TAG, "DMA changed to {}", dmaCode);

        if (isEmpty(dmaCode)) return;

        if (regionIds.contains(dmaCode)) {
            if (channelsListener != null) channelsListener.onChannelsUpdated();
            return;
        }

        loadRegionChannels(dmaCode).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<List<Channel>>() {
            @Override
            public void onError(Throwable error) {
                AppLogs.getLog().e(TAG, "Error in getting channel from region {}", error);
            }

            @Override
            public void onSuccess(List<Channel> value) {
                AppLogs.getLog().d(TAG, "Fetched {} channels", value.size());
                if (channelsListener != null) channelsListener.onChannelsUpdated();
            }
        });
    }

    /**
     * Builds the Channel list for one region. When the API list is empty (including the error path
     * of fetchRegionChannels), the stored channels are used as they are and nothing is written.
     * Otherwise the returned list always mirrors the full API lineup, and the repository is synced
     * to it.
     */
    private List<Channel> mergeChannelLists(List<ChannelData> apiChannels, List<ChannelData> dbChannels, String region) {
        List<Channel> mergedList = new ArrayList<>();
        boolean storeChannelsToDB = false;

        if (isEmpty(apiChannels)) {
            if (hasFirstItem(dbChannels)) {
                for (ChannelData channelData : dbChannels) {
                    mergedList.add(new Channel(channelData));
                }
            }
            return mergedList;
        }

        // Copied before apiChannels is narrowed below, so the returned list still holds every API
        // channel.
        List<ChannelData> channelDataList = new ArrayList<>(apiChannels);

        if (hasFirstItem(dbChannels)) {
            boolean channelDataChanged = EpgUtils.hasChannelDataChanged(apiChannels, dbChannels);
            AppLogs.getLog()
                    .d("EpgDataLoader",
                        "The channel counts are API: {} and DB: {} for region {}",
                        apiChannels.size(),
                        dbChannels.size(),
                        region);
            if (channelDataChanged) {
                AppLogs.getLog()
                        .w(TAG, "EPG RESET: Some channel data changed, need to pause EPG and reset everything!");

                AppLogs.getLog()
                        .w(TAG, "EPG RESET: Step #1: Pausing EpgBatchDataLoader to prevent new requests");

                AppLogs.getLog()
                        .w(TAG,
                            "EPG RESET: Step #2: Cancelling scheduled and waiting for existing requests to end");
                pauseEpgLoading();
                AppLogs.getLog()
                        .w(TAG, "EPG RESET: Step #3: Removing obsolete channels");

                // The snapshot is needed because dbChannels is cut down on the next line, yet
                // apiChannels must drop the original stored set. Example: API {A,B,C} and DB
                // {B,D}: D is deleted, and only {A,C} are stored as new.
                List<ChannelData> beforeChannelDataList = new ArrayList<>(dbChannels);
                dbChannels.removeAll(apiChannels);
                epgDatabase.removeChannelData(dbChannels);

                apiChannels.removeAll(beforeChannelDataList);
                AppLogs.getLog()
                        .w(TAG, "EPG RESET: Step #4: Re-initializing Batches list");

                // Set on a change and when the region had no stored channels; either case forces a
                // batch reinit below.
                storeChannelsToDB = true;
            }
        } else {
            // There were no channels from DB and all channels will be new.
            storeChannelsToDB = true;
        }

        if (storeChannelsToDB) {
            epgDatabase.storeChannels(apiChannels, region);
        }

        // Channels stored for regions no longer in regionIds are purged on every non-empty API
        // result, and any removal also forces a batch reinit.
        int removedChannels = removeStaleChannels();
        if (removedChannels > 0 || storeChannelsToDB) {
            initBatchesIfNeeded(true);
        }

        for (ChannelData channelData : channelDataList) {
            mergedList.add(new Channel(channelData));
        }

        return mergedList;
    }

    /**
     * Queries channels of one region sorted by channel number ascending. Hits without a channel
     * are dropped, and each kept channel is tagged with the region. After the RSN filter, errors
     * turn into an empty list, so zip still emits and mergeChannelLists falls back to the stored
     * data.
     */
    private Observable<List<Channel>> fetchRegionChannels(String region) {
        Map<String, String> channelQueryParams = new HashMap<>();
        channelQueryParams.put("ref_types", "channel");
        channelQueryParams.put("sort_by", "channel_number");
        channelQueryParams.put("sort_direction", "asc");
        channelQueryParams.put("regions", region);

        String isSharedRegion = "";
        // Only regions whose id contains "national" pass "epg_data" as the shared argument.
        if (region.contains("national")) {
            isSharedRegion = "epg_data";
        }

        return Observable.zip(getAllSearchResultsWithShared(guideApi, channelQueryParams, isSharedRegion).map(searchDetailsResponse -> {
            List<ChannelData> channelDataList = new ArrayList<>(searchDetailsResponse.hits.size());
            for (SearchHitDetails details : searchDetailsResponse.hits) {
                ChannelData channelData = details.result.channel;
                if (channelData != null) {
                    channelData.region = region;
                    channelDataList.add(channelData);
                }
            }

            return channelDataList;
        }).flatMap(dmaManager.filterChannelsByRSN()).onErrorReturn(throwable -> {
            AppLogs.getLog().w(TAG, "error during fetch ChannelList for region : {} : {}", region, throwable);
            return new ArrayList<>();
        }),
            epgDatabase.getChannelsByRegion(region),
            (apiChannels, dbChannels) -> mergeChannelLists(apiChannels, dbChannels, region)
        ).doOnNext(channels -> ContentDataFactory.getInstance()
            .setChannels(channels, region));
    }

    /**
     * Clears batches and stale data first, then folds the fetched channels into the current
     * lineup. An invalid list leaves the lineup untouched, but the current channels are still
     * published, so waiting subscribers complete.
     */
    private void onRegionChannelsFetched(List<Channel> updatedChannels) {
        resetEpgData();

        List<Channel> mergedChannels = channels;
        if (isValid(updatedChannels)) {
            mergedChannels = mergeChannelsFunction.call(channels, updatedChannels);

            AppLogs.getLog()
                    .d(TAG, "Channels count: {}. Merged count {}.", updatedChannels.size(), mergedChannels.size());
            setChannels(mergedChannels);
        }

        AppLogs.getLog()
                .d(TAG, "getSyncedChannelsFromRegion: sendChannelsToSubscribers()");
        publishChannels(mergedChannels);
    }

    /**
     * An invalid list is not installed, yet it is still published as it is, so getChannels callers
     * waiting on the subject receive it.
     */
    private void publishSyncedChannels(List<Channel> syncedChannels) {
        if (isValid(syncedChannels)) {
            setChannels(syncedChannels);
        }

        AppLogs.getLog().d(TAG, "getSyncedChannelsFromAllRegions: sendChannelsToSubscribers");
        publishChannels(syncedChannels);
    }

    /**
     * Cancels any previous sync before starting the new one, so only one sync writes channels at a
     * time. The subscription is recorded at subscribe time, which lets getChannels see a sync in
     * flight.
     */
    private void trackSyncSubscription(Completable task) {
        synchronized (lock) {
            if (channelSubscription != null && !channelSubscription.isUnsubscribed()) {
                channelSubscription.unsubscribe();
            }
            Completable subscribedTask = task.doOnSubscribe(subscription -> setChannelSubscription(subscription));
            subscribedTask.subscribe();
        }
    }

    /**
     * Refreshes regionIds before fetching, so a new location DMA is counted among the kept regions
     * when stale data is purged. toSingle expects exactly one emission, which the zip of the fetch
     * with the stored channels gives.
     */
    private Single<List<Channel>> loadRegionChannels(String region) {
        updateRegionIds();
        return fetchRegionChannels(region).doOnNext(channels -> onRegionChannelsFetched(channels))
                .toSingle();
    }

    private void updateRegionIds() {
        // Read before clearing, so the list is rebuilt from the current profile and location on
        // every call.
        String profileRegion = profileManager.getActiveProfileRegion();
        String locationDmaCode = locationProvider.getCurrentDMA();
        regionIds.clear();
        regionIds.add("national");

        AppLogs.getLog()
                .d(TAG, "updateRegionIds : profileRegion : {}, {}", profileRegion, locationDmaCode);

        if (isValid(profileRegion)) {
            regionIds.add(profileRegion);
        }
        // Only the DMA is checked for duplicates; the profile region is appended whenever it is
        // valid.
        if (isValid(locationDmaCode) && !regionIds.contains(locationDmaCode)) {
            regionIds.add(locationDmaCode);
        }
    }

    /**
     * Creates the repository and the batch loader, with this class as the loader's listener, and
     * makes repository events stop loading. It then watches login changes so the EPG is rebuilt
     * only when the admin account actually changes.
     */
    private void setupDatabaseAndLogin(Context appContext, LoginController loginController) {
        if (appContext == null) {
            return;
        }
        epgDatabase = new GreenDaoEpgRepository(appContext, "example-greendao-db");
        epgBatchLoader = new EpgBatchLoader(epgDatabase, guideApi, this);
        epgDatabase.setListener(this::stopEpgLoading);
        regionIds.clear();
        regionIds.add("national");
        loginController.registerListener(new LoginListener() {
            private Profile currentProfile;

            @Override
            public void onLoggedIn() {
                handleLoginChange();
            }

            @Override
            public void onLoggedOut() {
                handleLoginChange();
            }

            // A null profile on either side counts as a different user, so the first login and a
            // login whose admin profile is missing both trigger a refresh.
            private boolean isSameUser(Profile profile) {
                if (profile != null && currentProfile != null) {
                    return currentProfile.account_id.equals(profile.account_id);
                }
                return false;
            }

            private void handleLoginChange() {
                Profile profile = profileManager.getAdminProfile();
                boolean sameUser = isSameUser(profile);
                if (sameUser) {
                    AppLogs.getLog()
                        .d(TAG,
                            "Login status changed isLoggedIn={}. It's same user, not refreshing EPG",
                            loginController.getLoginStatus() == LoginStatus.LoggedIn);

                } else {
                    // When an init is already running, the channels are not cleared and no second
                    // init starts, but the profile is still recorded.
                    if (!initializing) {
                        clearChannels();

                        AppLogs.getLog()
                            .d(TAG,
                                "Login status changed isLoggedIn={}. Calling initEpgDataLoader()",
                                loginController.getLoginStatus() == LoginStatus.LoggedIn);
                        // Errors are swallowed here; initEpgDataLoader already logs them.
                        initEpgDataLoader().subscribe(() -> { }, throwable -> { });
                    }
                    currentProfile = profile;
                    initializing = false;
                }
            }
        });
    }

    /**
     * The returned Completable must be subscribed to do any work. It completes after all regions
     * are synced and published, then resets EPG data. Errors are logged and passed on.
     */
    public Completable initEpgDataLoader() {
        if (context == null) {
            return Completable.complete();
        }
        initializing = true;
        AppLogs.getLog().d(TAG, "initEpgDataLoader called");

        return syncAllRegionChannels().toCompletable()
            .doOnCompleted(this::resetEpgData)
            .doOnError(throwable -> AppLogs.getLog().w(TAG, "error from getSyncedChannelsFromAllRegions : {} ", throwable));
    }

    /**
     * Batches are reinitialised, with loading paused around it, when ContentDataFactory reports
     * they need it or the caller forces it. In every case loading is resumed and a batch load is
     * requested.
     */
    private void initBatchesIfNeeded(boolean channelCountUpdated) {
        boolean batchesResetNeeded = ContentDataFactory.getInstance().shouldBeInitialized(regionIds);
        if (batchesResetNeeded || channelCountUpdated) {
            AppLogs.getLog()
                .w(TAG,
                    "InitEpgDataLoader: Validate batches - Batch start time needs recalculation, pausing loading and calling initBatches()");

            pauseEpgLoading();
            ContentDataFactory.getInstance()
                .initBatches();
        }

        resumeEpgLoading();
        loadProgramBatches();
    }

    /**
     * Pending loads are cancelled before the lock is taken, which can block for up to
     * EPG_REQUESTS_WAIT_TIMEOUT_SEC seconds. The maps are then rebuilt from scratch.
     */
    private void setChannels(List<Channel> updatedChannels) {
        AppLogs.getLog().w(TAG, "setChannels : size : {} regionIds : {}", updatedChannels.size(), regionIds);

        cancelPendingLoads();

        synchronized (lock) {
            channels.clear();
            regionChannelsById.clear();
            dmaChannelsById.clear();
            String dmaCode = "";

            if (dmaManager.isTravellingDmaMode()) dmaCode = locationProvider.getCurrentDMA();

            long highestChannelNumber = 0;
            for (Channel channel : updatedChannels) {
                // In travelling mode, a channel whose region equals the DMA goes only to the DMA
                // map, even when that DMA is also the profile region, because of the else-if.
                if (!dmaCode.isEmpty() && channel.mRegion.equals(dmaCode)) {
                    dmaChannelsById.put(channel.getId(), channel);
                } else if (channel.mRegion.equals(profileManager.getActiveProfileRegion())) {
                    regionChannelsById.put(channel.getId(), channel);
                }
                //also add national channels to dmaChannelsById and regionChannelsById.
                if (channel.mRegion.equals("national")) {
                    dmaChannelsById.put(channel.getId(), channel);
                    regionChannelsById.put(channel.getId(), channel);
                }
                channels.add(channel);
                highestChannelNumber = Math.max(highestChannelNumber, channel.getChannelNumber());
            }

            channelsById.clear();
            channelsById.putAll(regionChannelsById);

            // An empty list leaves highestChannelNumber at 0: log10(0) is negative infinity, the
            // cast gives Integer.MIN_VALUE, and max keeps the current limit.
            maxChannelCharLimit = Math.max(maxChannelCharLimit, (int) (Math.log10(highestChannelNumber) + 1));
        }
    }

    /**
     * LocalLineUp mode selects the DMA map; every other mode selects the region map, or
     * channelsById when the region map is empty.
     */
    private Map<String, Channel> currentChannelMap() {
        switch (dmaManager.getPreferredDmaModeForCurrentScreen()) {
            case LocalLineUp:
                return dmaChannelsById;
            default:
                return !regionChannelsById.isEmpty() ? regionChannelsById : channelsById;
        }
    }

    private void clearChannels() {
        setChannels(Collections.emptyList());
    }

    private void setChannelSubscription(Subscription subscription) {
        channelSubscription = subscription;
    }

    /**
     * Three paths. While a sync is in flight, it waits for the next published list and substitutes
     * a snapshot of the current channels when that list is empty. With no channels, it starts a
     * sync whose errors become an empty list. Otherwise it returns an unmodifiable snapshot at
     * once.
     */
    @Override
    public Observable<List<Channel>> getChannels() {
        AppLogs.getLog().v(TAG, "getChannels called");
        synchronized (lock) {
            if (channelSubscription != null && !channelSubscription.isUnsubscribed()) {
                if (extraLogsEnabled) AppLogs.getLog().v(TAG, "get channels from mGetAllSyncedChannelsPublisher");
                return channelsSubject.map(channelList -> {
                    List<Channel> outList;
                    synchronized (lock) {
                        if (hasFirstItem(channelList)) {
                            outList = channelList;
                        } else {
                            outList = Collections.unmodifiableList(new ArrayList<>(channels));
                        }
                    }

                    return outList;
                });
            }

            if (isEmpty(channels)) {
                return syncAllRegionChannels().onErrorReturn(throwable -> {
                    AppLogs.getLog()
                            .w(TAG, "error while calls getSyncedChannelsFromAllRegions inside getChannels(). return empty list : {} ", throwable);
                    return new ArrayList<>();
                }).doOnSuccess(channelList -> AppLogs.getLog().d(TAG, "getChannels() got channel list, subscription unsubscribe status")).toObservable();
            }

            AppLogs.getLog()
                    .v(TAG, "getChannels() : return current mChannelList(size:{}) since UpdatedChannelSubscription is {}", channels.size(), channelSubscription);

            return Observable.just(Collections.unmodifiableList(new ArrayList<>(channels)));
        }
    }

    /**
     * Completing the subject finishes every Single waiting on it. The replacement makes later
     * subscribers wait for the next publish instead of replaying this list.
     */
    private void publishChannels(List<Channel> channelList) {
        synchronized (lock) {
            //mark all observers as finished before starting new ones.
            channelsSubject.onNext(channelList);
            channelsSubject.onCompleted();
            channelsSubject = ReplaySubject.create();
        }
    }

    /**
     * Returns the number of rows the repository removed, which callers use to decide whether
     * batches must be rebuilt.
     */
    private int removeStaleChannels() {
        return epgDatabase.removeChannelsNotInRegions(regionIds);
    }

    /**
     * Returns null for a null or empty id. The map and region are chosen by the screen's DMA mode,
     * and on a miss the repository is queried outside the lock, by id and that region.
     */
    @Nullable
    public Channel getChannel(String id) {
        if (isEmpty(id)) {
            return null;
        }

        String region;
        // if synced channel is not available, get from database as last resort
        Channel channel;
        synchronized (lock) {
            if (dmaManager.getPreferredDmaModeForCurrentScreen() == EpgDmaManager.EpgDmaMode.LocalLineUp) {
                region = locationProvider.getCurrentDMA();
                channel = dmaChannelsById.get(id);
            } else {
                region = profileManager.getActiveProfileRegion();
                channel = regionChannelsById.get(id);
                if (channel == null) channel = channelsById.get(id);
            }
        }

        if (channel == null) {
            ChannelData channelData = epgDatabase.getChannelsByIdAndRegion(id, region);
            if (channelData != null) channel = new Channel(channelData);
        }
        return channel;
    }

    @Nullable
    public Channel getChannelByChannelNumber(long number) {
        synchronized (lock) {
            // Linear scan of the active map; with duplicate numbers, whichever channel HashMap
            // iteration reaches first is returned.
            for (Channel channel : currentChannelMap().values()) {
                if (channel.getChannelNumber() == number) {
                    return channel;
                }
            }
        }

        return null;
    }

    @Override
    public void subscribeForPrograms(OrientationSensor.ProgramsSource.ProgramsListener programsListener) {
        // Holds a single listener; a new subscription replaces the previous one.
        this.programsListener = programsListener;
    }

    @Override
    public void unsubscribeFromPrograms() {
        this.programsListener = null;
    }

    @Override
    public void subscribeForChannelUpdate(OrientationSensor.ChannelsListener channelsListener) {
        // Holds a single listener, which is notified from onDmaChanged.
        this.channelsListener = channelsListener;
    }

    @Override
    public void unsubscribeFromChannelsUpdate() {
        this.channelsListener = null;
    }

    @WorkerThread
    public Single<ProgramData> getProgramDataFromChannelId(final String channelId, final long internalStartTime) {
        return getProgramDataFromChannelId(channelId, internalStartTime, false);
    }

    @WorkerThread
    public Single<ProgramData> getProgramDataFromChannelId(final String channelId, final long startTime, final boolean onlyWithReplay) {
        // Deferred, so the repository read and any API fallback run only on subscription, on the
        // subscriber's thread.
        return Single.defer(() -> fetchProgramForChannel(channelId, startTime, onlyWithReplay));
    }

    @Override
    public void onProgramsLoaded(List<List<ProgramSlot>> programSlots, EpgBatch batch) {
        // Ignores the call when there is no listener, no slots, or a null or already used batch.
        // Marking the batch afterwards delivers each batch at most once.
        if (programsListener == null || !isValid(programSlots) || batch == null || batch.isUsed()) {
            return;
        }

        programsListener.onProgramsLoaded(programSlots);
        batch.markAsUsed();
    }

    @Nullable
    public ProgramData getLiveProgramForChannelFromDB(String channelId) {
        if (isEmpty(channelId)) {
            return null;
        }

        // Looks up the program at the current time without the replay filter.
        return epgDatabase.getProgramsByChannelId(channelId, DateTimeUtil.getCurrentTimeSeconds(), false);
    }

    /**
     * Returns an unmodifiable copy, so callers never see later changes made by setChannels.
     */
    public List<Channel> getChannelsSync() {
        synchronized (lock) {
            if (hasFirstItem(channels)) {
                return Collections.unmodifiableList(new ArrayList<>(channels));
            } else {
                return Collections.emptyList();
            }
        }
    }

    public List<List<ProgramSlot>> getProgramsFromDao(final List<String> channelIds, long startTime, long endTime) {
        return epgDatabase.getProgramsByChannelIdsAndTimeRange(channelIds, startTime, endTime);
    }

    @Override
    public void onViewportChanged(EpgViewport newViewport) {
        // Fall back to the current channel ids when the viewport carries none.
        if (isEmpty(newViewport.getChannelIds())) {
            synchronized (lock) {
                newViewport = new EpgViewport(new ArrayList<>(currentChannelMap().keySet()), newViewport.getStartTime(), newViewport.getDuration());
            }
        }
        // EpgViewport.equals decides whether anything changed; only a change asks
        // ContentDataFactory for new batches, and a load runs only when it reports an update.
        if (viewport == null || !viewport.equals(newViewport)) {
            if (extraLogsEnabled && viewport != null) {
                AppLogs.getLog().v(TAG, "new viewport detected : {}->{} {}->{} {}->{}", viewport.getChannelIds(), newViewport.getChannelIds(), viewport.getStartTime(), newViewport.getStartTime(), viewport.getDuration(), newViewport.getDuration());
            }
            viewport = newViewport;

            boolean batchesUpdated = ContentDataFactory.getInstance()
                .hasUpdatedByViewport(viewport, regionIds);

            if (batchesUpdated) loadProgramBatches();
        }
    }

    /**
     * Pauses new batch requests, then waits for pending ones to end.
     */
    private void pauseEpgLoading() {
        if (epgBatchLoader != null) epgBatchLoader.pauseLoading();
        cancelPendingLoads();
    }

    /**
     * Registered as the repository listener, which is set only after epgBatchLoader has been
     * created.
     */
    private void stopEpgLoading() {
        epgBatchLoader.stopLoadingAndWait(EPG_REQUESTS_WAIT_TIMEOUT_SEC);
    }

    private void resumeEpgLoading() {
        if (epgBatchLoader != null) epgBatchLoader.resumeLoading();
    }

    /**
     * Returns the stored program when present; otherwise it takes the first program of the API
     * response, so an empty response makes the Single fail.
     */
    public Single<ProgramData> getProgramData(String programId) {
        ProgramData programData = epgDatabase.getProgramsById(programId);
        if (programData != null) {
            return Single.just(programData);
        } else {
            return guideApi.getProgramByIds(programId)
                    .map(programResponse -> programResponse.programs.get(0))
                    .toSingle();
        }
    }

    /**
     * Programs found in the repository are kept, and only the missing channel ids are fetched,
     * synchronously, as a 7200-second block. Example: ids [A, B, C] with A stored fetches [B, C].
     * A failed fetch becomes an empty response, and ProgramMerger then combines the stored and
     * fetched programs.
     */
    private Single<List<ProgramData>> fetchProgramsForChannels(List<String> uniqueChannelIds, long time) throws Exception {
        long start = extraLogsEnabled ? System.currentTimeMillis() : 0;
        List<ProgramData> programDataList = epgDatabase.getProgramsByChannelIds(uniqueChannelIds, time);

        if (extraLogsEnabled)
            AppLogs.getLog().v(TAG, "[{}] get program data: {} from dao for channels ids / time: {} / {}  : {} ms", Thread.currentThread().getName(), programDataList, uniqueChannelIds, time, (System.currentTimeMillis() - start));

        List<String> channelIdsForFetch = new ArrayList<>(uniqueChannelIds);
        for (ProgramData programData : programDataList) {
            // Remove channels from channelIdsForFetch which are already received.
            if (programData != null) {
                // List.remove drops only the first occurrence, so a duplicated id still stays in
                // the fetch list once.
                channelIdsForFetch.remove(programData.channel_id);
            }
        }

        if (isEmpty(channelIdsForFetch)) {
            return Single.just(programDataList);
        } else {
            ProgramResponse fetchedProgramResponse;
            try {
                fetchedProgramResponse = epgBatchLoader.fetchAllProgramsForBlock(channelIdsForFetch, time, 7200L);
            } catch (Throwable e) {
                AppLogs.getLog().e(TAG, "Error occurred while fetching all programs for block " + e);
                fetchedProgramResponse = new ProgramResponse();
            }

            return Single.just(fetchedProgramResponse)
                    .map(programResponse -> programResponse.programs)
                    .map(new ProgramMerger(programDataList, channelIdsForFetch, time));
        }
    }

    private Single<ProgramData> fetchProgramForChannel(String channelId, long time, boolean onlyWithReplay) throws Exception {
        long start = extraLogsEnabled ? System.currentTimeMillis() : 0;
        ProgramData programData = epgDatabase.getProgramsByChannelId(channelId, time, onlyWithReplay);

        if (extraLogsEnabled)
            AppLogs.getLog().v(TAG, "[{}] get program data: {} from dao for channel id / time: {} / {}  : {} ms", Thread.currentThread().getName(), programData, channelId, time, (System.currentTimeMillis() - start));

        // Only a repository miss hits the API.
        return (programData == null) ? fetchCurrentProgram(channelId, time, onlyWithReplay) : Single.just(programData);
    }

    private Single<ProgramData> fetchCurrentProgram(String channelId, long requestedTimeInSeconds, boolean onlyWithReplay) {
        // This rounded start is used both for the one-hour query window and for the placeholder
        // program.
        long startTime = roundDownToNearestXMinutes(requestedTimeInSeconds, 30);

        return guideApi.getPrograms(CURRENT_PROGRAM_QUERY, channelId, startTime, 3600L)
                .map(programResponse -> {
                    if (hasFirstItem(programResponse.programs)) {
                        for (ProgramData program : programResponse.programs) {
                            // Without the replay filter every program qualifies; with it, a
                            // program must allow catch-up or start-over.
                            boolean replayMatches = !onlyWithReplay || program.is_catchup_enabled || program.is_startover_enabled;
                            if (pointWithinSegment(requestedTimeInSeconds, program.start_time, program.end_time) && replayMatches) {
                                return program;
                            } else if (program.start_time > requestedTimeInSeconds) {
                                // stop at the first program starting after the requested time
                                break;
                            }
                        }
                    }

                    // Reached when nothing covered the requested time: a 1800-second placeholder
                    // from the rounded start.
                    return EpgUtils.createTbaProgramData(channelId, startTime, 1800L);
                })
                .toSingle();
    }

    /**
     * Runs regions one at a time on the io scheduler, in regionIds order, reduces them with
     * mergeChannelsFunction, and publishes the result. regionIds always holds "national", so
     * reduce never sees an empty stream. The Single resolves with the list pushed to the subject
     * that was current when this was called.
     */
    private Single<List<Channel>> syncAllRegionChannels() {
        synchronized (lock) {
            updateRegionIds();

            Completable task = Observable.from(regionIds)
                .subscribeOn(Schedulers.io())
                .concatMap(region -> fetchRegionChannels(region))
                .reduce(mergeChannelsFunction)
                .doOnNext(syncedChannels -> publishSyncedChannels(syncedChannels))
                .toCompletable();

            // Subscribing to the subject is what starts the task, so the sync runs only when the
            // returned Single is subscribed.
            return channelsSubject.doOnSubscribe(() -> trackSyncSubscription(task)).toSingle();
        }
    }

    /**
     * Cancels loads, deletes every batch and purges channels and programs outside regionIds.
     * Batches are forced to reinit only when channels were removed.
     */
    private void resetEpgData() {
        cancelPendingLoads();
        epgDatabase.deleteAllBatches();
        int removedChannels = removeStaleChannels();
        epgDatabase.removeProgramsNotInRegions(regionIds);
        initBatchesIfNeeded(removedChannels > 0);
    }

    private void loadProgramBatches() {
        if (epgBatchLoader != null) {
            // Loads batches for the user's preferred regions from the DMA manager, which need not
            // equal regionIds.
            epgBatchLoader.loadDataForBatches(dmaManager.getPreferredUserRegions());
        }
    }

    @WorkerThread
    private void cancelPendingLoads() {
        if (epgBatchLoader != null) {
            epgBatchLoader.stopLoadingAndWait(EPG_REQUESTS_WAIT_TIMEOUT_SEC);
        }
    }

    public int getMaxChannelCharLimit() {
        return maxChannelCharLimit;
    }

    public EpgRepository getEpgDatabase() {
        return epgDatabase;
    }

    /**
     * Mutates both programs and channelIds. Every item, null or not, is appended, and each item's
     * channel is struck from channelIds. Each remaining id then gets a 1800-second placeholder
     * from the rounded start. Example: items for A with ids [A, B] append A plus a placeholder for
     * B.
     */
    public static List<ProgramData> appendPlaceholderPrograms(List<ProgramData> programs, List<String> channelIds, long startTime, List<ProgramData> items) {
        programs.addAll(items);
        for (ProgramData program : items) {
            if (program != null) {
                channelIds.remove(program.channel_id);
            }
        }

        if (isValid(channelIds)) {
            long seriesStartTime = roundDownToHalfHourSeconds(startTime);
            for (String channelId : channelIds) {
                programs.add(EpgUtils.createTbaProgramData(channelId, seriesStartTime, 1800L));
            }
        }

        return programs;
    }

    @Override
    public void resetDataUsage() {
        // Clearing the viewport makes the next onViewportChanged count as a change.
        viewport = null;

        ContentDataFactory dataFactory = ContentDataFactory.getInstance();
        dataFactory.resetDataUsage();
        if (dataFactory.shouldBeInitialized(regionIds)) {
            AppLogs.getLog()
                .w(TAG,
                    "InitEpgDataLoader: Validate batches - Batch start time needs recalculation, pausing loading and calling initBatches()");

            pauseEpgLoading();
            dataFactory.initBatches();
            resumeEpgLoading();
        }
    }

    public Single<List<ProgramData>> getProgramDataForMultipleChannels(final List<String> channelIds,
                                                                       final long startTime) {
        // Deferred, so the repository read and the blocking block fetch run on the subscriber's
        // thread.
        return Single.defer(() -> fetchProgramsForChannels(channelIds, startTime));
    }

    public List<Channel> getSubscribedChannelsSync() {
        ArrayList<Channel> subscribedChannels = new ArrayList<>();

        List<Channel> allChannels = getChannelsSync();
        for (Channel channel : allChannels) {
            // Filters an unmodifiable snapshot, so the result is a new mutable list owned by the
            // caller.
            if (PurchaseChecker.isPurchased(fromChannel(channel))) {
                subscribedChannels.add(channel);
            }
        }

        return subscribedChannels;
    }

    @Nullable
    public ProgramData getProgramById(final String programId) {
        // Repository only; unlike getProgramData, a miss returns null without asking the API.
        return epgDatabase.getProgramsById(programId);
    }
}
