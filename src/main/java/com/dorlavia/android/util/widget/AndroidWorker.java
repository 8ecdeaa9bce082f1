/*
 * Runs a subclass's doInBackground on a shared thread pool and later calls onPostExecute through a
 * Handler. execute moves the status from PENDING to RUNNING and hands the FutureTask to the pool.
 * The FutureTask runs the callable, and its done hook posts a MESSAGE_POST_RESULT message;
 * handling that message calls finish, which runs onPostExecute and sets FINISHED. getResult blocks
 * on the same FutureTask. The pool, its queue, its thread factory and the handler are static, so
 * every instance shares them.
 */
package com.dorlavia.android.util.widget;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AndroidWorker {

    /**
     * Holds at most 10 waiting tasks; the pool grows past its 5 core threads only once this queue
     * is full.
     */
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable runnable) {
            // Threads are numbered from 1 in creation order across the whole pool, e.g.
            // "AndroidWorker #1".
            return new Thread(runnable, "AndroidWorker #" + threadCount.getAndIncrement());
        }
    };
    /**
     * With 5 busy core threads and 10 queued tasks, the 16th submission starts a sixth thread.
     * Extra threads, up to 128, stop after 10 idle seconds. A submission made when 128 threads run
     * and the queue is full is rejected by the pool's default policy, which throws from execute.
     */
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(5, 128, 10, TimeUnit.SECONDS, workQueue, threadFactory);

    protected static void onCancelled() {
    }

    /**
     * Called only from the handler, so the status is still RUNNING while onPostExecute runs.
     */
    private void finish() {
        onPostExecute();
        status = Status.FINISHED;
    }

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    /**
     * Built without a Looper, so it posts to the Looper of whichever thread first initializes this
     * class.
     */
    private static final MessageHandler messageHandler = new MessageHandler();

    private volatile Status status = Status.PENDING;
    private final WorkerCallable callable = new WorkerCallable() {
        @Override
        public final Object call() {
            // Lowers the pool thread's priority before the subclass work runs.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            return doInBackground();
        }
    };
    private final FutureTask future = new FutureTask(callable) {
        @Override
        protected final void done() {
            messageHandler.obtainMessage(MESSAGE_POST_RESULT,
                    new WorkerMessage(AndroidWorker.this)).sendToTarget();
        }
    };

    public final AndroidWorker execute(Object... params) {
        // A worker runs once: any status other than PENDING throws.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;
        this.callable.params = params;
        executor.execute(future);

        return this;
    }

    protected void onPostExecute() {
    }

    protected abstract Object doInBackground();

    public final Object getResult() throws InterruptedException, ExecutionException {
        return future.get();
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_CANCEL = 0x2;

    private static final class WorkerMessage {
        final AndroidWorker worker;
        final Object[] params;

        WorkerMessage(AndroidWorker worker, Object... params) {
            this.worker = worker;
            this.params = params;
        }
    }

    private static final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            final WorkerMessage workerMessage = (WorkerMessage)msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    workerMessage.worker.finish();
                    break;
                case MESSAGE_POST_CANCEL:
                    workerMessage.worker.onCancelled();
                    break;
            }
        }
    }

    private static abstract class WorkerCallable implements Callable {
        Object[] params;
    }
}
