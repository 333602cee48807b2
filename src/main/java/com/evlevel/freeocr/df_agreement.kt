/*
 * Shows a consent dialog, built with Compose inside a DialogFragment, that asks the user to accept
 * the user agreement and privacy policy. The host activity captured in onAttach is passed to
 * PrivacyHelper when a link is tapped. The parent fragment manager shows a follow-up notice.
 * Agreeing writes "isTermsAgreed" to a KeyValueStore, shows df_notification, and three seconds
 * later restarts the process into activity_splash through ProcessPhoenix. Declining only dismisses
 * the dialog. Back presses and outside touches are disabled, so the two buttons decide what
 * happens next.
 */
package com.evlevel.freeocr

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import app.button.KeyValueStore
import app.button.PrivacyHelper
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class df_agreement : DialogFragment() {

    /**
     * Host activity, set in onAttach; because it is lateinit, reading it before attachment throws.
     */
    lateinit var parentActivity: Activity

    /**
     * Created when the fragment object is constructed, not on attach, so application.appContext
     * must already be usable at that point; the agree button writes through this store.
     */
    val tinyDB: KeyValueStore = KeyValueStore(application.appContext)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        parentActivity = context as Activity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With both cancellation paths off, the user has to press one of the two buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Window changes are made here, before DialogFragment puts the returned view into the
        // dialog, since requestFeature throws once content has been set.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        // Hosts the Compose UI in an ordinary View so it can be returned as the fragment's root.
        return ComposeView(requireContext()).apply {
            setContent {
                AgreementScreen()
            }
        }
    }

    /**
     * Single entry point for setContent; all layout lives in AgreementContent.
     */
    @Composable
    fun AgreementScreen() {
        AgreementContent()
    }

    @Composable
    fun AgreementContent() {
        val versionName = remember { mutableStateOf("") }

        // RoundedCornerShape with an Int takes a percentage of the shorter side, so the card's
        // corners are 10 percent of its size; the transparent window background set in
        // onCreateView lets the rounded corners show.
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(10)),
            color = Color.LightGray
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier
                        .padding(30.dp)
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Heading is bold at 20 sp, larger than the 16 sp body text below.
                    Text(
                        text = "温馨提示",
                        color = Color.DarkGray,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier
                        .height(20.dp))

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The body carries its own line breaks; its last phrase runs on into the
                        // row of links below, and the sentence is finished by the Text after that
                        // row.
                        Text(
                            text = "欢迎使用扫描识别大师！\n\n"
                                    + "1.为了为您提供更好的服务，\n我们会收集必要的用户信息。\n"
                                    + "2.我们不会从第三方获取、共享\n 或对第三方提供您的信息。\n"
                                    + "3.您可以访问、更正、删除您的\n个人信息，我们也将提供注销、\n投诉联系方式。\n\n"
                                    + "您可以阅读完整的",
                            color = Color.DarkGray,
                            fontSize = 16.sp
                        )

                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Tappable link that hands the host activity to PrivacyHelper to show
                            // the user agreement; the privacy-policy link below works the same way
                            // with its own helper call.
                            Text(
                                text = "《用户协议》",
                                modifier = Modifier.clickable {
                                    // 显示用户协议弹窗
                                    PrivacyHelper.showTermsDialog(parentActivity)
                                },
                                color = Color(0xFFFF9000),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Text(
                                text = "和",
                                color = Color.DarkGray,
                                fontSize = 16.sp
                            )
                            Text(
                                text = "《隐私政策》",
                                modifier = Modifier.clickable {
                                    // 显示隐私政策弹窗
                                    PrivacyHelper.showPrivacyPolicyDialog(parentActivity)
                                },
                                color = Color(0xFFFF9000),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        Text(
                            text = "了解详细信息。",
                            color = Color.DarkGray,
                            fontSize = 16.sp
                        )
                    }

                    Spacer(modifier = Modifier
                        .height(20.dp))

                    // Each button is a clipped gray Box rather than a Button; clip comes before
                    // background so the fill is rounded, and 20 percent of the 40 dp height gives
                    // corners of 8 dp.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // 同意按钮，和不同意按钮
                        Box(
                            modifier = Modifier
                                .clip(shape = RoundedCornerShape(20))
                                .background(Color.Gray)
                                .width(60.dp)
                                .height(40.dp)
                                .clickable {
                                    // 同意
                                    tinyDB.put("isTermsAgreed", "true")
                                    Thread.sleep(500)
                                    // 弹出通知框
                                    val dfNotification = df_notification()
                                    // The notice gets its title and message as string arguments
                                    // under the keys "title" and "text".
                                    val args = Bundle().apply {
                                        putString("title", "温馨提示")
                                        putString(
                                            "text",
                                            "为了进行初始化，应用很快会重新启动，之后就可以使用了。"
                                        )
                                    }
                                    dfNotification.arguments = args
                                    // Shown through the parent fragment manager with an empty tag;
                                    // this agreement dialog is not dismissed and stays open
                                    // beneath the notice.
                                    dfNotification.show(parentFragmentManager, "")
                                    // 延迟后重启应用
                                    GlobalScope.launch {
                                        // GlobalScope is not tied to this fragment's lifecycle, so
                                        // the restart still runs if the dialog or activity goes
                                        // away; the 3000 ms delay keeps the notice on screen
                                        // before the process is replaced.
                                        delay(3000)
                                        // Restarts the app process and opens activity_splash; the
                                        // agreement flag was written at the start of the click
                                        // handler, before this restart was scheduled.
                                        ProcessPhoenix.triggerRebirth(
                                            application.appContext,
                                            Intent(application.appContext, activity_splash::class.java)
                                        )
                                    }
                                }
                        ) {
                            Text(
                                text = "同意",
                                color = Color.White,
                                fontSize = 16.sp,
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }
                        Spacer(modifier = Modifier.width(25.dp))
                        // Declining only closes the dialog; nothing is written, so isTermsAgreed
                        // keeps whatever value it already had.
                        Box(
                            modifier = Modifier
                                .clip(shape = RoundedCornerShape(20))
                                .background(Color.Gray)
                                .width(60.dp)
                                .height(40.dp)
                                .clickable {
                                    // 不同意
                                    dismiss()
                                }
                        ) {
                            // Labels are centred with align inside the fixed 60 by 40 dp box.
                            Text(
                                text = "不同意",
                                color = Color.White,
                                fontSize = 16.sp,
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }
                    }
                }
            }
        }
    }
}
