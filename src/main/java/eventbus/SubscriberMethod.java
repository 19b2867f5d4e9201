/*
 * Describes one subscriber method together with its thread mode and event type; equality compares
 * a lazily built signature string, and the hash comes from the reflected Method.
 */
package eventbus;

import java.lang.reflect.Method;

/**
 * Used internally by EventBus.
 */
final class SubscriberMethod {
	final Method method;
	final ThreadMode threadMode;
	final Class<?> eventType;
	/** Used for efficient comparison */
	String signature;

	SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
		this.method = method;
		this.threadMode = threadMode;
		this.eventType = eventType;
	}

	/**
	 * Built once and then cached; for a method onEvent in class a.Foo taking a.Bar, the signature
	 * is "a.Foo#onEvent(a.Bar". synchronized stops two threads from building it at the same time.
	 */
	private synchronized void buildSignature() {
		if (signature == null) {
			StringBuilder builder = new StringBuilder(64);
			builder.append(method.getDeclaringClass().getName());
			builder.append('#').append(method.getName());
			builder.append('(').append(eventType.getName());
			signature = builder.toString();
		}
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof SubscriberMethod) {
			buildSignature();
			SubscriberMethod otherSubscriberMethod = (SubscriberMethod)other;
            otherSubscriberMethod.buildSignature();
            return signature.equals(otherSubscriberMethod.signature);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
        return method.hashCode();
    }
}
