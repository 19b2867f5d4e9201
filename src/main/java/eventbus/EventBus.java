/*
 * Keeps a list of subscriptions per exact event class, built by reflection when an object
 * registers. On post it walks that list and runs each method on the thread its mode asks for:
 * inline, or through the main thread, background or async poster. The map is guarded by the bus's
 * lock. Each list is copy-on-write, so posting can iterate without the lock while others register
 * or unregister.
 */
package eventbus;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands each posted event to the registered methods that take its class. A public method named
 * onEvent, onEventMainThread, onEventBackgroundThread or onEventAsync with one argument subscribes.
 */
public class EventBus {

	/**
	 * Static, so every bus instance shares the one pool.
	 */
	static ExecutorService executorService = Executors.newCachedThreadPool();

	private final Map<Class<?>, List<Subscription>> subscriptionsByEventType = new HashMap<Class<?>, List<Subscription>>();
	private final HandlerPoster mainThreadPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
	private final BackgroundPoster backgroundPoster = new BackgroundPoster(this);
	private final AsyncPoster asyncPoster = new AsyncPoster(this);

	public synchronized void register(Object subscriber) {
		// getMethods includes inherited public methods. Registering the same object twice adds its
		// methods twice, so each event would then reach it twice.
		for (Method method : subscriber.getClass().getMethods()) {
			Class<?>[] parameterTypes = method.getParameterTypes();
			if (parameterTypes.length != 1) {
				continue;
			}
			ThreadMode threadMode;
			switch (method.getName()) {
				case "onEvent": threadMode = ThreadMode.PostThread; break;
				case "onEventMainThread": threadMode = ThreadMode.MainThread; break;
				case "onEventBackgroundThread": threadMode = ThreadMode.BackgroundThread; break;
				case "onEventAsync": threadMode = ThreadMode.Async; break;
				default: continue;
			}
			// Keyed by the declared parameter class, while post looks up the event's runtime
			// class. A method taking a superclass or interface therefore never receives subclass
			// events.
			List<Subscription> subscriptions = subscriptionsByEventType.get(parameterTypes[0]);
			if (subscriptions == null) {
				subscriptions = new CopyOnWriteArrayList<Subscription>();
				subscriptionsByEventType.put(parameterTypes[0], subscriptions);
			}
			subscriptions.add(new Subscription(subscriber, new SubscriberMethod(method, threadMode, parameterTypes[0])));
		}
	}

	public synchronized void unregister(Object subscriber) {
		for (List<Subscription> subscriptions : subscriptionsByEventType.values()) {
			for (Subscription subscription : subscriptions) {
				// Matches by identity, not equals. Removing inside the loop is allowed because the
				// copy-on-write iterator walks a snapshot.
				if (subscription.subscriber == subscriber) {
					subscriptions.remove(subscription);
				}
			}
		}
	}

	/**
	 * The event must not be null, since its class picks the list.
	 */
	public void post(Object event) {
		List<Subscription> subscriptions;
		synchronized (this) {
			subscriptions = subscriptionsByEventType.get(event.getClass());
		}
		if (subscriptions == null) {
			return;
		}
		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		for (Subscription subscription : subscriptions) {
			switch (subscription.subscriberMethod.threadMode) {
				case PostThread:
					invokeSubscriber(PendingPost.obtainPendingPost(subscription, event));
					break;
				case MainThread:
					if (isMainThread) {
						invokeSubscriber(PendingPost.obtainPendingPost(subscription, event));
					} else {
						mainThreadPoster.enqueue(subscription, event);
					}
					break;
				case BackgroundThread:
					if (isMainThread) {
						backgroundPoster.enqueue(subscription, event);
					} else {
						invokeSubscriber(PendingPost.obtainPendingPost(subscription, event));
					}
					break;
				case Async:
					asyncPoster.enqueue(subscription, event);
					break;
			}
		}
	}

	void invokeSubscriber(PendingPost pendingPost) {
		Subscription subscription = pendingPost.subscription;
		try {
			subscription.subscriberMethod.method.invoke(subscription.subscriber, pendingPost.event);
		} catch (InvocationTargetException e) {
			// The wrapped failure leaves post, so later subscriptions in the same loop are not
			// called for this event.
			throw new EventBusException("Subscriber " + subscription.subscriberMethod.method + " failed: " + e.getCause());
		} catch (IllegalAccessException e) {
			throw new EventBusException("Could not call " + subscription.subscriberMethod.method + ": " + e);
		}
	}

}
