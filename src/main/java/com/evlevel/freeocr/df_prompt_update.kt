/*
 * A dialog fragment that prompts the user to update the app. "Update now" dismisses the dialog and
 * opens this app's store page in the first installed market from a fixed list. "Later" reports
 * "updateLater" to the host activity through UpdatePromptListener, then dismisses. onStart dims
 * the background, and onResume fixes the size at 300 by 300 dp.
 */
package com.evlevel.freeocr

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class df_prompt_update : DialogFragment() {
    /**
     * Read when the fragment is constructed, so it needs application.onCreate to have run; this is
     * the package whose store page gets opened.
     */
    val packageName:String=application.appContext.packageName
    /**
     * App store package names, checked by the update-now handler in the order Huawei, Oppo, Vivo,
     * Xiaomi, YingYongBao.
     */
    var YingYongBao:String="com.tencent.android.qqdownloader"
    var Huawei: String ="com.huawei.appmarket"
    var Oppo:String="com.oppo.market"
    var Vivo:String="com.bbk.appstore"
    var Xiaomi:String="com.xiaomi.market"

    /**
     * Null until onViewCreated finds them; later uses rely on !!.
     */
    var button_updateNow:TextView?=null;
    var button_updateLater:TextView?=null;

    companion object {
        /**
         * Collects the name of every installed package from getInstalledPackages(0) and checks
         * membership; each call rescans, so one click can scan up to five times.
         */
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            val packageManager = context.packageManager
            val installedPackages = packageManager.getInstalledPackages(0)
            val installedPackageNames: MutableList<String> = ArrayList()
            var i = 0
            while (i < installedPackages.size) {
                installedPackageNames.add(installedPackages[i].packageName)
                i++
            }
            return installedPackageNames.contains(packageName)
        }

        /**
         * 跳转到指定应用市场App详情页
         *
         * @param context      上下文
         * @param appPkg       需要打开的应用包名
         * @param marketPkg    应用市场包名
         */
        fun openAppMarket(context: Context, appPkg: String, marketPkg: String?) {
            try {
                // An empty app package launches nothing.
                if (TextUtils.isEmpty(appPkg)) return
                val uri = Uri.parse("market://details?id=$appPkg")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // 某些手机没有应用市场，则捕获异常
                if (!TextUtils.isEmpty(marketPkg)) {
                    intent.setPackage(marketPkg)
                }
                // Needed because callers pass the application context, not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                // Failures such as no matching activity are printed and swallowed, so nothing
                // visible happens.
                e.printStackTrace()
            }
        }
    }
    /**
     * Builds a plain Dialog with no title; when onCreateView returns a view, DialogFragment
     * replaces this content with that view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.df_prompt_update, null)
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This is the view passed to onViewCreated, where the buttons are looked up.
        return inflater.inflate(R.layout.df_prompt_update, container)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        //设置dialogfragment大小
        super.onResume()
        val resources = resources
        // Converts 300 dp to pixels at the current density, e.g. 300 dp at density 2.0 gives 600
        // px, then rounded for setLayout.
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            300f,
            resources.displayMetrics
        )
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            300f,
            resources.displayMetrics
        )
        // Runs after onStart each time the dialog resumes; !! assumes the dialog and its window
        // exist.
        dialog!!.window!!.setLayout(
            Math.round(width),
            Math.round(height)
        )
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        //设置窗口外蒙层
        val lp = window!!.attributes

        //透明度30%
        lp.dimAmount = 0.3f
        // dimAmount has an effect only with FLAG_DIM_BEHIND set; writing the attributes back
        // applies both.
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        button_updateNow = view.findViewById(R.id.button_update_now)
        button_updateLater=view.findViewById(R.id.button_update_later)
        button_updateNow!!.setOnClickListener {
            // Dismisses before checking markets, so if none is installed the click just closes the
            // dialog.
            dismiss()
            //判断手机所有已安装的应用市场
                val context = application.appContext
                if (isAppInstalled(context, Huawei)) {
                    openAppMarket(application.appContext, packageName, Huawei)
                }
                else if(isAppInstalled(context, Oppo)){
                    openAppMarket(application.appContext, packageName, Oppo)
                }
                else if(isAppInstalled(context, Vivo)){
                    openAppMarket(application.appContext, packageName, Vivo)
                }
                else if(isAppInstalled(context, Xiaomi)){
                    openAppMarket(application.appContext, packageName, Xiaomi)
                }
                else if(isAppInstalled(context, YingYongBao)){
                    openAppMarket(application.appContext, packageName, YingYongBao)
                }
        }

        button_updateLater!!.setOnClickListener {
            (activity as UpdatePromptListener).onFinishUpdatePrompt("updateLater")
            dismiss()
        }

    }

    /**
     * Implemented by the host activity; it only ever receives "updateLater", since the update-now
     * path reports nothing.
     */
    interface UpdatePromptListener {
        fun onFinishUpdatePrompt(type: String)
    }
}
