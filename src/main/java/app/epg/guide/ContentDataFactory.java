package app.epg.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.delay.DateTimeUtil;

/**
 * The guide's load plan: the channels of each region and the program batches (one per region and
 * block of time from the current half hour on), with the batches the screen asked for and those
 * already loaded.
 */
public final class ContentDataFactory {
    static final long BATCH_DURATION_SECONDS = 2 * 3600L;
    static final int BATCHES_PER_REGION = 12;

    private static final ContentDataFactory INSTANCE = new ContentDataFactory();

    private final Map<String, List<String>> channelIdsByRegion = new HashMap<>();
    private final List<EpgBatch> batches = new ArrayList<>();
    private final Set<String> requestedBatchIds = new HashSet<>();
    private final Set<String> loadedBatchIds = new HashSet<>();
    private final Set<String> batchRegions = new HashSet<>();
    private long batchesStartTime = -1;

    private ContentDataFactory() {
    }

    public static ContentDataFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void setChannels(List<Channel> channels, String region) {
        List<String> ids = new ArrayList<>();
        for (Channel channel : channels) {
            if (region.equals(channel.mRegion)) ids.add(channel.getId());
        }
        channelIdsByRegion.put(region, ids);
    }

    public synchronized List<String> getChannelIds(String region) {
        List<String> ids = channelIdsByRegion.get(region);
        return ids != null ? new ArrayList<>(ids) : new ArrayList<>();
    }

    /** True when the batches start before the current half hour or cover other regions. */
    public synchronized boolean shouldBeInitialized(List<String> regions) {
        long start = DateTimeUtil.roundDownToHalfHourSeconds(DateTimeUtil.getCurrentTimeSeconds());
        return batchesStartTime != start || !batchRegions.equals(new HashSet<>(regions));
    }

    /** Rebuilds the batches of every region with channels; nothing is requested or loaded yet. */
    public synchronized void initBatches() {
        batchesStartTime = DateTimeUtil.roundDownToHalfHourSeconds(DateTimeUtil.getCurrentTimeSeconds());
        batches.clear();
        requestedBatchIds.clear();
        loadedBatchIds.clear();
        batchRegions.clear();
        batchRegions.addAll(channelIdsByRegion.keySet());
        for (String region : channelIdsByRegion.keySet()) {
            for (int i = 0; i < BATCHES_PER_REGION; i++) {
                batches.add(new EpgBatch(region, batchesStartTime + i * BATCH_DURATION_SECONDS, BATCH_DURATION_SECONDS));
            }
        }
    }

    /** Requests the batches of the regions that the viewport's time span touches; true if any is new. */
    public synchronized boolean hasUpdatedByViewport(EpgViewport viewport, List<String> regions) {
        boolean updated = false;
        for (EpgBatch batch : batches) {
            if (regions.contains(batch.getRegion()) && batch.overlaps(viewport.getStartTime(), viewport.getDuration())) {
                updated |= requestedBatchIds.add(batch.getId());
            }
        }
        return updated;
    }

    /** The requested batches of these regions that are not loaded yet. */
    public synchronized List<EpgBatch> getBatchesToLoad(List<String> regions) {
        List<EpgBatch> toLoad = new ArrayList<>();
        for (EpgBatch batch : batches) {
            if (regions.contains(batch.getRegion()) && requestedBatchIds.contains(batch.getId())
                && !loadedBatchIds.contains(batch.getId())) {
                toLoad.add(batch);
            }
        }
        return toLoad;
    }

    public synchronized void markLoaded(EpgBatch batch) {
        loadedBatchIds.add(batch.getId());
    }

    /** Forgets what was requested and loaded, so the next viewport loads and hands on its batches again. */
    public synchronized void resetDataUsage() {
        requestedBatchIds.clear();
        loadedBatchIds.clear();
    }
}
