package eventbus;

/**
 * The thread an event method is called on, picked by the end of its name.
 */
public enum ThreadMode {
	/** onEvent: the posting thread. */
	PostThread,
	/** onEventMainThread: the main thread, through HandlerPoster. */
	MainThread,
	/** onEventBackgroundThread: the one background runner when posted from the main thread. */
	BackgroundThread,
	/** onEventAsync: a task of its own. */
	Async
}
