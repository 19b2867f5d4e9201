package eventbus;

/**
 * One event waiting in a PendingPostQueue for its subscription.
 */
final class PendingPost {
	Object event;
	Subscription subscription;
	PendingPost next;

	private PendingPost(Object event, Subscription subscription) {
		this.event = event;
		this.subscription = subscription;
	}

	/**
	 * Makes a new object on every call; nothing is pooled.
	 */
	static PendingPost obtainPendingPost(Subscription subscription, Object event) {
		return new PendingPost(event, subscription);
	}

}
