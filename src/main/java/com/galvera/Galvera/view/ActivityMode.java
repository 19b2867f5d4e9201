/*
 * Activity modes passed to GalveraNavigator.openPath. OLD_OR_NEW_ACTIVITY is the only one.
 */
package com.galvera.Galvera.view;

public enum ActivityMode {
    OLD_OR_NEW_ACTIVITY
}
