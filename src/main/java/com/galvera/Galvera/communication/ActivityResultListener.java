/*
 * GalveraNavigator calls this with the request code, the returned intent and a bundle of extras
 * that is never null.
 */
package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, Intent data, Bundle responseData);
}
