/*
 * Shows a modal notification dialog whose content is built from the fragment's argument Bundle and
 * drawn with Jetpack Compose. onCreateDialog asks for a non-cancelable dialog, onCreateView strips
 * the window background and title, reads each argument, and hosts Screen in a ComposeView. Screen
 * shows only the parts whose arguments are present. The confirm button can save a "do not show
 * again" flag to the KeyValueStore and reports to the NotificationListener, which must be set
 * through initListener before the user taps it.
 */
package com.evlevel.freeocr

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.foundation.Image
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
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import app.button.KeyValueStore
import common.NotificationListener

class df_notification : DialogFragment() {

    /**
     * Created when the fragment object is constructed, not in a lifecycle callback, and used only
     * to store the "showNoMore" flag when confirm is tapped with the box checked.
     */
    val tinyDB = KeyValueStore(application.appContext)

    /**
     * Each parameter switches one part of the layout on or off. A null title or text hides that
     * line, and progressBar and showNoMore must be exactly true to show. The image needs a
     * non-null, non-zero resource id. With no confirmBtnText there are no buttons at all.
     */
    @Composable
    fun Screen(notificationType : String?,title : String?, text : String?, progressBar: Boolean?, image : Int?, confirmBtnText : String?, cancelBtnText : String?, showNoMore : Boolean?) {
        // Checkbox state kept across recompositions, starting unchecked; nothing stores it unless
        // confirm is tapped while it is true.
        var checked by remember { mutableStateOf(false) }
        Surface(modifier = Modifier.clip(RoundedCornerShape(10)), color = Color.LightGray) {
            Box(
                modifier = Modifier
                    .clipToBounds()
                    .padding(35.dp)
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (title != null){
                        Text(
                            text = title,
                            color = Color.DarkGray,
                            fontSize = 18.sp
                        )
                    }

                    if (text != null){
                        Spacer(Modifier.height(20.dp))
                        Text(
                            text = text,
                            color = Color.DarkGray,
                            fontSize = 15.sp
                        )
                    }

                    if (progressBar != null){
                        if (progressBar == true){
                            Spacer(Modifier.height(20.dp))
                            CircularProgressIndicator()
                        }
                    }
                    if (image != null){
                        // Bundle.getInt returns 0 for a missing "image" key, so 0 means no image
                        // here rather than a resource id.
                        if (image != 0){
                            Spacer(Modifier.height(20.dp))
                            Image(
                                modifier = Modifier
                                    .width(50.dp)
                                    .height(50.dp),
                                painter = painterResource(image),
                                contentDescription = "",
                            )
                        }
                    }
                    if (showNoMore == true){
                        Spacer(Modifier.height(15.dp))
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ){
                            Checkbox(checked = checked, onCheckedChange = { checked = it }, colors = CheckboxDefaults.colors(checkedColor = Color(0xFF30A0FF)))
                            Spacer(Modifier.width(7.dp))
                            // Tapping the label toggles the same state as the checkbox, so either
                            // one changes the choice.
                            Text(
                                text = stringResource(R.string.noMoreDisplayInTheFuture),
                                modifier = Modifier.clickable {
                                    checked = !checked
                                },
                                color = Color.DarkGray
                            )
                        }
                    }
                    if (confirmBtnText != null){
                        Spacer(Modifier.height(15.dp))
                        // The cancel button sits inside this row, so it can only appear next to a
                        // confirm button.
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                            Box(modifier = Modifier
                                .clip(RoundedCornerShape(20))
                                .background(Color(0xFF30A0FF))
                                .padding(10.dp)
                                .clickable {
                                    // The flag is written only on confirm. Cancelling discards the
                                    // checkbox choice.
                                    if (checked){
                                        tinyDB.put("showNoMore","true")
                                        Thread.sleep(500)
                                    }
                                    // If notificationType was null, toString() gives the text
                                    // "null", so the listener always gets a non-null string. If no
                                    // listener was set, confirming only dismisses.
                                    notificationListener?.onNotificationConfirmed(notificationType.toString())
                                    this@df_notification.dismiss()
                                }) {
                                Text(
                                    text = confirmBtnText,
                                    modifier = Modifier.align(Alignment.Center),
                                    color = Color.White
                                )
                            }
                            if (cancelBtnText != null){
                                Spacer(Modifier.width(20.dp))
                                Box(modifier = Modifier
                                    .clip(RoundedCornerShape(20))
                                    .background(Color(0xFF30A0FF))
                                    .padding(10.dp)
                                    .clickable {
                                        // Cancel dismisses without calling the listener, so
                                        // callers learn nothing about a cancel through
                                        // NotificationListener.
                                        this@df_notification.dismiss()
                                    }) {
                                    Text(
                                        text = cancelBtnText,
                                        modifier = Modifier.align(Alignment.Center),
                                        color = Color.White
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set only through initListener or direct assignment. It is a plain field, so it is not kept
     * if the system recreates the fragment.
     */
    var notificationListener: NotificationListener? = null

    fun initListener(listener: NotificationListener){
        notificationListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog must exist by this callback, or the !! throws. Only the window animation
        // style is changed here.
        val params: WindowManager.LayoutParams? = dialog!!.window?.attributes
        params?.windowAnimations = R.style.FullScreenDialogStyle
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Both calls block dismissal by tapping outside the dialog. The buttons in Screen are
        // meant to be the way out.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // requestFeature has to run before the window gets content, which is why it happens here,
        // before the view is returned.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        // Keys a caller must put in the arguments Bundle. If the fragment has no arguments, every
        // value is null, and Screen then shows an empty panel with no buttons.
        val notificationType = this.arguments?.getString("notificationType")
        val title = this.arguments?.getString("title")
        val text = this.arguments?.getString("text")
        val image = this.arguments?.getInt("image")
        val confirmButtonText = this.arguments?.getString("confirmButtonText")
        val cancelButtonText = this.arguments?.getString("cancelButtonText")
        // getBoolean returns false for a missing key, so leaving out "showNoMore" or "progressBar"
        // hides that part. They are null only when the arguments themselves are absent.
        val showNoMore = this.arguments?.getBoolean("showNoMore")
        val progressBar = this.arguments?.getBoolean("progressBar")

        // The Compose tree is built once, with the values read above. Changing the arguments later
        // does not update the dialog.
        return ComposeView(requireContext()).apply {
            setContent {
                Screen(notificationType = notificationType, title = title, text = text, progressBar = progressBar, image = image, confirmBtnText = confirmButtonText, cancelBtnText = cancelButtonText, showNoMore = showNoMore)
            }
        }
    }
    /**
     * Adds nothing to the base dismissal. Neither the listener nor the stored flag is touched
     * here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }
}
