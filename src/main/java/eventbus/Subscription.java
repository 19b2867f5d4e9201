package eventbus;

/**
 * A subscriber object with one of its event methods.
 */
final class Subscription {
	/**
	 * unregister compares this by reference, so a distinct but equal object does not match.
	 */
	final Object subscriber;
	final SubscriberMethod subscriberMethod;

	Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
		this.subscriber = subscriber;
		this.subscriberMethod = subscriberMethod;
	}

}
