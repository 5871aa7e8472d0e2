/*
 * Limits how many Runnables run at once to MAX_TASKS, starting each on its own new Thread and
 * holding the rest in a first-in, first-out waiting list. Each task must call onTaskFinished when
 * it ends, so that its slot is freed and the next waiting task starts.
 */
package app.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThrottledTaskQueue {

    private final List<Runnable> runningTasks = Collections.synchronizedList(new ArrayList<>());
    // Maximum number of tasks running at the same time
    private static final int MAX_TASKS = 5;

    private static ThrottledTaskQueue instance = null;

    public static synchronized ThrottledTaskQueue getInstance() {
        if (instance == null) {
            instance = new ThrottledTaskQueue();
        }
        return instance;
    }

    private final List<Runnable> waitingTasks = Collections.synchronizedList(new ArrayList<>());

    private synchronized void startNextTask() {
        if (!waitingTasks.isEmpty()) {
            if (waitingTasks.size() > 0) {
                Runnable r = waitingTasks.remove(0);
                runningTasks.add(r);
                new Thread(r).start();
            }
        }
    }

    public synchronized void onTaskFinished(Runnable r) {
        runningTasks.remove(r);
        startNextTask();
    }

    public synchronized void enqueue(Runnable r) {
        this.waitingTasks.add(r);
        // With five tasks running, a sixth stays waiting until one of them calls onTaskFinished.
        if (this.runningTasks.size() < MAX_TASKS) {
            startNextTask();
        }
    }
}
