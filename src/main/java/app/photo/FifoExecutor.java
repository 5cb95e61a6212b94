/*
 * Runs submitted Runnables one at a time, in submission order, on a single shared worker thread.
 * Each Runnable gets its own thread; the worker starts it and sets its finished flag. The worker
 * then waits up to 60 seconds for it to end, interrupts it if it is still alive, and moves to the
 * next one. addOperation queues without blocking, while addOperationAndWait also blocks until its
 * operation's thread ends. Both first call ensureWorkerRunning, which replaces a dead or
 * interrupted worker.
 */
package app.photo;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public final class FifoExecutor {
    public static final Logger log = Logger.getInstance();
    public static WorkerThread worker;

    public static class OperationThread extends Thread {
        /**
         * Set by the worker only after start, so a waiter released by it may call join on a thread
         * that is already alive.
         */
        public boolean finished;

        public OperationThread(Runnable r, String name) {
            super(r, name);
            this.finished = false;
        }

        /**
         * Needed before join, because joining a thread that has not started returns at once and
         * would skip the operation.
         */
        public synchronized void awaitReady() {
            if (!this.finished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    log.log("E/FifoExecutor.ThreadExe: FifoExecutor InterruptedException : " + e.getMessage());
                }
            }
        }
    }

    public static class WorkerThread extends Thread {
        /**
         * Guarded by the worker's monitor; producers append at the end and the worker removes from
         * index 0.
         */
        public final List<OperationThread> operations;
        public boolean stopped;

        public WorkerThread() {
            super("ThreadExecutor");
            this.operations = new ArrayList();
            this.stopped = false;
        }

        public void run() {
            OperationThread oldOperation;
            // An interrupted wait is ignored, and an exception thrown in one pass is logged before
            // the loop tries again.
            while (!this.stopped) {
                try {
                    synchronized (this) {
                        if (this.operations.size() == 0) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        if (this.stopped) {
                            oldOperation = null;
                        } else {
                            // Removing index 0 preserves submission order.
                            oldOperation = this.operations.remove(0);
                        }
                    }
                    if (oldOperation != null) {
                        oldOperation.start();
                        synchronized (oldOperation) {
                            oldOperation.finished = true;
                            oldOperation.notify();
                        }
                        // After 60000 ms the operation is interrupted but not awaited, so it can
                        // still be running while the next one starts.
                        oldOperation.join(60000);
                        if (oldOperation.isAlive()) {
                            oldOperation.interrupt();
                        }
                    } else {
                        // Reached only when stopped was set, which ends this worker.
                        return;
                    }
                } catch (Exception e2) {
                    FifoExecutor.log.log("E/ThreadExecutor: FifoExecutor Run Exception : " + e2.getMessage());
                    e2.printStackTrace();
                }
            }
        }
    }

    public static void addOperation(Runnable _operation) {
        ensureWorkerRunning();
        WorkerThread workerThread = worker;
        OperationThread operationThread = new OperationThread(_operation, "FifoExecutor.addOperation");
        // Queuing and notify happen under the worker's monitor, which is also the monitor its wait
        // uses.
        synchronized (workerThread) {
            workerThread.operations.add(operationThread);
            workerThread.notify();
        }
    }

    public static boolean addOperationAndWait(Runnable _operation) {
        ensureWorkerRunning();
        OperationThread operation = new OperationThread(_operation, "FifoExecutor.addOperationAndWaitReturn");
        WorkerThread workerThread = worker;
        synchronized (workerThread) {
            workerThread.operations.add(operation);
            workerThread.notify();
        }
        try {
            operation.awaitReady();
            // Blocks without a time limit, even though the worker itself only waits 60 seconds for
            // this thread.
            operation.join();
            return true;
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Static synchronized, so only one caller at a time can check and replace the worker.
     */
    public synchronized static void ensureWorkerRunning() {
        try {
            if (worker == null || !worker.isAlive() || worker.isInterrupted()) {
                if (worker != null) {
                    // The old worker is flagged and woken so its loop returns instead of waiting
                    // again; the operations still in its queue are not run.
                    synchronized (worker) {
                        worker.stopped = true;
                        worker.notify();
                    }
                }
                worker = new WorkerThread();
                worker.start();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            log.log("E/FifoExecutor: FifoExecutor Exception : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
