/*
 * Fills every worker of the network SDK's job executor with blocking high-priority jobs, then
 * queues a low-priority job and after it a high-priority one. Freeing one worker shows which
 * queued job is taken first. The latches order the steps: busy confirms all workers are blocked,
 * release frees only the first, and releaseAll frees the rest after the check.
 */
package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's start set up the network SDK's job executor: a job queued at high priority runs before
 * one queued earlier at low priority.
 */
@RunWith(RobolectricTestRunner.class)
public class JobExecutorTest {

    @Test
    public void highPriorityJobRunsBeforeAnEarlierLowPriorityOne() throws Exception {
        // every worker busy, so the two jobs wait in the queue together
        int workers = 5;
        CountDownLatch busy = new CountDownLatch(workers);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch releaseAll = new CountDownLatch(1);
        for (int i = 0; i < workers; i++) {
            // Only the first busy job waits on release and the other four wait on releaseAll.
            // Exactly one worker comes free, so the two queued jobs run one after the other on it.
            final boolean first = i == 0;
            new PrioritizedCallable<ApiResponse>(() -> {
                busy.countDown();
                (first ? release : releaseAll).await(30, TimeUnit.SECONDS);
                return ApiResponse.success("busy");
            }).subscribeHighPriority(null, null);
        }
        // Returns once all five busy jobs are running, so the two jobs queued next have to wait.
        assertTrue(busy.await(30, TimeUnit.SECONDS));

        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        new PrioritizedCallable<ApiResponse>(() -> record(ran, "low", done)).subscribeLowPriority(null, null);
        new PrioritizedCallable<ApiResponse>(() -> record(ran, "high", done)).subscribeHighPriority(null, null);
        release.countDown();
        boolean finished = done.await(30, TimeUnit.SECONDS);
        // Released before asserting, so a failure still unblocks the other four workers, which
        // would otherwise sit out their 30-second waits.
        releaseAll.countDown();
        assertTrue(finished);
        // The low job was queued first, so this order shows the queue ranks by priority before
        // arrival.
        assertEquals("[high, low]", ran.toString());
    }

    private static ApiResponse record(List<String> ran, String name, CountDownLatch done) {
        ran.add(name);
        done.countDown();
        return ApiResponse.success(name);
    }
}
