/*
 * Delivers each posted event on the shared EventBus executor. Every enqueue adds one pending post
 * and submits one run, and each run takes one post, so posts can be delivered concurrently. The
 * exception signals that this one-to-one pairing broke.
 */
package eventbus;

/**
 * Posts events in background.
 */
class AsyncPoster implements Runnable {

	private final PendingPostQueue queue;
	private final EventBus eventBus;

	AsyncPoster(EventBus eventBus) {
		this.eventBus = eventBus;
		queue = new PendingPostQueue();
	}

	public void enqueue(Subscription subscription, Object event) {
		PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
		queue.enqueue(pendingPost);
		EventBus.executorService.execute(this);
	}

	@Override
	public void run() {
		PendingPost pendingPost = queue.poll();
		if (pendingPost == null) {
			throw new IllegalStateException("No pending post available");
		}
		eventBus.invokeSubscriber(pendingPost);
	}

}
