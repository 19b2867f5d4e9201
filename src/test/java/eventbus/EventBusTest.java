/*
 * Checks that EventBus picks a delivery thread from each subscriber method's name. onEvent runs on
 * the posting thread and onEventMainThread on the main thread. onEventBackgroundThread runs off
 * the main thread, on the poster's own thread when that is not main. onEventAsync always runs away
 * from the main thread. Recorder keeps, for each event key, the thread that handled it, and a
 * latch lets the test wait for the two off-main deliveries.
 */
package eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

	public static class Recorder {
		final Map<String, Thread> threads = new ConcurrentHashMap<String, Thread>();
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Counts down once each for the background and async deliveries of one post, and is
		 * replaced before each new post.
		 */
		CountDownLatch offMain = new CountDownLatch(2);

		public void onEvent(String e) { record("post " + e); }
		public void onEventMainThread(String e) { record("main " + e); }
		public void onEventBackgroundThread(String e) { record("background " + e); offMain.countDown(); }
		public void onEventAsync(String e) { record("async " + e); offMain.countDown(); }
		/**
		 * Takes an Integer, so String posts must never reach it.
		 */
		public void onEvent(Integer ignored) { record("integer"); }

		private void record(String key) {
			threads.put(key, Thread.currentThread());
			events.add(key);
		}
	}

	@Test
	public void deliversOnTheThreadEachMethodAsksForUntilUnregistered() throws Exception {
		EventBus bus = new EventBus();
		Recorder r = new Recorder();
		bus.register(r);
		Thread main = Thread.currentThread();

		bus.post("a");
		// Posting from the main thread runs the posting-thread and main-thread methods on main
		// right away, with no looper idling.
		assertTrue(r.offMain.await(5, TimeUnit.SECONDS));
		assertSame(main, r.threads.get("post a"));
		assertSame(main, r.threads.get("main a"));
		assertNotSame(main, r.threads.get("background a"));
		assertNotSame(main, r.threads.get("async a"));
		assertNull(r.threads.get("integer"));

		r.offMain = new CountDownLatch(2);
		// From another thread, the posting-thread and background methods run on that thread. The
		// main-thread method waits in the main looper until the looper is idled.
		Thread poster = new Thread(() -> bus.post("b"));
		poster.start();
		poster.join();
		assertTrue(r.offMain.await(5, TimeUnit.SECONDS));
		assertSame(poster, r.threads.get("post b"));
		assertSame(poster, r.threads.get("background b"));
		assertNull(r.threads.get("main b"));
		ShadowLooper.idleMainLooper();
		assertSame(main, r.threads.get("main b"));

		bus.unregister(r);
		int before = r.events.size();
		bus.post("c");
		ShadowLooper.idleMainLooper();
		// The sleep gives any background or async delivery time to arrive before the entries are
		// counted.
		Thread.sleep(100);
		assertEquals(before, r.events.size());
	}

	@Test
	public void mainThreadPostsFromOneThreadArriveInPostingOrder() throws Exception {
		EventBus bus = new EventBus();
		Recorder r = new Recorder();
		bus.register(r);
		// Fifty posts from one non-main thread are queued for the main thread and must come out in
		// posting order.
		Thread poster = new Thread(() -> {
			for (int i = 0; i < 50; i++) {
				bus.post(String.valueOf(i));
			}
		});
		poster.start();
		poster.join();
		ShadowLooper.idleMainLooper();
		List<String> main = new ArrayList<String>();
		for (String e : new ArrayList<String>(r.events)) {
			if (e.startsWith("main ")) {
				main.add(e);
			}
		}
		assertEquals(50, main.size());
		for (int i = 0; i < 50; i++) {
			assertEquals("main " + i, main.get(i));
		}
	}

	@Test
	public void queueIsFirstInFirstOutAndTimesOutEmpty() throws Exception {
		// Posts come back first in, first out. pollWithTimeout waits up to the given time and
		// returns null if the queue stays empty.
		PendingPostQueue queue = new PendingPostQueue();
		PendingPost first = PendingPost.obtainPendingPost(null, "1");
		PendingPost second = PendingPost.obtainPendingPost(null, "2");
		queue.enqueue(first);
		queue.enqueue(second);
		assertSame(first, queue.poll());
		assertSame(second, queue.pollWithTimeout(10));
		assertNull(queue.pollWithTimeout(10));
	}
}
