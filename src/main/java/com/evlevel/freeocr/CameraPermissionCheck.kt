/*
 * Runs when the camera action is invoked, and only proceeds if the stored terms flag equals the
 * string "true". If storage or camera permission is missing, it requests them; if both are held,
 * it shows a new notification dialog with the camera prompt. Any other stored flag value leads to
 * a long toast instead. The check is a plain string comparison, so a flag that is missing or set
 * to anything else counts as not agreed.
 */
package com.evlevel.freeocr

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.widget.Toast

internal class CameraPermissionCheck(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        if (activity.tinyDB.getString("isTermsAgreed") == "true") {
            // Both permissions must be held. Lacking either one goes to requestPermission with the
            // "camera" tag.
            if (!activity.hasPermissions(
                    application.appContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            ) {
                Log.e("!hasPermission", "!hasPermission")
                activity.requestPermission("camera")
            } else {
                Log.e("hasPermission", "hasPermission")

                val df = df_notification()
                df.initListener(activity)
                val args = Bundle()
                args.putString("text", "是否允许“${activity.resources.getString(R.string.app_name)}”调用您设备上的相机?")
                args.putString("notificationType", "相机权限")
                args.putString("confirmButtonText", "允许")
                args.putString("cancelButtonText", "禁止")
                df.arguments = args
                df.show(activity.supportFragmentManager, "")
            }
        } else {
            Toast.makeText(
                application.appContext,
                "您拒绝了用户协议和隐私政策，因此我们无法为您提供服务，抱歉",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
