/*
 * Keeps one entry per stream key that holds the stored stream, the callbacks registered for it and
 * an optional timer handle, and connects those entries to a repository in both directions.
 * Registering, starting and ending watches and clearing all run as tasks posted to one background
 * handler thread, so those map changes happen one at a time in post order. beginWatch registers
 * first, then either starts a repeating timer that re-requests a clone of the stream or sends one
 * request. The repository answers through onResponse and onAnewRequest, which read the same
 * concurrent map from its own thread. setRepository has to be called before requests are sent, or
 * callbacks get an error instead.
 */
package com.yx.quote.domainmodel.base;

import android.os.Handler;
import android.os.HandlerThread;

import com.yx.quote.QuoteLog;
import com.yx.quote.domainmodel.callback.DomainModelCallback;
import com.yx.quote.domainmodel.callback.DomainModelTimer;
import com.yx.quote.domainmodel.repository.Repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DomainModelManager implements Repository.RepositoryCallback {
	private static final String TAG = "DomainModelManager";

	/**
	 * The overridden stream methods all forward to the wrapped stream; equals here takes a
	 * DomainModelStream and so is an overload, not Object.equals.
	 */
	private class DomainStreamDecotator extends DomainModelStream {
		@Override
		protected void copyData(DomainModelStream stream) {
			mStream.copyData(stream);
		}

		@Override
		public String getKeyValue() {
			return mStream.getKeyValue();
		}

		@Override
		public DomainModelStream clone() {
			return mStream.clone();
		}

		@Override
		public boolean equals(DomainModelStream stream) {
			return mStream.equals(stream);
		}

		private DomainStreamDecotator(DomainModelStream stream) {
			mStream = stream;
		}

		private final DomainModelStream mStream;
		/**
		 * Adds are not checked for duplicates, and each remove drops one occurrence, so a callback
		 * registered twice needs two unregisters before the entry is released.
		 */
		private List<DomainModelCallback> mCallbackList = new ArrayList<DomainModelCallback>();
		/**
		 * Handle returned by mTimer.startTimer for this key; null means no timer is running.
		 */
		private Object mTimerObject;

		private DomainModelStream getStream() {
			return mStream;
		}

		private Object getTimerObject() {
			return mTimerObject;

		}

		private synchronized boolean isContainCallback(DomainModelCallback domainModelCallback) {
			return mCallbackList.contains(domainModelCallback);

		}

		/**
		 * An entry stays in the map only while at least one callback remains.
		 */
		private synchronized boolean isUsable() {
			return (mCallbackList.size() > 0);
		}

		private synchronized void notifyCallbackError(String keyValue, int retCode, String message) {
			// Every callback receives the same clone carrying the error, so the stored stream
			// itself is never marked with it.
			DomainModelStream errorStream = mStream.clone();
			errorStream.setErrorInfo(keyValue, retCode, message);

			for (int i = 0; i < mCallbackList.size(); i++) {
				DomainModelCallback callback = mCallbackList.get(i);
				callback.onDomainModelResponse(errorStream);
			}
		}

		private synchronized void notifyCallbackSuccess(DomainModelStream stream) {
			for (int i = 0; i < mCallbackList.size(); i++) {
				mCallbackList.get(i).onDomainModelResponse(stream);
			}
		}

		private synchronized boolean registerCallback(DomainModelCallback callback) {
			if (null == callback) {
				return false;
			}
			return mCallbackList.add(callback);
		}

		private void setTimerObject(Object object) {
			mTimerObject = object;
		}

		private synchronized boolean unregisterCallback(DomainModelCallback callback) {
			if (null == callback) {
				return false;
			}
			return mCallbackList.remove(callback);
		}
	}

	private Handler mWatchHandler;
	private Repository mRepository;
	private HandlerThread mWatchThread;
	/**
	 * Written on the watch thread but also read from repository callbacks, hence a concurrent map.
	 */
	private ConcurrentHashMap<String, DomainStreamDecotator> mStreamMap = new ConcurrentHashMap<>();
	protected DomainModelTimer mTimer;
	private boolean mIsLogOpen;

	public DomainModelManager() {
		// The time suffix gives each manager's thread a distinct name.
		mWatchThread = new HandlerThread("domainmodel_watch_thread" + System.currentTimeMillis());
		mWatchThread.start();
		mWatchHandler = new Handler(mWatchThread.getLooper());
		mTimer = new DomainModelTimer();
	}

	private DomainStreamDecotator findStreamDecotator(String keyValue) {
		return mStreamMap.get(keyValue);
	}

	private DomainModelStream registerStream(DomainModelStream stream, DomainModelCallback callback) {
		if (mIsLogOpen) {
			QuoteLog.i(TAG, "registerStream stream keyValue = " + stream.getKeyValue());
		}
		String keyValue = stream.getKeyValue();
		// For a known key the incoming data is copied into the existing stored stream, so the
		// first stream object registered for a key stays the shared one.
		DomainStreamDecotator oldStream = findStreamDecotator(keyValue);
		if (null == oldStream) {
			oldStream = new DomainStreamDecotator(stream);
			mStreamMap.put(keyValue, oldStream);
		} else {
			oldStream.getStream().copyData(stream);
		}
		if (mIsLogOpen) {
			// The trace is reset on each registration so it starts at "register".
			oldStream.getStream().cleanTimeLinkMap();
			oldStream.getStream().putTimeLinkNode(System.currentTimeMillis(), "register");
		}
		oldStream.registerCallback(callback);
		return oldStream.getStream();
	}

	private DomainModelStream unRegisterStream(DomainModelStream stream, DomainModelCallback callback) {
		if (mIsLogOpen) {
			QuoteLog.i(TAG, "unRegisterStream stream = " + stream.getClass());
		}
		return unRegisterStream(stream.getKeyValue(), callback);
	}

	protected void anewRequest(DomainModelStream stream) {
		if (null != mRepository) {
			mRepository.anewRequest(stream.clone());
			if (mIsLogOpen) {
				stream.putTimeLinkNode(System.currentTimeMillis(), "anewRequest");
			}
		} else {
			// With no repository, the error reaches the callbacks of the entry found by the
			// stream's key.
			findStreamDecotator(stream.getKeyValue()).notifyCallbackError("request_failed", -1,
					"Repository not set");

		}
	}

	protected void beginWatch(final DomainModelStream stream, final DomainModelCallback callback, long interval) {
		beginWatch(stream, callback, interval, 0);
	}

	protected void beginWatch(final DomainModelStream stream, final DomainModelCallback callback, final long interval,
			final long delay) {

		mWatchHandler.post(new Runnable() {

			@Override
			public void run() {
				registerStream(stream, callback);

				// Looked up again because registerStream returns the stored stream, not its entry.
				DomainStreamDecotator oldStream = findStreamDecotator(stream.getKeyValue());
				if (null == oldStream) {
					return;
				}
				Object timerObject = oldStream.getTimerObject();

				// Start a timer if none is running or the running one is slower than requested
				if (interval > 0) {
					if ((null == timerObject) || (mTimer.getInterval(timerObject) > interval)) {
						if (null != timerObject) {
							mTimer.stopTimer(timerObject);
						}
						timerObject = mTimer.startTimer(interval, delay, new DomainModelTimer.TimerCallback() {

							@Override
							public void run() {
								// Uses the stream passed to this call, not the stored one, cloned
								// on each tick; isSubscribe chooses between anewRequest and
								// sendRequest.
								final DomainModelStream cloneStream = stream.clone();
								if (mIsLogOpen) {
									cloneStream.cleanTimeLinkMap();
									cloneStream.putTimeLinkNode(System.currentTimeMillis(), "timer alarm");
								}

								if (stream.isSubscribe()) {
									anewRequest(cloneStream);
								} else {
									sendRequest(cloneStream);
								}
							}
						});
						oldStream.setTimerObject(timerObject);
						// Returning skips the immediate sendRequest, leaving the first request to
						// the timer.
						return;
					}
				}
				sendRequest(stream);
			}
		});
	}

	public void reBeginWatch(final DomainModelStream stream, final DomainModelCallback callback) {

		mWatchHandler.post(new Runnable() {

			@Override
			public void run() {
				DomainStreamDecotator oldStream = findStreamDecotator(stream.getKeyValue());
				if (null != oldStream) {
					// Re-requests only while this callback is still registered, so after endWatch
					// this does nothing.
					if (oldStream.isContainCallback(callback))
						anewRequest(stream);
				}
			}
		});
	}

	protected void endWatch(final DomainModelStream stream, final DomainModelCallback callback) {
		// Null after release, which turns this into a no-op.
		if (null == mWatchHandler) {
			return;
		}
		mWatchHandler.post(new Runnable() {

			@Override
			public void run() {
				unRegisterStream(stream, callback);
			}
		});
	}

	protected void endWatchAll() {
		if (mIsLogOpen) {
			QuoteLog.i(TAG, "endWatchAll");
		}

		if (null == mWatchHandler) {
			return;
		}

		mWatchHandler.post(new Runnable() {

			@Override
			public void run() {
				Collection<DomainStreamDecotator> list = mStreamMap.values();
				Iterator<DomainStreamDecotator> iter = list.iterator();
				while (iter.hasNext()) {
					DomainStreamDecotator stream = iter.next();
					// Timers are stopped before the map is cleared so none keep firing for dropped
					// entries.
					if (null != stream.getTimerObject()) {
						mTimer.stopTimer(stream.getTimerObject());
					}
					stream.setTimerObject(null);
				}
				mStreamMap.clear();
				if (null != mRepository) {
					mRepository.cancelAllRequest();
				}

			}
		});
	}

	protected void notifyCallbackSuccess(String keyValue, DomainModelStream stream) {
		DomainStreamDecotator oldStream = findStreamDecotator(keyValue);
		if (null != oldStream) {
			// The stored stream takes the new data before callbacks run, so it holds the latest
			// values.
			oldStream.copyData(stream);
			oldStream.notifyCallbackSuccess(stream);
		}
	}

	@Override
	public void onAnewRequest() {
		if (mIsLogOpen) {
			QuoteLog.i(TAG, "onAnewRequest");
		}
		Collection<DomainStreamDecotator> list = mStreamMap.values();
		Iterator<DomainStreamDecotator> iter = list.iterator();
		while (iter.hasNext()) {
			DomainStreamDecotator stream = iter.next();
			// Each stored stream is cloned and requested again through anewRequest.
			anewRequest(stream.getStream().clone());
		}
	}

	@Override
	public boolean onResponse(DomainModelStream object) {
		if (mIsLogOpen) {
			QuoteLog.i(TAG, "onResponse object = " + object);
			object.putTimeLinkNode(System.currentTimeMillis(), "domain response");
		}
		DomainStreamDecotator oldStream = findStreamDecotator(object.getKeyValue());
		// The response is delivered only when an entry exists and its stream matches by the
		// overloaded equals; the return value reports whether it was delivered.
		if ((null != oldStream) && (oldStream.equals(object))) {
			oldStream.notifyCallbackSuccess(object);
			return true;
		} else {
			return false;
		}

	}

	public void release() {
		try {
			// Copied to a local because the fields are nulled right after posting, before the task
			// runs.
			final HandlerThread watchThread = mWatchThread;
			// Queued after any pending work, so timers started or kept by it are stopped too.
			mWatchHandler.post(new Runnable() {

				@Override
				public void run() {
					Iterator<DomainStreamDecotator> iter = mStreamMap.values().iterator();
					while (iter.hasNext()) {
						DomainStreamDecotator stream = iter.next();
						if (null != stream.getTimerObject()) {
							mTimer.stopTimer(stream.getTimerObject());
						}
						stream.setTimerObject(null);
					}
					watchThread.quit();
				}
			});
			// Later endWatch and endWatchAll calls return early; map entries are left in place
			// here.
			mWatchThread = null;
			mWatchHandler = null;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	protected void sendRequest(DomainModelStream stream) {
		if (null != mRepository) {
			if (mIsLogOpen) {
				stream.putTimeLinkNode(System.currentTimeMillis(), "sendRequest");
			}
			mRepository.sendRequest(stream.clone());
		} else {
			// Same error path as in anewRequest when no repository is set.
			findStreamDecotator(stream.getKeyValue()).notifyCallbackError("request_failed", -1,
					"Repository not set");
		}
	}

	public void setLogOpen(boolean logOpen) {
		mIsLogOpen = logOpen;
	}

	public void setRepository(Repository repository) {
		if (null != mRepository) {
			// Detaches the old repository so its responses no longer reach this manager.
			mRepository.setCallback(null);
		}
		mRepository = repository;
		if (null != mRepository) {
			mRepository.setCallback(this);
		}
	}

	private DomainModelStream unRegisterStream(String keyValue, DomainModelCallback callback) {
		if (mIsLogOpen) {
			QuoteLog.i(TAG, "unRegisterStream keyValue = " + keyValue);
		}
		DomainStreamDecotator oldStream = findStreamDecotator(keyValue);
		if (null != oldStream) {
			boolean result = oldStream.unregisterCallback(callback);
			if (mIsLogOpen) {
				QuoteLog.i(TAG, "unregister callback result = " + result);
			}
			// The entry is removed and its timer stopped only when a callback was actually removed
			// and none remain; cancelRequest below still runs whenever an entry was found, even if
			// other callbacks remain.
			if (result && (!oldStream.isUsable())) {
				if (mIsLogOpen) {
					QuoteLog.i(TAG, "unRegisterStream release");
				}
				mStreamMap.remove(keyValue);
				if (null != oldStream.getTimerObject()) {
					mTimer.stopTimer(oldStream.getTimerObject());
				}
				oldStream.setTimerObject(null);
			}
			if (null != mRepository) {
				mRepository.cancelRequest(oldStream.getStream());
			}
			if (mIsLogOpen) {
				QuoteLog.i(TAG, "unResigister success");
			}
			return oldStream.getStream();
		} else {
			if (mIsLogOpen) {
				QuoteLog.i(TAG, keyValue + " not found");
			}
			return null;
		}

	}

}
