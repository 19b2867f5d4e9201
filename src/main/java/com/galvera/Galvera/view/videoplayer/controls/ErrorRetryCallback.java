/*
 * Request callback that ignores progress and success and, on failure, flags the owning runner's
 * request status as failed and raises its failure count by one.
 */
package com.galvera.Galvera.view.videoplayer.controls;

import com.galvera.Galvera.communication.request.RequestCallback;

final class ErrorRetryCallback implements RequestCallback {
   /**
    * Runner whose request status each failure updates.
    */
   final RequestRunner owner;

   ErrorRetryCallback(RequestRunner owner) {
      this.owner = owner;
   }

   @Override
   public final void onProgress(long progress) {
   }

   // Marks the request as failed and counts the failure
   @Override
   public final void onFailure(Exception e) {
      this.owner.request.status.setFailed(true);
      this.owner.request.status.setFailureCount(this.owner.request.status.failureCount + 1);
   }

   @Override
   public final void onSuccess(Object result) {
   }
}
