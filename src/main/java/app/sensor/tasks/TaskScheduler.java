/*
 * Runs a main-thread loop that ticks every registered task and re-posts itself until the host
 * reports stopped. resume resumes each task and restarts the loop only when there are tasks. pause
 * cancels pending ticks and pauses each task.
 */
package app.sensor.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.scroll.fling.AnimationOwner;

import java.util.ArrayList;

public class TaskScheduler {

    public AnimationOwner host;
    public ArrayList<PollTask> tasks;
    public Handler handler;

    public TaskScheduler(final AnimationOwner host) {
        this.host = host;

        tasks = new ArrayList<>();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (TaskScheduler.this.host.stopped) {
                    // Dropping pending messages without re-posting ends the loop.
                    removeMessages(0);
                } else {
                    for (PollTask task : tasks) {
                        task.tick();
                    }
                    // Re-posts 3 ms short of the interval; with updateInterval 16 the next tick
                    // comes after 13 ms.
                    sendEmptyMessageDelayed(0, TaskScheduler.this.host.updateInterval - 3);
                }
            }
        };
    }

    public void pause() {
        handler.removeMessages(0);
        for (PollTask task : tasks) {
            task.pause();
        }
    }

    public void resume() {
        if (tasks.size() > 0) {
            for (PollTask task : tasks) {
                task.resume();
            }
            // The first tick after resuming waits the full updateInterval.
            handler.sendEmptyMessageDelayed(0, host.updateInterval);
        }
    }

    public void addTask(PollTask task) {
        tasks.add(task);
    }

    public void clearTasks() {
        tasks.clear();
        // Also cancels the pending tick, so the loop stays idle until resume.
        handler.removeMessages(0);
    }
}
