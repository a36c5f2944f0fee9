/*
 * Stand-in for Play services' ConnectionResult: why a GoogleApiClient failed to connect and, when
 * the user can fix it, the screen that does (started for a result by startResolutionForResult).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NETWORK_ERROR = 7;

    private final int errorCode;
    private final Intent resolution;
    private final Runnable onResolutionStarted;

    /** resolution may be null; onResolutionStarted tells the client that its screen was opened. */
    public ConnectionResult(int errorCode, Intent resolution, Runnable onResolutionStarted) {
        this.errorCode = errorCode;
        this.resolution = resolution;
        this.onResolutionStarted = onResolutionStarted;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /**
     * With no resolution this throws here; Play services' version simply returns.
     */
    public void startResolutionForResult(Activity activity, int requestCode) {
        onResolutionStarted.run();
        activity.startActivityForResult(resolution, requestCode);
    }
}
