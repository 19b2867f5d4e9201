/*
 * Routes ad events to listeners registered per placement tag. Events arrive either as local
 * broadcasts with the "TAPDAQ_EVENTS" action, carrying "id" and "event" extras, or through direct
 * dispatchEvent calls. Each event is matched by name, ignoring case, and its callback runs on the
 * main thread. Close, continue and error events remove the listener, so one registration lasts
 * until one of them is delivered. The static notify helpers instead call a given listener directly
 * on the calling thread, and all paths log a listener's exception rather than pass it on.
 */
package com.tapdaq.sdk.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventManager {

    /**
     * Keyed by placement tag, holding one listener per tag; registering again under the same tag
     * replaces the earlier listener.
     */
    private Map<String, AdListener> listeners;
    private EventReceiver receiver;

    public EventManager(Context context) {

        listeners = new HashMap<>();
        receiver = new EventReceiver();
        // The receiver is registered with the app-local broadcast manager, so only broadcasts sent
        // through that manager with this exact action reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("TAPDAQ_EVENTS"));
    }

    /**
     * The notify helpers run synchronously on the caller's thread, unlike dispatchEvent, and a
     * null listener only produces a warning.
     */
    public static void notifyDidLoad(AdListener listener) {
        if (listener != null) {
            try {
                listener.didLoad();
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else {
            Logger.warn("DidLoad - No listener to inform");
        }
    }

    public static void notifyError(AdListener listener, AdError error) {
        if (listener != null) {
            try {
                listener.onError(error);
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else {
            // The error message goes into the warning so that an error with no listener still
            // shows up in the log.
            Logger.warn(String.format(Locale.ENGLISH, "No listener to inform - %s", error.getErrorMessage()));
        }
    }

    public static void notifyDidRefresh(AdListener listener) {
        if (listener != null) {
            try {
                listener.didRefresh();
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else {
            Logger.warn("DidRefresh - No listener to inform");
        }
    }

    public static void notifyWillDisplay(AdListener listener) {
        if (listener != null) {
            try {
                listener.willDisplay();
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else {
            Logger.warn("WillDisplay - No listener to inform");
        }
    }

    public static void notifyDidClick(AdListener listener) {
        if (listener != null) {
            try {
                listener.didClick();
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else {
            Logger.warn("DidClick - No listener to inform");
        }
    }

    /**
     * Returns null if nothing was registered for the tag, or if the listener was removed after a
     * close, continue or error event.
     */
    public AdListener getListener(String placementTag) {
        return listeners.get(placementTag);
    }

    /**
     * The listener is looked up before the post, so a listener registered between this call and
     * the posted run is not used. With no listener the event is dropped silently, and with a null
     * context nothing is delivered at all.
     */
    public void dispatchEvent(Context context, final String event, final String id, final Map<String, String> data) {

        final AdListener listener = listeners.get(id);

        if (context != null) {
            new Handler(context.getMainLooper()).post(
                    new Runnable() {
                        public void run() {
                            try {
                                if (listener != null) {
                                    if (event.equalsIgnoreCase("onClick")) {
                                        listener.didClick();
                                    } else if (event.equalsIgnoreCase("onLoad")) {
                                        listener.didLoad();
                                    } else if (event.equalsIgnoreCase("onShow")) {
                                        listener.didShow();
                                    } else if (event.equalsIgnoreCase("didComplete")) {
                                        // Video-only and rewarded-only events are ignored when the
                                        // registered listener does not implement the matching
                                        // subinterface.
                                        if (listener instanceof VideoAdListener) {
                                            ((VideoAdListener) listener).didComplete();
                                        }
                                    } else if (event.equalsIgnoreCase("didEngagement")) {
                                        if (listener instanceof VideoAdListener) {
                                            ((VideoAdListener) listener).didEngagement();
                                        }
                                    } else if (event.equalsIgnoreCase("onRejection")) {
                                        if (listener instanceof RewardedAdListener) {
                                            ((RewardedAdListener) listener).onRejection(new AdError(0, "REJECTED"));
                                        }
                                    } else if (event.equalsIgnoreCase("onUserDeclined")) {
                                        if (listener instanceof RewardedAdListener) {
                                            ((RewardedAdListener) listener).onUserDeclined();
                                        }
                                    } else if (event.equalsIgnoreCase("onVerify")) {
                                        if (listener instanceof RewardedAdListener) {
                                            // onVerify fires only when both reward keys are
                                            // present, and the placement tag is passed as an empty
                                            // string. For example, "2.5" becomes 2.5. A
                                            // non-numeric amount throws, is logged at the catch,
                                            // and no reward callback is made.
                                            if(data != null && data.containsKey("reward_currency") && data.containsKey("reward_amount")){
                                                ((RewardedAdListener) listener).onVerify("", data.get("reward_currency"), Double.parseDouble(data.get("reward_amount")));
                                            }
                                        }
                                    } else if (event.equalsIgnoreCase("onClose") || event.equalsIgnoreCase("onContinue")) {
                                        // "onContinue" is treated the same as a close. The removal
                                        // comes after the callback, so if onClose throws, the
                                        // listener stays registered.
                                        listener.onClose();
                                        listeners.remove(id);
                                    } else if (event.equalsIgnoreCase("onError")) {
                                        // Falls back to a code of 0 when the error details are
                                        // incomplete. A non-numeric errorCode throws and is
                                        // logged, so onError is never called in that case.
                                        AdError error = new AdError(0, "Unknown Error");
                                        if(data != null && data.containsKey("errorCode") && data.containsKey("errorMessage")){
                                            int errorCode = Integer.parseInt(data.get("errorCode"));
                                            String errorMsg = data.get("errorMessage");
                                            error = new AdError(errorCode, errorMsg);
                                        }
                                        listener.onError(error);
                                        // Removal is skipped if onError throws, for the same
                                        // reason as with onClose.
                                        listeners.remove(id);
                                    } else {
                                        // Event names that match none of the cases are logged at
                                        // debug level only.
                                        Logger.debug(String.format(Locale.getDefault(), "Unhandled Event: %s", event));
                                    }
                                }
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                        }
                    });
        } else {
            Logger.error("Handle Event Error. Context is null");
        }
    }

    /**
     * A null listener or null tag is ignored without any warning.
     */
    public void registerListener(AdListener listener, String placementTag) {
        if (listener != null && placementTag != null) {
            listeners.put(placementTag, listener);
        }
    }

    /**
     * Turns incoming broadcasts into dispatchEvent calls, always with null data.
     */
    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String id = intent.getStringExtra("id");
            final String event = intent.getStringExtra("event");

            // A broadcast missing either extra is dropped. Because data is null here, broadcast
            // errors always use the fallback error and onVerify never fires.
            if (id != null && event != null) {
                // The receiver's context supplies the main looper used for the posted callback.
                dispatchEvent(context, event, id, null);
            }
        }
    }
}
