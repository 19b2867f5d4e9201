package com.tapdaq.sdk.listeners;

import android.content.Context;
import android.os.Handler;

import com.tapdaq.sdk.AdAdapterDispatcher;
import com.tapdaq.sdk.common.AdError;
import com.tapdaq.sdk.util.Logger;

/**
 * The InitTracker is a helper class to be extended, which will notify the user when everything
 * necessary has been configured for Tapdaq to be ready for use. The necessary conditions:
 * <br>
 *     - Mediation SDK's have been successfully configured
 *     <br>
 *     - OR The CrossPromotion SDK is successfully configured
 * <br>
 * It will also notify the user if a failure occurs, and explain its cause. The failure can be a
 * CrossPromotion failure and/or a Mediation failure.
 * <br>
 * When an errors occurs, then the errors are reported with {@link #reportError(String, AdError)}
 */
public abstract class InitTracker {

    private enum Status {
        WAITING, SUCCESS, FAILED
    }

    /**
     * The overall state leaves WAITING at most once, so onSuccess or onFailure is posted no more
     * than one time.
     */
    private Status state = Status.WAITING;
    private Status promotionState = Status.WAITING;
    private Status mediationState = Status.WAITING;
    /**
     * The top-level error is replaced by nothing; each source failure is added to it as a sub
     * error.
     */
    private AdError error = new AdError(10, "Tapdaq not initialised");

    /**
     * Acts only after both promotion and mediation have reported, in either order. Success of
     * either one counts as overall success.
     */
    private void checkCompletion(final Context context) {
        if (state == Status.WAITING
                && promotionState != Status.WAITING
                && mediationState != Status.WAITING){

            //At least one succeeded, so not an error.
            if(promotionState == Status.SUCCESS || mediationState == Status.SUCCESS){
                state = Status.SUCCESS;
                // Callbacks are posted to the context's main looper, so they run on the UI thread
                // after this call returns.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess();
                    }
                });
            } else {
                //if both not success, then its failed
                state = Status.FAILED;
                // The dispatcher is told about the failure before the user callback is queued.
                AdAdapterDispatcher.getInstance().handleInitialisationFailure(context);
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(error);
                    }
                });
            }
        }
    }

    /**
     * Called when Tapdaq is successfully configured
     */
    public abstract void onSuccess();

    /**
     * Called when Tapdaq failed to initialise, and is returned with errors for whats gone wrong
     *
     * @param error {@link AdError} containing all the error details
     */
    public abstract void onFailure(AdError error);

    /**
     *
     * @param context used to run on the main thread
     * @param error {@link AdError} indicates whether CrossPromotion failed to configure
     *
     */
    public final void promotionsComplete(Context context, AdError error){
        Logger.debug("Promotions Complete");
        if(error == null) {
            promotionState = Status.SUCCESS;
        } else {
            promotionState = Status.FAILED;
            // The sub error is added before checkCompletion so that onFailure sees it.
            this.error.addSubError("Cross Promotion", error);
        }
        checkCompletion(context);
    }

    /**
     * Reports problems internally
     *
     * @param sourceName  Name the source of the error, eg "Mediation"
     * @param error       The error object in reference to the main error
     */
    public void reportError(String sourceName, AdError error){
        // Only adds detail to the shared error and never changes the state, so it cannot trigger a
        // callback by itself.
        this.error.addSubError(sourceName, error);
    }

    /**
     *
     * @param context used to run on the main thread
     * @param error {@link AdError} indicates whether Mediation failed to configure
     *
     */
    public final void mediationComplete(Context context, AdError error){
        Logger.debug("Mediation Networks Complete");
        if(error == null) {
            mediationState = Status.SUCCESS;
        } else {
            mediationState = Status.FAILED;
            this.error.addSubError("Mediation", error);
        }
        checkCompletion(context);
    }
}
