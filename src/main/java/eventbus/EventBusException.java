/*
 * Unchecked exception raised when calling a subscriber method fails.
 */
package eventbus;

public class EventBusException extends RuntimeException {

	public EventBusException(String detailMessage) {
		super(detailMessage);
	}

}
