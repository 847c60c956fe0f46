/*
 * Runs progress work for tests by handing each operation to a common-pool thread through
 * CompletableFuture.supplyAsync and waiting for its result. When the caller is the event thread, a
 * secondary loop keeps events dispatching until the work completes, so dialogs the work opens can
 * still be shown and answered. The three blocking entry points all go through run, while
 * showProgressDialogAndRunLater returns its future without waiting.
 */
package com.dradelio.deviceeditor;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.modules.progress.spi.RunOffEDTProvider;

/**
 * Test helper: runs the work of a progress dialog on a thread of its own while the event thread
 * goes on (as the platform's progress dialog lets it), so that the work may show dialogs.
 */
public class TestProgress implements RunOffEDTProvider.Progress {

    /**
     * Off the event thread, join simply blocks. On it, the loop's exit is hooked to the future's
     * completion before enter, so the event thread keeps pumping until the work ends. join
     * rethrows a failure of the work wrapped in a CompletionException.
     */
    private static <T> T run(ProgressRunnable<T> work, ProgressHandle handle) {
        CompletableFuture<T> result = CompletableFuture.supplyAsync(() -> work.run(handle));
        if (EventQueue.isDispatchThread()) {
            SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            result.whenComplete((r, ex) -> loop.exit());
            loop.enter();
        }
        return result.join();
    }

    @Override
    public void runOffEventDispatchThread(Runnable operation, String name, AtomicBoolean cancel, boolean waitForCanceled,
            int waitCursorTime, int dlgTime) {
        // The Runnable is wrapped as a ProgressRunnable that returns null, with no handle passed
        // to it.
        run(h -> {
            operation.run();
            return null;
        }, null);
    }

    @Override
    public void showProgressDialogAndRun(Runnable operation, ProgressHandle handle, boolean includeDetailLabel) {
        run(h -> {
            operation.run();
            return null;
        }, handle);
    }

    @Override
    public <T> T showProgressDialogAndRun(ProgressRunnable<T> operation, String displayName, boolean includeDetailLabel) {
        // A handle is made from the display name, and the work's result is returned to the caller.
        return run(operation, ProgressHandle.createHandle(displayName));
    }

    @Override
    public <T> Future<T> showProgressDialogAndRunLater(ProgressRunnable<T> operation, ProgressHandle handle,
            boolean includeDetailLabel) {
        // The future is returned at once, and the event thread is not pumped here.
        return CompletableFuture.supplyAsync(() -> operation.run(handle));
    }
}
