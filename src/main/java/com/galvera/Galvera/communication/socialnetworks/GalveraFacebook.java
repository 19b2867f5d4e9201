package com.galvera.Galvera.communication.socialnetworks;

/**
 * The social-network SDK is not part of this build.
 */
public final class GalveraFacebook {
    /**
     * Always false here, so callers take their no-SDK path.
     */
    public static boolean isSdkAvailable() {
        return false;
    }
}
