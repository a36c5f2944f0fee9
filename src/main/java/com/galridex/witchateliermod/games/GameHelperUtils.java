/*
 * Turns Play services connection error codes and the result codes of the sign-in screen into
 * readable names, which GameHelper writes to its log. A code that no case lists falls to a default
 * text that still shows the number.
 */
package com.galridex.witchateliermod.games;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Names the Play services codes that GameHelper meets, for SignInFailureReason and the log.
 */
public class GameHelperUtils
{
    /**
     * Keeps the number in the name, and an unlisted code such as 99 gives "Unknown error code 99".
     */
    public static String errorCodeToString(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED(" + errorCode + ")";
            case ConnectionResult.NETWORK_ERROR:
                return "NETWORK_ERROR(" + errorCode + ")";
            default:
                return "Unknown error code " + errorCode;
        }
    }

    /**
     * Listed codes come back as bare names without the number; only the default case shows it.
     */
    public static String activityResponseCodeToString(int respCode) {
        switch (respCode) {
            case Activity.RESULT_OK:
                return "RESULT_OK";
            case Activity.RESULT_CANCELED:
                return "RESULT_CANCELED";
            case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                return "RESULT_SIGN_IN_FAILED";
            case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                return "RESULT_LICENSE_FAILED";
            case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                return "RESULT_APP_MISCONFIGURED";
            default:
                return "Unknown activity response code " + respCode;
        }
    }
}
