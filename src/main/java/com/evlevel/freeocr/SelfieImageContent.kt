/*
 * Draws the image-picking home screen and, once a picked image Uri is present, hands that image on
 * for scanning. Calling the instance as a composable reads state.value to choose one of two
 * branches. When it is null, the screen shows a background, a title bar, camera and gallery tiles,
 * a clear-records button and, in one edition only, terms and privacy links; each click handler is
 * an action object built from the activity. When it is set, an effect decodes the image, writes it
 * as a JPEG into the files directory and records the path and base name on the activity. It then
 * either restarts the activity's intent with that path or shows a notice dialog when the file is
 * under 10000 bytes.
 */
package com.evlevel.freeocr

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button.PrivacyHelper
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * state selects the branch, activity holds the results and hosts the dialogs, and launcher (String
 * in, Uri? out) is only handed to the gallery permission check.
 */
class SelfieImageContent(
    private val state: MutableState<Uri?>,
    private val activity: MainActivity,
    private val launcher: ManagedActivityResultLauncher<String, Uri?>
) {
    /**
     * As an operator, invoke lets callers write instance(); reading state.value inside makes the
     * UI recompose whenever that value changes.
     */
    @Composable
    operator fun invoke() {
        if (state.value == null) {
            Log.e("selectimageresult", "null")

            // Box stacks its children in order, so each later child is drawn over the background
            // image that comes first.
            Box(modifier = Modifier.fillMaxSize().fillMaxHeight().fillMaxWidth()) {
                // FillBounds stretches the drawable to the full box and ignores its aspect ratio.
                Image(
                    painter = painterResource(R.drawable.bg1),
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth().fillMaxHeight().fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )

                //---------------- TITLE ------------------

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                        .background(Color(0xFF30A0FF))
                ) {



                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(alignment = Alignment.Center)
                            .padding(20.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.titleimage),
                            contentDescription = "",
                            modifier = Modifier.size(40.dp)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = stringResource(id = R.string.app_name),
                            color = Color.White,
                            fontSize = 26.sp
                        )
                    }

                }
                //---------------- TITLE END ------------------

                //---------------- Terms and Privacy ------------------


                Box(modifier = Modifier
                    .fillMaxWidth()
                    .align(alignment = Alignment.BottomCenter)
                    .background(color = Color(0xFF30A0FF))
                    .padding(10.dp)) {

                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        // The links appear only when the edition string equals "simplified"; in
                        // any other edition the bottom bar stays as a blue strip with 10dp padding
                        // and no text.
                        if(common.Utils.getEdition() == "simplified") {
                            Text(
                                text = "用户协议",
                                modifier = Modifier.clickable(onClick = ShowTermsAction(activity = activity)),
                                color = Color.White
                            )
                            Spacer(modifier = Modifier.height(7.dp))
                            Text(
                                text = "隐私政策",
                                modifier = Modifier.clickable(onClick = ShowPrivacyAction(activity)),
                                color = Color.White
                            )
                        }
                    }

                }
                //---------------- Terms and Privacy END ------------------

                Column(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 220.dp, horizontal = 0.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // The 220dp vertical padding pushes this prompt well below the title bar and
                    // keeps it out of the central tile row.
                    Text(text = "请拍摄或选择包含文字的图片")
                }

                // This Row fills the whole Box and centres vertically, so the two tiles sit in the
                // middle of the screen: 130 + 30 + 130 = 290dp wide.
                Row(

                        modifier = Modifier
                            .fillMaxSize()
                            .fillMaxHeight()
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                ) {


                    // clip comes before background so the fill is rounded; RoundedCornerShape(20)
                    // is a percentage, giving 20% of 130dp = 26dp corners.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color(0xFF30A0FF))
                            .width(130.dp)
                            .height(130.dp)
                            .clickable(onClick = CameraPermissionCheck(activity))

                    ) {
                        Column(
                            modifier = Modifier
                                .align(alignment = Alignment.Center)
                                .padding(10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.camera),
                                contentDescription = "",
                                modifier = Modifier.size(50.dp)
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(text = stringResource(id = R.string.cameratext), color = Color.White, fontSize = 16.sp)
                        }
                    }


                    Spacer(modifier = Modifier.width(30.dp))


                    // The launcher passed here is the one from the constructor; this tile uses the
                    // same size and shape as the camera tile.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color(0xFF30A0FF))
                            .width(130.dp)
                            .height(130.dp)
                            .clickable(onClick = GalleryPermissionCheck(activity, launcher))
                    ) {
                        Column(
                            modifier = Modifier
                                .align(alignment = Alignment.Center)
                                .padding(10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.gallery),
                                contentDescription = "",
                                modifier = Modifier.size(50.dp)
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(text = stringResource(id = R.string.gallerytext), color = Color.White, fontSize = 16.sp)
                        }
                    }

                }

                // The first padding(13) acts as an outer margin around the rounded, filled area,
                // and the second padding(10) spaces the text inside it; BottomEnd lays the button
                // over the right end of the bottom bar.
                Box(
                    modifier = Modifier
                        .padding(13.dp)
                        .clip(RoundedCornerShape(20))
                        .background(Color(0xFF50C0FF))
                        .padding(10.dp)
                        .align(alignment = Alignment.BottomEnd)
                        .clickable(
                            onClick = ClearDataDialogAction(activity)

                        )
                ) {
                    Text(text = stringResource(id = R.string.deleteallrecords_button), modifier = Modifier.align(
                        Alignment.Center), color = Color.White)
                }
            }

        } else {
            // This branch emits no layout of its own, so nothing is drawn while the effect below
            // is running.
            Log.e("selectimageresult", "not null")

            // Keyed on state.value, the effect is cancelled and restarted if a different Uri
            // arrives while it is still running.
            LaunchedEffect(state.value) {
            // This effect runs once for each picked Uri, and it decodes the
            // full image through the content resolver.
            activity.sourceBitmap =
                MediaStore.Images.Media.getBitmap(activity.contentResolver, state.value)

            // 保存Bitmap到指定路径
            val imageStream = FileOutputStream(PrivacyHelper.getFilesDirPath()+"selectedSelfieImage.jpg")

            // Quality 100 is the JPEG maximum, and the image is re-encoded as JPEG whatever its
            // source format, so the saved file always matches its .jpg name.
            activity.sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageStream)
            // Flushing and then closing ensures the bytes are on disk before File.length() is read
            // below.
            imageStream.flush()
            imageStream.close()





            // The name is fixed, so each pick overwrites the previous copy; the file lands inside
            // that directory only if getFilesDirPath() ends with a separator.
            activity.toBeScannedImageLocalFilePath =
                PrivacyHelper.getFilesDirPath() + "selectedSelfieImage.jpg"

            if (activity.toBeScannedImageLocalFilePath.substringAfterLast("/") == "selfieScaled.jpg"){
            }

            if (activity.toBeScannedImageLocalFilePath.contains("扫描")){
            }

            // Worked example: for ".../selectedSelfieImage.jpg", substringAfterLast("/") gives
            // "selectedSelfieImage.jpg" and substringBeforeLast(".") gives "selectedSelfieImage".
            activity.originalFileNameWOExtension = activity.toBeScannedImageLocalFilePath.substringAfterLast("/").substringBeforeLast(".")

            val file = File(activity.toBeScannedImageLocalFilePath)
            // The cutoff is in bytes: 9999 takes the notice branch and 10000 goes on to scanning.
            // File.length() returns 0 for a missing file, which also leads to the notice.
            if (file.length() >= 10000){
                // The extra is added to the intent that launched this activity, and that same
                // intent is then started again carrying the path.
                activity.intent.putExtra("toBeScannedImageLocalFilePath", activity.toBeScannedImageLocalFilePath)
                activity.startActivity(activity.intent)
            }else{

                val dfnotification = df_notification()
                // The title and text keys are placed in a Bundle that becomes the fragment's
                // arguments; it has to be attached before show() is called.
                val arg = Bundle()
                arg.putString("title", "温馨提示")
                arg.putString("text", "您选中的文件长度小于10K，无法识别，请选择大于10K的文件")
                dfnotification.arguments = arg
                dfnotification.show(activity.supportFragmentManager, "")

                // GlobalScope keeps this coroutine independent of the LaunchedEffect, so it keeps
                // running even if state changes or this content leaves the composition.
                GlobalScope.launch {
                    ShowHomepageAfterDelay(dfnotification, activity).run()
                }
            }
            }




        }
    }


}
