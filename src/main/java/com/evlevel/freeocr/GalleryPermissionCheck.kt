package com.evlevel.freeocr

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import app.button.PrivacyHelper

internal class GalleryPermissionCheck(
    private val activity: MainActivity,
    private val launcher: ManagedActivityResultLauncher<String, Uri?>
) : Function0<Unit> {
    override fun invoke() {
        if (activity.tinyDB.getString("isTermsAgreed") == "true") {
            activity.tinyDB.getString("AndroidRExemption")
            val p = PrivacyHelper
            // The "simplified" variant below Android R uses the in-app image list, otherwise the system picker
            val openInAppImageList =
                common.Utils.getEdition() == "simplified" && Build.VERSION.SDK_INT < Build.VERSION_CODES.R

            if (openInAppImageList) {
                if (!activity.hasPermissions(application.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    activity.requestPermission("gallery")
                } else {
                    // Records agreement in PrivacyHelper before opening the in-app image list.
                    p.setTermsAgreed(true)
                    val bundle = Bundle()
                    bundle.putString("title", activity.resources.getString(R.string.loading))
                    activity.dfNotification.arguments = bundle
                    activity.dfNotification.show(
                        activity.supportFragmentManager,
                        "fetching image list"
                    )
                    // Forces the loading dialog onto the screen before the new activity starts.
                    activity.supportFragmentManager.executePendingTransactions()
                    val intent =
                        Intent(activity.applicationContext, SelectImageFileActivity::class.java)
                    intent.putExtra("title", activity.resources.getString(R.string.selectImage))
                    activity.startActivity(intent)

                }

            } else {
                // The picked Uri, or null, goes to the callback the launcher was registered with.
                launcher.launch("image/*")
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
