/*
 * Delivers posted events one at a time on a single executor task. enqueue starts a run only when
 * none is active. run drains the queue, waiting up to one second for more posts, before it clears
 * executing and exits.
 */
package eventbus;

import android.util.Log;

/**
 * Posts events in background.
 */
final class BackgroundPoster implements Runnable {

	private final PendingPostQueue queue;
	private final EventBus eventBus;

	private volatile boolean executing;

	BackgroundPoster(EventBus eventBus) {
		this.eventBus = eventBus;
		queue = new PendingPostQueue();
	}

	public void enqueue(Subscription subscription, Object event) {
		PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
		synchronized (this) {
			queue.enqueue(pendingPost);
			if (!executing) {
				executing = true;
				EventBus.executorService.execute(this);
			}
		}
	}

	@Override
	public void run() {
		try {
			try {
				while(true) {
					PendingPost pendingPost = queue.pollWithTimeout(1000);
					if(pendingPost == null) {
						// Rechecking under the lock that enqueue also holds means any post added
						// after the timed poll is either found here or is enqueued after executing
						// becomes false, which starts a new run.
						synchronized(this) {
							pendingPost = queue.poll();
							if(pendingPost == null) {
								executing = false;
								return;
							}
						}
					}
					eventBus.invokeSubscriber(pendingPost);
				}
			} catch(InterruptedException ie) {
				Log.w("Event", Thread.currentThread().getName() + " was interruppted", ie);
			}
		} finally {
			executing = false;
		}
	}

}
