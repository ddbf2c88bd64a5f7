/*
 * Schedules BaseTasks by name on a Handler. addTask posts a runner after the task's first delay,
 * and the runner posts itself again after each run with the current interval. mRunners maps each
 * name to its live runner. Every run checks that it is still that runner, so removeTask, or a
 * remove followed by a new add under the same name, stops the old cycle. All map access locks on
 * the manager, while task.run itself runs outside the lock.
 */
package com.tencent.ysdk.shell.framework.timertask;

import android.os.Handler;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.HashMap;

/**
 * Runs the named periodic tasks on the shell's background looper; one task per name.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";
    private static volatile TaskManager instance = null;

    private final Handler mHandler;
    /**
     * Maps each name to the runner now allowed to run; a runner missing from this map ends its
     * cycle.
     */
    private final HashMap<String, Runnable> mRunners = new HashMap<>();
    private final HashMap<String, BaseTask> mTasks = new HashMap<>();

    private TaskManager() {
        mHandler = new Handler(YSDKSystem.getInstance().getLooper(1));
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /** A task already scheduled under the same name keeps its schedule. */
    public synchronized void addTask(final BaseTask task) {
        if (mRunners.containsKey(task.getName())) {
            return;
        }
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                synchronized (TaskManager.this) {
                    // A runner already dequeued when removeTask ran would otherwise still run
                    // once.
                    if (mRunners.get(task.getName()) != this) {
                        return;
                    }
                }
                task.run();
                synchronized (TaskManager.this) {
                    if (mRunners.get(task.getName()) == this) {
                        // Delays are seconds times 1000L, a long product that cannot overflow int.
                        // E.g. a first delay of 5 and an interval of 60 run the task at about 5 s,
                        // then 60 s after each run ends.
                        mHandler.postDelayed(this, task.getMyInterval() * 1000L);
                    }
                }
            }
        };
        mTasks.put(task.getName(), task);
        mRunners.put(task.getName(), runner);
        // the interval is read first: some tasks bound the first delay by it
        Logger.d(TAG, "addTask " + task.getName() + " every " + task.getMyInterval() + "s");
        mHandler.postDelayed(runner, task.getNextEarlyRunTime() * 1000L);
    }

    public synchronized void removeTask(String name) {
        Runnable runner = mRunners.remove(name);
        if (runner != null) {
            // This drops only the pending post; a run already under way finishes, and because it
            // no longer matches mRunners it is not posted again.
            mHandler.removeCallbacks(runner);
            Logger.d(TAG, "removeTask " + name);
        }
        mTasks.remove(name);
    }

    public synchronized BaseTask getTaskByName(String name) {
        return mTasks.get(name);
    }
}
