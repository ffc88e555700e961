/*
 * Keeps one shared set of download tasks keyed by game id, runs them on a pool of three threads
 * and passes their status messages to a single listener on the handler's thread. addTask gives a
 * task the shared handler, posts a start message, stores the task and submits it to the pool. The
 * task then posts progress, finish, stop or error messages back through that handler. Error, stop
 * and finish messages take the task out of the map whether or not a listener is set. stop shuts
 * the pool down and sets both the executor and the map to null, after which addTask returns null
 * and most other methods return early.
 */
package com.eldanor.net.download;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommonDownloadFactory {

    // 注册监听器
    private List<DownloadListener> listeners = Collections.synchronizedList(new ArrayList<DownloadListener>());
    // 下载任务集合
    private Map<String, CommonDownloadTask> tasks = new ConcurrentHashMap<String, CommonDownloadTask>(0);
    // 线程池
    private static CommonDownloadFactory factory;
    /**
     * Core and maximum size are both three and the queue is unbounded, so at most three downloads
     * run at once and later ones wait in submission order.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 500, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private CommonDownloadFactory() {
    }

    /**
     * Creates the instance on first call, which also creates mHandler, so the handler binds to the
     * looper of whichever thread first calls get().
     */
    public static CommonDownloadFactory get() {

        if (factory == null) {
            factory = new CommonDownloadFactory();
        }
        return factory;
    }

    /**
     * The only object that receives callbacks; setListener writes it and handleMessage reads it,
     * both while holding the listeners lock.
     */
    DownloadListener listener;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (listeners) {
                // With no listener, terminal messages still drop the task from the map, so a later
                // addTask for the same game id is not treated as a duplicate; start and progress
                // messages are discarded.
                if (listener == null) {
                    if (tasks != null && (msg.what == CommonDownloadTask.STATUS_ERROR
                            || msg.what == CommonDownloadTask.STATUS_STOP
                            || msg.what == CommonDownloadTask.STATUS_FINISH)) {
                        tasks.remove(msg.obj.toString());
                    }
                    return;
                }
                // msg.obj is the bare game id for every status except progress, which the task
                // sends as "gameId;speed;percent".
                String url = msg.obj.toString();
                DownloadListener listener = CommonDownloadFactory.this.listener;
                if (msg.what == CommonDownloadTask.STATUS_START) {
                    listener.onStart(msg.obj.toString());
                } else if (msg.what == CommonDownloadTask.STATUS_ERROR) {
                    listener.onError(url);
                    // removeTask cancels the task and removes it from the map; for stop and finish
                    // the task has already left its download loop, so the cancel only sets its
                    // flag.
                    removeTask(url);
                } else if (msg.what == CommonDownloadTask.STATUS_STOP) {
                    listener.onStop(url);
                    removeTask(url);
                } else if (msg.what == CommonDownloadTask.STATUS_FINISH) {
                    listener.onFinish(msg.obj.toString());
                    removeTask(url);
                } else if (msg.what == CommonDownloadTask.STATUS_PROGRESS) {
                    try {
                        // Example: "g1;S;45" yields onProgress("g1", 45, "S"), with the speed
                        // string passed as the third argument; a percent that does not parse is
                        // caught and that update is skipped.
                        String[] obj = msg.obj.toString().split(";");
                        listener.onProgress(obj[0], Integer.parseInt(obj[2]), obj[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        ;
    };

    /**
     * 添加下载任务
     *
     * @param task 任务实体
     */
    public String addTask(CommonDownloadTask task) {
        // After stop() the map is null and the result is null; a task without a URL gives an empty
        // string.
        if (tasks == null) {
            return null;
        }
        if (task == null || task.getUrl() == null || task.getUrl().equals("")) {
            return "";
        }
        String url = task.getUrl();
        String gameId = task.getGameId();
        // A task already stored under this game id is not queued again; only its id is returned,
        // whereas a new task returns its URL.
        CommonDownloadTask tTask = tasks.get(gameId);
        if (tTask != null) {
            return gameId;
        }
        // The handler must be set before execute so that the task's first sendMsg has a target.
        task.setHandler(mHandler);
        Message msg = Message.obtain();
        msg.obj = task.getGameId();
        msg.what = CommonDownloadTask.STATUS_START;
        mHandler.sendMessage(msg);
        synchronized (tasks) {
            tasks.put(task.getGameId(), task);
        }
        executor.execute(task);
        return url;
    }

    /**
     * 删除所有任务
     */
    public void removeAllTask() {
        if (tasks == null) {
            return;
        }
        // A ConcurrentHashMap key set tolerates removal during iteration; executor.remove drops
        // tasks still waiting in the queue, and cancel sets the stop flag of tasks already
        // running.
        for (String t : tasks.keySet()) {
            executor.remove(tasks.get(t));
            if (tasks.get(t) != null) {
                tasks.get(t).cancel();
                tasks.remove(t);
            }
        }
    }

    /**
     * 获取任务个数
     */
    public int getTaskNumber() {
        if (tasks == null) {
            return 0;
        }
        return tasks.size();
    }

    /**
     * 删除任务查询线程
     *
     * @param url 任务标识
     */
    public void removeQueryTask(String url) {

        if (executor == null || tasks == null) {
            return;
        }
        // Only takes the task out of the pool queue if it has not started; a running task goes on,
        // and the map entry stays.
        executor.remove(tasks.get(url));

    }

    /**
     * 删除指定任务
     *
     * @param url 任务标识
     */

    public void removeTask(String url) {
        if (tasks == null) {
            return;
        }
        synchronized (tasks) {
            // Nothing is cancelled or removed while no listener is set or when the id is unknown.
            if (listener == null || tasks.get(url) == null) {
                return;
            }
            if (tasks.get(url) != null) {
                tasks.get(url).cancel();
                tasks.remove(url);
            }
        }
    }

    public void clearTaskList() {
        if (tasks == null) {
            return;
        }
        // Empties the map without cancelling or dequeuing tasks, so they still run and post
        // messages.
        tasks.clear();
    }

    /**
     * 停止所有任务
     */
    public synchronized void stop() {
        try {
            // shutdownNow interrupts running workers and drops queued tasks; the wait of one
            // millisecond does not let them finish.
            executor.shutdownNow();
            executor.awaitTermination(1, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the executor and map are nulled even after an interrupt; get()
            // keeps returning this same instance.
            executor = null;
            if (tasks == null) {

                return;
            }
            tasks.clear();
            tasks = null;

        }
    }

    /**
     * 取消指定任务
     *
     * @param url 任务标识
     */
    public void cancelTask(String url) {
        if (tasks == null) {
            return;
        }
        // Only sets the task's flag; the entry stays in the map until a stop or other terminal
        // message from the task reaches the handler.
        CommonDownloadTask task = tasks.get(url);
        if (task != null) {
            task.cancel();
        }

    }

    /**
     * 删除被取消的任务
     */
    public void purgeCancelTask() {
        if (executor == null) {
            return;
        }
        executor.purge();
        executor.getQueue();
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setListener(DownloadListener listener) {
        // Uses the same lock as handleMessage, so the listener cannot be replaced while a message
        // is being dispatched.
        synchronized (listeners) {
            this.listener = listener;
        }
    }

    /**
     * 移除指定的监听器
     *
     * @param listener 监听器
     */
    public void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            // Removes matches by identity from the listeners list; the listener field that
            // setListener writes is left as it is.
            Iterator<DownloadListener> iterator = listeners.iterator();

            while (iterator.hasNext()) {
                if (listener == iterator.next()) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * 任务执行情况监听器
     */
    public interface DownloadListener {
        public void onStart(String url);

        public void onWait(String url);

        public void onError(String url);

        public void onFinish(String url);

        /**
         * Called with the game id, the percent as an int and the formatted speed string as
         * firstKey.
         */
        public void onProgress(String url, int percent, String firstKey);

        public void onStop(String url);
    }
}
