/*
 * Holds the service error code of a failed sign-in, plus an activity result code when there is
 * one.
 */
package com.galridex.witchateliermod.games;

public class SignInFailureReason {

    int serviceErrorCode = 0;
    /**
     * -100 means there is no activity result; the one-argument constructor uses it.
     */
    int activityResultCode = -100;

      public SignInFailureReason(int serviceErrorCode, int activityResultCode)
      {
          this.serviceErrorCode = serviceErrorCode;
          this.activityResultCode = activityResultCode;
      }

      public int getServiceErrorCode()
      {
          return this.serviceErrorCode;
      }

      public int getActivityResultCode() {
          return this.activityResultCode;
      }

      public SignInFailureReason(int serviceErrorCode)
      {
          this(serviceErrorCode, -100);
      }

      @Override
      public String toString()
      {
          // With -100, the activity part is left out; for example, only
          // "SignInFailureReason(serviceErrorCode:" plus the converted code and ")" is returned.
          return "SignInFailureReason(serviceErrorCode:" + GameHelperUtils.errorCodeToString(this.serviceErrorCode) + (this.activityResultCode == -100 ? ")" : ",activityResultCode:" + GameHelperUtils.activityResponseCodeToString(this.activityResultCode) + ")");
      }
}
