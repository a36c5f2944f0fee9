/*
 * Stand-in for the i-mobile SDK: why a spot failed.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    /** The spot was started before it was registered. */
    NOT_REGISTERED
}
