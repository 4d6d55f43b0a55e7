/*
 * Drives TaskSequence.SequenceBuilder with tasks that append their names to one shared list, then
 * checks that list. Groups added with inSequence run one after another, and inParallel groups run
 * together in no fixed order. A task whose isCompleted returns true never executes. An error from
 * one task stops everything after it, and that error is what the built Completable returns.
 */
package app.startup.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.Completable;

/** The startup sequence: groups in order, completed tasks skipped, the first error ends it. */
@RunWith(RobolectricTestRunner.class)
public class TaskSequenceTest {

    /**
     * Synchronized because the tasks of a parallel group may append from different threads.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void runsGroupsInOrderSkipsCompletedTasksAndStopsAtAnError() {
        new TaskSequence.SequenceBuilder<StartupTask>()
                .inSequence(task("a"), completedTask("done"), task("b"))
                .inParallel(task("p1"), task("p2"))
                .inSequence(Collections.singletonList(task("c")))
                .buildCompletable()
                .await();
        // The first group yields "a" then "b"; "done" is missing because its isCompleted returns
        // true, so its execute is never called.
        assertEquals(Arrays.asList("a", "b"), ran.subList(0, 2));
        // The parallel tasks are compared as a set, since either may finish first.
        assertEquals(new HashSet<>(Arrays.asList("p1", "p2")), new HashSet<>(ran.subList(2, 4)));
        assertEquals("c", ran.get(4));
        assertFalse(ran.contains("done"));

        ran.clear();
        IllegalStateException failure = new IllegalStateException("no server");
        // get() on an RxJava Completable blocks and returns the error it ended with, or null if it
        // completed.
        Throwable error = new TaskSequence.SequenceBuilder<StartupTask>()
                .inSequence(task("a"), failingTask(failure), task("b"))
                .inParallel(task("p1"))
                .buildCompletable()
                .get();
        assertSame(failure, error);
        // Only "a" ran: the failing task records nothing, and neither "b" nor the later parallel
        // group started after its error.
        assertEquals(Collections.singletonList("a"), ran);
    }

    private StartupTask task(String name) {
        return new StartupTask() {
            @Override
            public boolean isCompleted() {
                return false;
            }

            @Override
            public Completable execute() {
                return Completable.fromAction(() -> ran.add(name));
            }
        };
    }

    private StartupTask completedTask(String name) {
        return new StartupTask() {
            @Override
            public boolean isCompleted() {
                return true;
            }

            @Override
            public Completable execute() {
                return Completable.fromAction(() -> ran.add(name));
            }
        };
    }

    /**
     * Static because, unlike task and completedTask, it never touches ran.
     */
    private static StartupTask failingTask(Throwable failure) {
        return new StartupTask() {
            @Override
            public boolean isCompleted() {
                return false;
            }

            @Override
            public Completable execute() {
                return Completable.error(failure);
            }
        };
    }
}
