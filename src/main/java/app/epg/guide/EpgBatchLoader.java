package app.epg.guide;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import com.symerex.client.connect.core.log.AppLogs;

/**
 * Loads the programs of the requested batches one after another on a worker thread: from the
 * database when stored, else from the guide API (then stored), and hands them to the listener.
 */
public class EpgBatchLoader {
    private static final String TAG = EpgBatchLoader.class.getSimpleName();

    public interface BatchListener {
        void onProgramsLoaded(List<List<ProgramSlot>> programSlots, EpgBatch batch);
    }

    private final EpgRepository database;
    private final GuideAPI guideApi;
    private final BatchListener listener;
    private final List<Future<?>> pending = new ArrayList<>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean paused;

    public EpgBatchLoader(EpgRepository database, GuideAPI guideApi, BatchListener listener) {
        this.database = database;
        this.guideApi = guideApi;
        this.listener = listener;
    }

    public void pauseLoading() {
        paused = true;
    }

    public void resumeLoading() {
        paused = false;
    }

    /** Drops the queued loads and waits up to timeoutSeconds for the running one. */
    public void stopLoadingAndWait(int timeoutSeconds) {
        ExecutorService stopped;
        synchronized (pending) {
            for (Future<?> future : pending) future.cancel(false);
            pending.clear();
            stopped = executor;
            executor = Executors.newSingleThreadExecutor();
        }
        stopped.shutdown();
        try {
            stopped.awaitTermination(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void loadDataForBatches(List<String> regions) {
        if (paused) return;
        synchronized (pending) {
            for (EpgBatch batch : ContentDataFactory.getInstance().getBatchesToLoad(regions)) {
                pending.add(executor.submit(() -> loadBatch(batch)));
            }
        }
    }

    private void loadBatch(EpgBatch batch) {
        if (paused) return;
        List<String> channelIds = ContentDataFactory.getInstance().getChannelIds(batch.getRegion());
        try {
            List<ProgramData> stored = database.getProgramsByBatchId(batch.getId());
            if (stored.isEmpty() && !channelIds.isEmpty()) {
                ProgramResponse response = fetchAllProgramsForBlock(channelIds, batch.getStartTime(), batch.getDuration());
                database.storeProgramsForBatch(response.programs, batch);
            }
            ContentDataFactory.getInstance().markLoaded(batch);
            listener.onProgramsLoaded(database.getProgramsByChannelIdsAndTimeRange(channelIds, batch.getStartTime(), batch.getDuration()), batch);
        } catch (RuntimeException e) {
            AppLogs.getLog().w(TAG, "loading batch {} failed: {}", batch.getId(), e);
        }
    }

    /** Blocks until the guide API answers with the channels' programs in the block. */
    public ProgramResponse fetchAllProgramsForBlock(List<String> channelIds, long startTime, long duration) {
        return guideApi.getPrograms("Programs For Block", String.join(",", channelIds), startTime, duration)
            .toBlocking().first();
    }
}
