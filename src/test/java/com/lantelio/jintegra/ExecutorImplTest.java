/*
 * Checks the executor Manager hands out: single tasks without a context on reusable threads, tasks
 * sharing a context run in order on one thread, a repeating task, a context's thread ending on
 * release, and an idle thread ending after its timeout. Tasks report the thread they ran on
 * through a queue that is polled with a timeout, so a task that never runs fails the test instead
 * of blocking it.
 */
package com.lantelio.jintegra;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lantelio.spi.Executor;
import com.lantelio.spi.Manager;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

public class ExecutorImplTest {
    /**
     * JUnit makes a new instance for each test, so each test gets an empty queue.
     */
    private final BlockingQueue<Thread> ran = new LinkedBlockingQueue<>();

    /** The executor as the runtime gets it (SpiInitAction). */
    private static Executor executor(long idleTimeout) {
        Executor executor = (Executor) Manager.get(Dispatch.class, Executor.class);
        // With 0 the tests expect an idle thread to stay for reuse; with 100 the last test expects
        // it to end.
        executor.setIdleThreadTimeout(idleTimeout);
        return executor;
    }

    /** Runs a task with the context given and answers the thread it ran on. */
    private Thread runOn(Executor executor, Object context) throws InterruptedException {
        // executeOnce must accept the task and return true; the task records its thread.
        assertTrue(executor.executeOnce(() -> ran.add(Thread.currentThread()), context, null));
        // poll returns null after 5 seconds if the task did not run, which fails the next
        // assertion.
        Thread thread = ran.poll(5, SECONDS);
        assertNotNull(thread);
        return thread;
    }

    @Test
    public void executeOnceWithoutContextRunsOnAOneShotThreadThatIsReused() throws Exception {
        Executor executor = executor(0);
        Thread first = runOn(executor, null);
        assertNotSame(Thread.currentThread(), first);
        // back on the idle list, waiting for another task
        for (long end = System.currentTimeMillis() + 5000;
             first.getState() != Thread.State.WAITING && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        // The same thread must take the second task.
        assertSame(first, runOn(executor, null));
    }

    @Test
    public void executeOnceWithAContextRunsInOrderOnTheContextsThread() throws Exception {
        Executor executor = executor(0);
        Object context = new Object();
        BlockingQueue<Object[]> done = new LinkedBlockingQueue<>();
        for (int i = 0; i < 3; i++) {
            final int n = i;
            // Each task records its index, its thread and the context the executor reports while
            // it runs.
            assertTrue(executor.executeOnce(() -> done.add(new Object[] {
                n, Thread.currentThread(), executor.getCurrentThreadContext()}), context, null));
        }
        // The first result is taken before the loop so each result can be compared with its
        // thread.
        Object[] first = done.poll(5, SECONDS);
        for (int i = 0; i < 3; i++) {
            Object[] task = i == 0 ? first : done.poll(5, SECONDS);
            assertEquals(i, task[0]);
            assertSame(first[1], task[1]);
            // All three ran in order, on one thread, with the shared context as the current
            // context.
            assertSame(context, task[2]);
        }
        executor.releaseThreadContext(context);
    }

    @Test
    public void executeRepeatedlyRunsTheTaskAgainAndAgain() throws Exception {
        CountDownLatch three = new CountDownLatch(3);
        // countDown must run at least three times within 5 seconds; 20 is passed as the second
        // argument.
        executor(0).executeRepeatedly(three::countDown, 20);
        assertTrue(three.await(5, SECONDS));
    }

    @Test
    public void aReleasedContextsThreadEndsAndTheContextGetsANewOne() throws Exception {
        Executor executor = executor(0);
        Object context = new Object();
        Thread first = runOn(executor, context);
        // Releasing the context ends its thread, which is joined for up to 5 seconds.
        executor.releaseThreadContext(context);
        first.join(5000);
        assertFalse(first.isAlive());
        Thread second = runOn(executor, context);
        // The same context used again gets a new thread.
        assertNotSame(first, second);
        executor.releaseThreadContext(context);
    }

    @Test
    public void anIdleThreadEndsAfterItsTimeout() throws Exception {
        // A timeout of 100, after which the idle thread must end within 5 seconds.
        Executor executor = executor(100);
        Thread first = runOn(executor, null);
        first.join(5000);
        assertFalse(first.isAlive());
        // it left the idle list as it ended
        assertNotSame(first, runOn(executor, null));
    }
}
