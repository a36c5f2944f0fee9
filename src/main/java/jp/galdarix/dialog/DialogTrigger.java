package jp.galdarix.dialog;

/**
 * Open reason of a ad dialog.
 *
 */
public enum DialogTrigger {

  /**
   * An ad dialog will be opened before a user is going to exit an app.
   */
  ON_EXIT, 

  /**
   * An ad dialog will be opened on demand of the app.
   */
  ON_DEMAND
}
