package jp.galdarix.dialog;

/**
 * A listener for facilitating the synchronous call for given AdLoader.
 */
public interface DialogListener {

  /**
   * 
   * @param loader the loader requesting the dialog
   * @param trigger the reason the dialog is requested
   * @return true to show the dialog, false to suppress it.
   */
  boolean shouldShowDialog(AdLoader loader,DialogTrigger trigger);
  
}
