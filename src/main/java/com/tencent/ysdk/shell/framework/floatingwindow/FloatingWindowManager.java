/*
 * Collects floating-window commands in a priority queue that locks on itself, and drains the queue
 * on the looper behind mUiHandler, so commands execute one after another there. Each addCommand
 * posts one drain. A drain polls until the queue is empty, so a drain posted later may find
 * nothing left.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.os.Handler;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.PriorityQueue;

/**
 * Queues the floating windows asked for from any thread and shows them on the UI thread, those
 * of a lower type first when several wait together.
 */
public class FloatingWindowManager {
    private static final String TAG = "FloatingWindowManager";
    private static volatile FloatingWindowManager instance = null;

    /**
     * Ordered by getFloatingWindowType, lowest first: with types 3 and 1 waiting, 1 is polled
     * first, and equal types come out in no set order. PriorityQueue is not thread-safe, so every
     * access locks on it.
     */
    private final PriorityQueue<IShowFloatingWindowCommand> mCommands = new PriorityQueue<>(4,
            (a, b) -> Integer.compare(a.getFloatingWindowType(), b.getFloatingWindowType()));
    private final Handler mUiHandler = new Handler(YSDKSystem.getInstance().getLooper(0));

    private FloatingWindowManager() {}

    public static FloatingWindowManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }

    public void addCommand(IShowFloatingWindowCommand command) {
        Logger.d(TAG, "addCommand type " + command.getFloatingWindowType());
        synchronized (mCommands) {
            mCommands.add(command);
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                showPending();
            }
        });
    }

    private void showPending() {
        while (true) {
            IShowFloatingWindowCommand command;
            synchronized (mCommands) {
                command = mCommands.poll();
            }
            if (command == null) {
                return;
            }
            // execute runs outside the lock, so a command that calls addCommand queues without
            // blocking, and this same loop shows the new command.
            command.execute();
        }
    }
}
