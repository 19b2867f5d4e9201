/*
 * Singly linked FIFO of pending posts chained through their next field, with every operation
 * synchronized on the queue so posters on different threads can enqueue and poll.
 */
package eventbus;

/**
 * Holds a queue of pending posts.
 */
final class PendingPostQueue {

	private PendingPost head;
	private PendingPost tail;

	synchronized PendingPost poll() {
		PendingPost pendingPost = head;
		if (head != null) {
			head = head.next;
			if (head == null) {
				tail = null;
			}
		}
		return pendingPost;
	}
	
	synchronized PendingPost pollWithTimeout(int timeout) throws InterruptedException {
		if(head == null) {
			// Waits at most once; after a timeout or a wake-up that finds the queue still empty,
			// poll returns null.
			wait(timeout);
		}
		return poll();
	}

	synchronized void enqueue(PendingPost pendingPost) {
		if (pendingPost == null) {
			throw new NullPointerException("null cannot be enqueued");
		}
		if (tail != null) {
			tail.next = pendingPost;
			tail = pendingPost;
		} else if (head == null) {
			tail = head = pendingPost;
		} else {
			throw new IllegalStateException("Head present, but no tail");
		}
		notifyAll(); // pollWithTimeout may be waiting on the lock, so notify it
	}

}
