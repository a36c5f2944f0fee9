/*
 * Builds the dialog showDialog displays for a loader and trigger; returning null shows nothing.
 */
package jp.galdarix.dialog;

import android.app.Dialog;

interface DialogFactory {

  Dialog createDialog(AdLoader loader,DialogTrigger trigger) ;

}
