/**
 * Runs the current Screen's tick repeatedly on its own thread, sleeping intervalMs after each
 * tick, until stop clears running. The first start creates the thread. Later starts go through
 * restart, which stops, joins and replaces it, since a Thread can run only once.
 */
public class LoopThread implements Runnable {

    private Thread thread;
    /**
     * Volatile so a stop from another thread is seen by the loop.
     */
    private volatile boolean running;
    public long intervalMs;
    private Object lock;
    private boolean started;
    private boolean paused;
    private boolean wakeFlag;
    private Screen task;
    public long lastTickTime;

    public LoopThread(Screen task) {
        this.task = task;
        lock = new Object();
    }

    public void setInterval(long interval) {
        intervalMs = interval;
    }

    public void setPriority(int priority) {
        thread.setPriority(priority);
    }

    public void setTask(Screen task) {
        this.task = task;
    }

    public void wake(long interval) {
        started = true;
        intervalMs = interval;
    }

    public void notifyTask() {
        started = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isActive() {
        return (started && running);
    }

    public void start(long interval) {
        if (thread == null) {
            thread = new Thread(this);
            running = true;
            intervalMs = interval;

            thread.start();
            started = true;
        } else {
            intervalMs = interval;
            restart();
        }
    }

    public void restart() {
        // a thread runs only once: end the old loop, then start a new one
        stop();
        try {
            // Waits for the current tick and sleep to finish; calling restart from the loop thread
            // itself would wait forever.
            thread.join();
        } catch (InterruptedException e) {
        }
        thread = null;
        start(intervalMs);
    }

    public void run() {
        while (this.running) {
            lastTickTime = System.currentTimeMillis();

            runTask();

            // time spent in the task
            lastTickTime = System.currentTimeMillis() - lastTickTime;
            try {
                // Sleeps the full interval whatever the tick took, so a cycle lasts the tick time
                // plus intervalMs; lastTickTime now holds that tick time.
                Thread.sleep(intervalMs);
            } catch (Exception ex) {
            }
        }
    }

    public void runTask() {
        task.tick();
    }

}
