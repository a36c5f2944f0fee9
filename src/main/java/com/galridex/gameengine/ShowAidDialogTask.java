/*
 * Runnable that shows the AdLoader dialog with the ON_EXIT trigger unless one is already showing.
 * Any exception, including a null controller, is printed and swallowed.
 */
package com.galridex.gameengine;

import jp.galdarix.dialog.DialogTrigger;

final class ShowAidDialogTask implements Runnable
{
    @Override
    public void run()
    {
        try {
            if (!CommonFunction._aidSdkController.isDialogShowing()) {
                CommonFunction._aidSdkController.showDialog(DialogTrigger.ON_EXIT);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
