/*
 * Loads the clear-data arguments into the activity's shared notification dialog and shows it. The
 * arguments are replaced before the dialog is shown, so anything left over from an earlier use of
 * that shared dialog is overwritten.
 */
package com.evlevel.freeocr

import android.os.Bundle

internal class ClearDataDialogAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        val args = Bundle()
        args.putString("notificationType", "clearData")
        args.putString("title", activity.resources.getString(R.string.attention))
        args.putString("text", activity.resources.getString(R.string.dataCleared))
        args.putBoolean("showNoMore", false)
        args.putString("confirmButtonText", activity.resources.getString(R.string.clearData))
        args.putString("cancelButtonText", activity.resources.getString(R.string.keepData))
        activity.dfNotification.initListener(activity)
        activity.dfNotification.arguments = args
        activity.dfNotification.show(activity.supportFragmentManager, "abortEdit")
        // Runs the pending show transaction now, so the dialog is attached before invoke returns.
        activity.supportFragmentManager.executePendingTransactions()
    }
}
