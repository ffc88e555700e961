/*
 * Keeps a single download manager that runs CommonDownloadTask instances on a three-thread pool,
 * keyed by game id, and passes their status messages to one DownloadListener. addTask registers a
 * task, posts a start message and queues it; each task then reports through mHandler, which calls
 * the listener and drops finished, stopped or failed entries from the map. Cancelling only raises
 * a task's stop flag, while removeAllTask and removeQueryTask also pull still-queued tasks out of
 * the executor. After stop() the executor and map are null, so the methods that check them return
 * early on the same singleton.
 */
package com.eldanor.embedded.download;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommonDownloadFactory {

	private static CommonDownloadFactory factory;
	/**
	 * Serves as the lock shared by handleMessage and setListener; callbacks go to the listener
	 * field, not to entries of this list.
	 */
	private List<DownloadListener> listeners = Collections
			.synchronizedList(new ArrayList<DownloadListener>());
	/**
	 * Running and queued tasks by game id; addTask refuses an id already present here, so one id
	 * has at most one task.
	 */
	private Map<String, CommonDownloadTask> tasks = new ConcurrentHashMap<String, CommonDownloadTask>(
			0);
	/**
	 * Core and maximum size are both 3 with an unbounded queue, so at most three downloads run at
	 * once and the rest wait in submission order.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 500, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	/**
	 * Created during the first get(), so it posts to that thread's Looper and every listener
	 * callback runs there; that thread needs a Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			synchronized (listeners) {
				// With no listener set, terminal statuses are still removed from the map here,
				// because removeTask skips removal while listener is null.
				if (listener == null) {
					Map<String, CommonDownloadTask> t = tasks;
					if (t != null && (msg.what == CommonDownloadTask.STATUS_ERROR
							|| msg.what == CommonDownloadTask.STATUS_STOP
							|| msg.what == CommonDownloadTask.STATUS_FINISH)) {
						t.remove(msg.obj.toString());
					}
					return;
				}
				String id = msg.obj.toString();
				DownloadListener l = listener;
				if (msg.what == CommonDownloadTask.STATUS_START) {
					l.onStart(msg.obj.toString());
				} else if (msg.what == CommonDownloadTask.STATUS_ERROR) {
					l.onError(id);
					// removeTask cancels and drops the entry; cancelling a task whose run has
					// already ended only sets its flag.
					removeTask(id);
				} else if (msg.what == CommonDownloadTask.STATUS_STOP) {
					l.onStop(id);
					removeTask(id);
				} else if (msg.what == CommonDownloadTask.STATUS_FINISH) {
					l.onFinish(msg.obj.toString());
					removeTask(id);
				} else if (msg.what == CommonDownloadTask.STATUS_PROGRESS) {
					try {
						// gameId;speed;percent
						String[] _s = msg.obj.toString().split(";");
						l.onProgress(_s[0], Integer.parseInt(_s[2]), _s[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	DownloadListener listener;

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards,
	 * including after stop().
	 */
	public static CommonDownloadFactory get() {
		if (factory == null) {
			factory = new CommonDownloadFactory();
		}
		return factory;
	}

	private CommonDownloadFactory() {

	}

	/**
	 * Returns null once stop() has run, an empty string for a missing task or URL, the game id if
	 * that id is already registered, and the URL when the task was accepted.
	 */
	public String addTask(CommonDownloadTask task) {
		if (tasks == null) {
			return null;
		}
		if (task == null || task.getUrl() == null || task.getUrl().equals("")) {
			return "";
		}
		String url = task.getUrl();
		CommonDownloadTask existTask = tasks.get(task.getGameId());
		if (existTask != null) {
			return task.getGameId();
		}
		// The handler has to be set before execute, since every status the task sends goes through
		// it.
		task.setHandler(mHandler);
		Message msg = Message.obtain();
		msg.obj = task.getGameId();
		msg.what = CommonDownloadTask.STATUS_START;
		// Posted rather than delivered inline, so onStart runs later on the handler's Looper
		// thread.
		mHandler.sendMessage(msg);
		synchronized (tasks) {
			tasks.put(task.getGameId(), task);
		}
		executor.execute(task);
		return url;
	}

	public void cancelTask(String gameid) {
		if (tasks == null) {
			return;
		}
		CommonDownloadTask _task = tasks.get(gameid);
		if (_task != null) {
			_task.cancel();
		}
	}

	public void clearTaskList() {
		if (tasks == null) {
			return;
		}
		tasks.clear();
	}
	public int getTaskNumber() {
		if (tasks == null) {
			return 0;
		}
		return tasks.size();
	}

	public void purgeCancelTask() {
		if (executor == null) {
			return;
		}
		executor.purge();
		executor.getQueue();
	}

	/**
	 * After stop() the map is null, so this early return also keeps the null executor from being
	 * used.
	 */
	public void removeAllTask() {
		if (tasks == null) {
			return;
		}
		Set<String> keyset = tasks.keySet();
		Iterator<String> itor = keyset.iterator();
		while (itor.hasNext()) {
			String task = itor.next();
			// Removing from the queue stops a task that has not started, and a running one gets
			// its stop flag set below; the concurrent map tolerates removal during this iteration.
			executor.remove(tasks.get(task));
			if (tasks.get(task) != null) {
				tasks.get(task).cancel();
				tasks.remove(task);
			}
		}
	}

	/**
	 * Compares by identity and edits only the list; the listener field that receives callbacks is
	 * changed through setListener, for example setListener(null).
	 */
	public void removeListener(DownloadListener listener) {
		synchronized (listeners) {
			Iterator<DownloadListener> listenerIterator = listeners.iterator();
			while (listenerIterator.hasNext()) {
				if (listener == listenerIterator.next()) {
					listenerIterator.remove();
				}
			}
		}
	}

	public void removeQueryTask(String gameid) {
		if (executor == null || tasks == null) {
			return;
		}
		// Only takes a not-yet-started task out of the executor queue; the task stays in the map,
		// and a running task is not cancelled.
		executor.remove(tasks.get(gameid));
	}

	public void removeTask(String gameid) {
		if (tasks == null) {
			return;
		}
		// Removal happens only while a listener is set; otherwise handleMessage removes terminal
		// tasks itself.
		synchronized (tasks) {
			//listeners中保存的是注册的监听器有值再移除控制
			if (listener != null&& tasks.get(gameid) != null) {
				tasks.get(gameid).cancel();
				tasks.remove(gameid);
			}
			
		}
	}

	public void setListener(DownloadListener listener) {
		synchronized (listeners) {
			this.listener = listener;
		}
	}

	/**
	 * shutdownNow interrupts running workers and discards queued tasks, then waits at most 1 ms;
	 * executor and map are nulled even if the wait is interrupted, so the factory takes no new
	 * tasks afterwards.
	 */
	public synchronized void stop() {
		try {
			executor.shutdownNow();
			executor.awaitTermination(1, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			executor = null;
			if (tasks != null) {
				tasks.clear();
				tasks = null;
			}
		}
	}

	/**
	 * Callbacks arrive on mHandler's Looper thread, each carrying the game id the task was
	 * registered under.
	 */
	public interface DownloadListener {
	    /**
		 * 等待
		 * @param gameid
		 */
		public void onWait(String gameid);
		/**
		 * 下载开始
		 * 
		 * @param gameid
		 */
		public void onStart(String gameid);

		/**
		 * 下载进度通知
		 * 
		 * @param gameid
		 * @param percent
		 * @param speed
		 */
		public void onProgress(String gameid, int percent, String speed);

		/**
		 * 下载完成
		 * 
		 * @param gameid
		 *            游戏ID
		 */
		public void onFinish(String gameid);

		/**
		 * 下载出错,可以让Manager从运行列表中删除任务
		 * 
		 * @param gameid
		 */
		public void onError(String gameid);

		/**
		 * 下载中断,可以让manager从运行列表中删除任务
		 * 
		 * @param gameid
		 */
		public void onStop(String gameid);
	}
}
