/*
 * Delivers posted events on the looper thread behind this Handler, batching many posts into one
 * message. enqueue sends a message only when no pass is active. handleMessage drains the queue
 * until it is empty or the pass has used maxMillisInLoop, then reposts itself so the looper can
 * handle other messages in between.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Posts events on the thread of the given looper.
 */
final class HandlerPoster extends Handler {

	private final PendingPostQueue queue;
	private final int maxMillisInLoop;
	private final EventBus eventBus;

	private boolean handlerActive;

	HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInMainLoop) {
		super(looper);
		this.eventBus = eventBus;
		this.maxMillisInLoop = maxMillisInMainLoop;
		queue = new PendingPostQueue();
	}

	void enqueue(Subscription subscription, Object event) {
		PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
		synchronized (this) {
			queue.enqueue(pendingPost);
			if (!handlerActive) {
				handlerActive = true;
				if (!sendMessage(obtainMessage())) {
					throw new EventBusException("Could not send handler message");
				}
			}
		}
	}

	@Override
	public void handleMessage(Message message) {
		boolean rescheduled = false;
		try {
			long started = SystemClock.uptimeMillis();
			while (true) {
				PendingPost pendingPost = queue.poll();
				if (pendingPost == null) {
					synchronized (this) {
						// Check again, this time in synchronized
						pendingPost = queue.poll();
						if (pendingPost == null) {
							handlerActive = false;
							return;
						}
					}
				}
				eventBus.invokeSubscriber(pendingPost);
				long timeInMethod = SystemClock.uptimeMillis() - started;
				// Example with a 10 ms limit: if each delivery takes 4 ms, the check after the
				// third sees 12 ms, so it sends a new message and returns, leaving the remaining
				// posts for the next pass.
				if (timeInMethod >= maxMillisInLoop) {
					if (!sendMessage(obtainMessage())) {
						throw new EventBusException("Could not send handler message");
					}
					rescheduled = true;
					return;
				}
			}
		} finally {
			// Keeps handlerActive true only when a follow-up message was sent. After an
			// empty-queue return or a thrown exception it becomes false, so the next enqueue
			// starts a new pass.
			handlerActive = rescheduled;
		}
	}

}
