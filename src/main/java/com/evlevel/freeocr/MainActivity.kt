/*
 * Runs the whole OCR flow in one activity: it gets an image path from the camera or the intent,
 * uploads the image to object storage, sends the stored object's URL to the OCR endpoint, and lays
 * out the returned JSON detections as HTML in a rich-text editor. In the editor the user can
 * format text, translate it one segment per server call, and export to DOCX, PDF, HTML or TXT.
 * When an interstitial ad is cached, the ad is shown first and its close callback runs the export.
 * The editor HTML is saved in TinyDB under "editorHtml", so a restart with saved HTML reopens the
 * result screen instead of the homepage. editorGlobal is the live editor that translation and
 * export read, and buttonClicked links each export button to the ad close callback. Each server
 * call blocks its calling thread with runBlocking until the response text has been read.
 */
package com.evlevel.freeocr

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import app.layout.Document2
import app.layout.StreamLoader
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import com.google.gson.Gson
import com.evlevel.freeocr.databinding.EditorBinding
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import app.button.AdConfigFactory
import app.button.ThemedButton
import common.NotificationListener
import common.TinyDB
import common.Utils
import e2.a_2
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.engine.cio.CIO
import io.ktor.client.features.onUpload
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes
import io.ktor.utils.io.readRemaining
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import theme.FreeOCRTheme
import v1.e_2
import v1.n_2
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt

/**
 * Dialogs built with initListener(this) report their confirm button through
 * onNotificationConfirmed, keyed by the notificationType string placed in their bundle.
 */
class MainActivity : AppCompatActivity(), NotificationListener, a_2.b_2 {
    /**
     * requestPermission sets this to 1 for the camera or 2 for the gallery, and
     * onRequestPermissionsResult branches on the same two values.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * This becomes true only in the ad's cached callback and false on a load failure. Each export
     * button shows the ad only while this is true and mInterstitialFullAd is non-null; otherwise
     * it exports at once.
     */
    private var isLoadSuccess: Boolean = false
    /**
     * Every call to loadGromoreInteractionFullAd replaces this with a new ad object for mAdUnitId.
     */
    private var mInterstitialFullAd: GMInterstitialFullAd? = null
    lateinit var sourceBitmap: Bitmap
    /**
     * A single CIO-engine client is shared by the access-key, OCR, translation and DOCX conversion
     * requests.
     */
    val httpClient = HttpClient(CIO)
    val serverDomain = "https://ocr-server.example"
    val serverFastAPIPort = "7444"
    /**
     * Only the DOCX conversion posts to this host-and-port address; every other endpoint below is
     * a path appended to serverDomain with no port.
     */
    val endpointHtmlToDocx = "${serverDomain}:${serverFastAPIPort}" + ""
    val endpointGetAccessKey = "/freeocr/getAccessKey.php"
    val endpointPerformGeneralOCR = "/freeocr/performGeneralOCR.php"
    val endpointPerformTableOCR = "/freeocr/performTableOCR.php"
    val endpointPerformTranslation = "/freeocr/performTranslation.php"
    val endpointPerformLanguageDetection = "/freeocr/performLanguageDetection.php"
    private val mAdUnitId: String = Utils.getAdUnitId()
    /**
     * Each export button sets this before it shows the ad, so that onInterstitialFullClosed can
     * run the same export after the ad closes. The comparison strings must match exactly.
     */
    var buttonClicked = ""
    /**
     * convertHtmlToPdf sets this before the conversion starts, and onSuccess shares whatever file
     * this path names.
     */
    var outputPdfFilePath = ""
    val TAG = "MainActivity"
    /**
     * onActivityResult matches this code to recognise the camera result.
     */
    val REQUEST_IMAGE_CAPTURE = 1001
    /**
     * createImageFile sets this as a side effect. Homepage deletes the file and clears the field
     * the next time it composes in this instance.
     */
    var cameraImagePath = ""
    /**
     * onCreate fills this from the intent extra. Its last path segment becomes the object name
     * under the user's uuid folder in the bucket.
     */
    var toBeScannedImageLocalFilePath = ""
    /**
     * Holds the access URL of the uploaded object, which is passed to the general OCR endpoint.
     */
    var imageCosUrl = ""
    /**
     * OCRResultScreen sets this to "OCRResult", and onBackPressed shows the exit confirmation only
     * for that value.
     */
    var currentScreen = ""
    var cameraImageScaledPath = ""
    var binaryImageScaledPath = ""
    var originalFileNameWOExtension = ""
    /**
     * Persistent key-value store shared across restarts. Keys read and written here include
     * editorHtml, accessKey, isTermsAgreed, cameraPermission and the stored zoom factor.
     */
    val tinyDB = TinyDB(com.evlevel.freeocr.application.appContext)
    /**
     * One dialog instance is reused as the progress indicator for OCR and for gallery loading. The
     * result screen, an upload failure and onSuccess each dismiss it only when it is added.
     */
    val dfNotification = df_notification()
    /**
     * Starts as an editor on the application context. The AndroidViewBinding block replaces it
     * with the inflated editor on every run, and translate and all four exports read its html.
     */
    var editorGlobal = RichEditor(com.evlevel.freeocr.application.appContext)
    /**
     * Passed to CosXmlService below as its credential provider.
     */
    var myCredentialProvider: e_2 = n_2(
        Utils.getSecretId(), Utils.getSecretKey(), 300L
    )
    val region = "ap-nanjing"
    val serviceConfig: CosXmlServiceConfig = CosXmlServiceConfig.Builder()
        .setRegion(region) // 腾讯云的region
        .isHttps(true) // 使用HTTPS请求
        .builder()
    /**
     * Upload and download build their own TransferManager around this one service, so both use the
     * same region and credentials.
     */
    val cosXmlService = CosXmlService(com.evlevel.freeocr.application.appContext, serviceConfig, myCredentialProvider)
    val bucketName = "freeocr-YOUR_APP_ID"
    /**
     * onCreate shows this agreement dialog whenever TinyDB does not hold "true" for isTermsAgreed.
     */
    val dfAgreement = df_agreement()
    /**
     * Attached to the ad just before showAd. Only the close callback runs the pending export. A
     * show failure displays a toast and reloads an ad without exporting.
     */
    var interstitialFullListener: GMInterstitialFullAdListener =
        object : GMInterstitialFullAdListener {
            override fun onInterstitialFullClick() {}
            override fun onInterstitialFullShow() {}
            override fun onInterstitialFullShowFail(adError: AdError) {
                Toast.makeText(applicationContext, "", Toast.LENGTH_LONG).show()
                loadGromoreInteractionFullAd()
            }

            override fun onAdLeftApplication() {}
            override fun onAdOpened() {}
            override fun onInterstitialFullClosed() {
                // Dispatches on the label the tapped export button stored. Any other value runs no
                // export, but a new ad is still loaded.
                if (buttonClicked == "export DOCX") {
                    performExportDOCX()
                } else if (buttonClicked == "export PDF") {
                    convertHtmlToPdf()
                } else if (buttonClicked == "export HTML") {
                    performExportHTML()
                } else if (buttonClicked == "export TXT") {
                    performExportTXT()
                }
                loadGromoreInteractionFullAd()
            }

            override fun onSkippedVideo() {}
            override fun onVideoComplete() {}
            override fun onVideoError() {}
            override fun onRewardVerify(p0: RewardItem) {
            }
        }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. It writes only the bytes
     * counted by read, so the last partial chunk adds no stale buffer bytes. Neither stream is
     * closed here.
     */
    @Throws(IOException::class)
    private fun copyFile(`in`: InputStream, out: OutputStream) {
        val buffer = ByteArray(1024)
        var read: Int
        while (`in`.read(buffer).also { read = it } != -1) {
            out.write(buffer, 0, read)
        }
    }

    /**
     * File.createTempFile inserts a unique part between the prefix and the ".jpg" suffix, so
     * repeated captures get distinct files. If getExternalFilesDir returns null, createTempFile
     * falls back to the system temp directory.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp: String = SimpleDateFormat("").format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "scan_${timeStamp}_", ".jpg", storageDir
        ).apply {
            cameraImagePath = absolutePath
        }
    }

    /**
     * Does nothing when no activity resolves the capture intent or when creating the file throws.
     * The camera writes the full image into the FileProvider URI given as EXTRA_OUTPUT.
     */
    private fun dispatchTakePictureIntent() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent: Intent ->
            takePictureIntent.resolveActivity(this.packageManager)?.also {
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: Exception) {
                    null
                }
                photoFile?.also {
                    // FileProvider.getUriForFile throws if this authority or the file's directory
                    // is not configured for a provider.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this, "com.evlevel.freeocr.fileprovider", it
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                }
            }
        }
    }

    @ExperimentalFoundationApi
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture starts nothing. A successful one starts a fresh MainActivity whose
        // onCreate finds the path extra and begins the upload and OCR.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            val launchIntent = Intent(
                applicationContext, MainActivity::class.java
            )
            launchIntent.putExtra("toBeScannedImageLocalFilePath", cameraImagePath)
            startActivity(launchIntent)
        }
    }

    /**
     * Initialises the mediation SDK and creates a new ad object on every call, then loads it.
     * isLoadSuccess changes only when the load callback reports cached or failed.
     */
    private fun loadGromoreInteractionFullAd() {
        Log.e("loadGromoreInteractionFullAd", "called")
        val gmAdConfig: GMAdConfig = AdConfigFactory.buildConfig(com.evlevel.freeocr.application.appContext)
        GMMediationAdSdk.initialize(applicationContext, gmAdConfig)
        mInterstitialFullAd = GMInterstitialFullAd(this, mAdUnitId)
        // Both network-specific options use their default builders. The image size, muting,
        // orientation and user id are fixed for every load.
        val adSlot = GMAdSlotInterstitialFull.Builder()
            .setGMAdSlotBaiduOption(
                GMAdOptionUtil.getGMAdSlotBaiduOption().build()
            )
            .setGMAdSlotGDTOption(
                GMAdOptionUtil.getGMAdSlotGDTOption().build()
            )
            .setDownloadType(1)
            .setImageAdSize(600, 600)
            .setMuted(true)
            .setUserID("user123")
            .setOrientation(1)
            .build()
        mInterstitialFullAd!!.loadAd(
            adSlot, object : GMInterstitialFullAdLoadCallback {
                override fun onInterstitialFullAdLoad() {
                }

                override fun onInterstitialFullCached() {
                    isLoadSuccess = true
                }

                override fun onInterstitialFullLoadFail(adError: AdError) {
                    isLoadSuccess = false
                }
            })
    }

    @Composable
    fun DefaultPreview() {
        FreeOCRTheme {
        }
    }

    /**
     * GetContent writes the picked URI into remembered state. That state, the activity and the
     * launcher go to SelfieImageContent, and the value it returns is invoked at once.
     */
    @SuppressLint("NewApi")
    @DelicateCoroutinesApi
    @ExperimentalFoundationApi
    @Composable
    fun Homepage() {
        val imageUri = remember {
            mutableStateOf<Uri?>(null)
        }
        val launcher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent(),
            onResult = { uri -> imageUri.value = uri }
        )
        // Runs on every composition but acts only once, because the path is cleared after the
        // delete.
        if (cameraImagePath != "") {
            File(cameraImagePath).delete()
            cameraImagePath = ""
        }
        Surface(
            color = Color.White
        ) {
            SelfieImageContent(imageUri, this@MainActivity, launcher)()
        }
    }

    @ExperimentalFoundationApi
    @Composable
    fun OCRResultScreen(OCRResultStr: String) {
        currentScreen = "OCRResult"
        val gson = Gson()
        // This is assigned only when the string is non-empty and read only inside the non-empty
        // branch below.
        lateinit var OCRResult: GeneralOCRResult
        if (OCRResultStr != "") {
            OCRResult = gson.fromJson(OCRResultStr, GeneralOCRResult::class.java)
        }
        // A plain local rather than state, so it starts at 1.0 on each composition. The editor
        // block below replaces it with the stored zoom whenever that is non-zero.
        var zoomFactor = 1.0f
        var exportMenuExpanded by remember {
            mutableStateOf(false)
        }
        // Once set, the editor keeps its current content instead of reloading editorHtml
        var editorHtmlLoaded by remember {
            mutableStateOf(false)
        }
        // The build step runs only while the value still equals this starting markup. Later
        // compositions therefore do not append the detections a second time.
        var editorHtml by remember {
            mutableStateOf("<!doctype html><html><head><title></title></head><body>")
        }
        // The editor block sets this from the editor text, and the change recomposes the screen to
        // show the language badge.
        var documentLanguage by remember {
            mutableStateOf("")
        }
        if (OCRResultStr != "") {
            tinyDB.putString("switchedAway", "false")
            if (editorHtml == "<!doctype html><html><head><title></title></head><body>") {
                // Average of the converted polygon heights. For heights 30, 40 and 50 the average
                // is 40, which selects font factor 0.6 and zoom 0.9. With no detections the count
                // is 0 and the average is NaN.
                var totalheight: Float = 0f
                var totalRows = 0
                for (result in OCRResult.TextDetections) {
                    totalheight += Utils.convertPixels(result.getItemPolygon().Height).toFloat()
                    totalRows += 1
                }
                val averageHeight = totalheight / totalRows
                val fontSizeFactor: Float
                // Zoom and font size are chosen from the average recognised line height
                if (averageHeight >= 70.0f) {
                    fontSizeFactor = 0.4f
                    zoomFactor = 0.7f
                } else if (averageHeight >= 60.0f) {
                    zoomFactor = 0.8f
                    fontSizeFactor = 0.5f
                } else if (averageHeight >= 55.0f) {
                    zoomFactor = 0.8f
                    fontSizeFactor = 0.5f
                } else if (averageHeight >= 50.0f) {
                    zoomFactor = 0.8f
                    fontSizeFactor = 0.5f
                } else if (averageHeight >= 45.0f) {
                    zoomFactor = 0.8f
                    fontSizeFactor = 0.5f
                } else if (averageHeight >= 40.0f) {
                    fontSizeFactor = 0.6f
                    zoomFactor = 0.9f
                } else if (averageHeight >= 35.0f) {
                    fontSizeFactor = 0.4f
                    zoomFactor = 0.8f
                } else if (averageHeight >= 30.0f) {
                    zoomFactor = 0.85f
                    fontSizeFactor = 0.5f
                } else if (averageHeight >= 25.0f) {
                    fontSizeFactor = 0.75f
                    zoomFactor = 0.9f
                } else if (averageHeight >= 20.0f) {
                    zoomFactor = 0.95f
                    fontSizeFactor = 1.0f
                } else if (averageHeight >= 15.0f) {
                    fontSizeFactor = 1.25f
                    zoomFactor = 0.7f
                } else if (averageHeight >= 10.0f) {
                    fontSizeFactor = 1.7f
                    zoomFactor = 0.7f
                } else if (averageHeight >= 5.0f) {
                    fontSizeFactor = 3.2f
                    zoomFactor = 0.7f
                } else if (averageHeight < 5.0f) {
                    fontSizeFactor = 4.5f
                    zoomFactor = 0.7f
                } else {
                    fontSizeFactor = 1.0f
                }
                // Stored so that later compositions and restored documents reuse the zoom of the
                // first build. Clearing the document writes 0 under the same key, which makes the
                // editor fall back to the computed value.
                tinyDB.putFloat("", zoomFactor)
                Log.e("averageHeight", averageHeight.toString())
                Log.e("fontFactor", fontSizeFactor.toString())
                Log.e(
                    "", zoomFactor.toString()
                )
                // These values carry layout from one accepted detection to the next. rightEdge
                // comes from the polygon's X and bottomEdge from its Y.
                var originalTextStr = ""
                var numSpaces: Int = 0
                var previousHeight: Float = 0f
                var previousAverageHeight: Float = 0f
                var previousRightEdge: Float = 0f
                var previousBottomEdge: Float = 0f
                for (result in OCRResult.TextDetections) {
                    val rightEdge = Utils.convertPixels(result.getItemPolygon().X).toFloat()
                    // Detections below confidence 90 are dropped completely and do not update any
                    // previous values.
                    if (result.getConfidence() >= 90) {
                        val height = Utils.convertPixels(result.getItemPolygon().Height).toFloat()
                        var lineAverageHeight: Int
                        // A line within 15 of the previous height keeps the previous average, so
                        // font size stays steady across similar lines. Example: heights 30, 40, 50
                        // all keep average 30, because each differs by 10 from the one before it.
                        if (previousHeight != 0f) {
                            if (Math.abs(height - previousHeight) <= 15.0f) {
                                lineAverageHeight = previousAverageHeight.roundToInt()
                            } else {
                                lineAverageHeight = height.roundToInt()
                            }
                        } else {
                            lineAverageHeight = height.roundToInt()
                        }
                        // numSpaces is recomputed only for the first line or when X moves more
                        // than 150 from the last line; otherwise it keeps its value. Example: X
                        // 300 with average 30 gives 10.
                        if (previousRightEdge != 0f) {
                            if (!(Math.abs(rightEdge - previousRightEdge) <= 150.0f)) {
                                numSpaces = (rightEdge / lineAverageHeight).roundToInt()
                            }
                        } else {
                            numSpaces = (rightEdge / lineAverageHeight).roundToInt()
                        }
                        previousAverageHeight = lineAverageHeight.toFloat()
                        val lineHeight = Utils.convertPixels(result.getItemPolygon().Height).toFloat()
                        Utils.convertPixels(result.getItemPolygon().Width)
                        val bottomEdge = Utils.convertPixels(result.getItemPolygon().Y).toFloat()
                        var currentSpace = ""
                        var htmlIndent = ""
                        if (numSpaces >= 0) {
                            // The range 0..numSpaces is inclusive, so 10 produces 11 spaces in the
                            // plain-text copy.
                            for (i in 0..numSpaces) {
                                currentSpace += " "
                                htmlIndent += ""
                            }
                        }
                        // The vertical gap divided by line height picks how many breaks to add,
                        // capped at 6. Example: Y 100 then 190 with height 30 gives 3.0, so 3
                        // breaks. Below 0.6 the text stays on the same line. For the first line
                        // the previous value is 0, so its own Y counts as the gap.
                        val diff: Float = previousBottomEdge - bottomEdge
                        if ((Math.abs(diff) / lineHeight) >= 6.0f) {
                            editorHtml += "<br>".repeat(6)
                            originalTextStr += "\n".repeat(6)
                        } else if ((Math.abs(diff) / lineHeight) >= 5.0f) {
                            editorHtml += "<br>".repeat(5)
                            originalTextStr += "\n".repeat(5)
                        } else if ((Math.abs(diff) / lineHeight) >= 4.0f) {
                            editorHtml += "<br>".repeat(4)
                            originalTextStr += "\n".repeat(4)
                        } else if ((Math.abs(diff) / lineHeight) >= 3.0f) {
                            editorHtml += "<br>".repeat(3)
                            originalTextStr += "\n".repeat(3)
                        } else if ((Math.abs(diff) / lineHeight) >= 2.0f) {
                            editorHtml += "<br>".repeat(2)
                            originalTextStr += "\n".repeat(2)
                        } else if ((Math.abs(diff) / lineHeight) >= 0.6f) {
                            editorHtml += "<br>".toString()
                            originalTextStr += "\n"
                        }
                        // Font size is the held average height times the factor. For example, 30 ×
                        // 0.5 gives 15px. htmlEncode keeps OCR text containing < or & from turning
                        // into markup.
                        val averageHeightInt = (previousAverageHeight * fontSizeFactor).roundToInt()
                        editorHtml += "<span style=\"font-size:" + averageHeightInt + "px\">" + htmlIndent + TextUtils.htmlEncode(result.getDetectedText()) + "</span>"
                        originalTextStr += currentSpace + result.getDetectedText()
                        previousBottomEdge = bottomEdge
                        previousRightEdge = rightEdge
                        previousHeight = height
                    }
                }
                editorHtml += "</body></html>"
            }
        } else {
            // An empty OCR string means restore mode, so the HTML saved by the text-change
            // listener is loaded back.
            editorHtml = tinyDB.getString("editorHtml")
        }
        val homepageButtonSize: Int = 100
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .fillMaxSize()
            ) {
                // The OCR progress dialog stays up until the result screen first composes here.
                if (dfNotification.isAdded) {
                    dfNotification.dismiss()
                }
                // This update block runs again on each recomposition, so it reapplies editor
                // settings and reregisters every click listener each time.
                AndroidViewBinding(EditorBinding::inflate) {
                    editor.settings.useWideViewPort = true
                    // A restored document starts with zoom 1.0, so this stored value is what gives
                    // it the zoom it was built with.
                    if (!tinyDB.getFloat("").equals(0.0f)) {
                        zoomFactor = tinyDB.getFloat("")
                    }
                    editorGlobal = editor
                    editor.setZoomFactor(zoomFactor)
                    editor.setEditorHeight(200)
                    editor.setEditorFontSize(14)
                    editor.setEditorFontColor(android.graphics.Color.BLACK)
                    editor.setPadding(10, 10, 10, 10)
                    // Each export-menu toggle recomposes the screen and reruns this block. Both
                    // toggles set editorHtmlLoaded first, so the user's edits are not replaced by
                    // the original HTML.
                    if (!editorHtmlLoaded) {
                        editor.html = editorHtml
                        tinyDB.putString("editorHtml", editor.html)
                    }
                    // The first matching test wins, in the order English, Japanese, Korean,
                    // Russian, Thai, Chinese. If none match, the label stays empty and no badge is
                    // drawn.
                    val editorText = org.jsoup.Jsoup.parse(editor.html).text()
                    if (Utils.isEnglish(editorText)) {
                        documentLanguage = "英文"
                    } else if (Utils.isJapanese(editorText)) {
                        documentLanguage = "日文"
                    } else if (Utils.isKorean(editorText)) {
                        documentLanguage = "韩文"
                    } else if (Utils.isRussian(editorText)) {
                        documentLanguage = "俄文"
                    } else if (Utils.isThai(editorText)) {
                        documentLanguage = "泰文"
                    } else if (Utils.isChinese(editorText)) {
                        documentLanguage = "中文"
                    }
                    // Every edit is saved, so a restart finds non-empty editorHtml and onCreate
                    // reopens this screen in restore mode.
                    editor.setOnTextChangeListener { text ->
                        tinyDB.putString("editorHtml", text)
                    }
                    // Uses the same clearData dialog as onBackPressed. Confirming it wipes the
                    // saved document and returns to the homepage.
                    actionQuit.setOnClickListener {
                        val exitDF = df_notification()
                        exitDF.initListener(this@MainActivity)
                        val bundle = Bundle()
                        bundle.putString("notificationType", "clearData")
                        bundle.putString("title", "您是否确定退出文档？")
                        bundle.putString("confirmButtonText", "退出")
                        bundle.putString("cancelButtonText", "取消")
                        exitDF.arguments = bundle
                        exitDF.show(supportFragmentManager, "")
                    }
                    actionUndo.setOnClickListener {
                        editor.undo()
                    }
                    actionRedo.setOnClickListener {
                        editor.redo()
                    }
                    actionBold.setOnClickListener {
                        // The selection reaches the callback as a string. After quotes are
                        // stripped, an empty string or the word null counts as no selection and
                        // shows a hint that closes after 2.5 seconds. Italic, size and underline
                        // below follow the same pattern.
                        editor.getSelectedText { selectedText ->
                            if ((selectedText.replace("\"", "") != "") and (selectedText.replace("\"", "") != "null")) {
                                Log.e("", selectedText)
                                editor.setBold()
                            } else {
                                val dfSelectFirst = df_notification()
                                val bundle = Bundle()
                                bundle.putString("title", "")
                                bundle.putString("text", "请先选中想要粗体的文字")
                                dfSelectFirst.arguments = bundle
                                dfSelectFirst.show(supportFragmentManager, "")
                                GlobalScope.launch {
                                    delay(2500)
                                    dfSelectFirst.dismiss()
                                }
                            }
                        }
                    }
                    actionItalic.setOnClickListener {
                        editor.getSelectedText { selectedText ->
                            val notEmpty = selectedText.replace("\"", "") != ""
                            if ((selectedText.replace("\"", "") != "null") and notEmpty) {
                                editor.setItalic()
                            } else {
                                val dfSelectFirst = df_notification()
                                val bundle = Bundle()
                                bundle.putString("title", "")
                                bundle.putString("text", "请先选中想要斜体的文字")
                                dfSelectFirst.arguments = bundle
                                dfSelectFirst.show(supportFragmentManager, "")
                                GlobalScope.launch {
                                    delay(2500)
                                    dfSelectFirst.dismiss()
                                }
                            }
                        }
                    }
                    actionIncreaseSize.setOnClickListener {
                        editor.getSelectedText { selectedText ->
                            val notEmpty = selectedText.replace("\"", "") != ""
                            if ((selectedText.replace("\"", "") != "null") and notEmpty) {
                                editor.increaseFontSize()
                            } else {
                                val dfSelectFirst = df_notification()
                                val bundle = Bundle()
                                bundle.putString("title", "")
                                bundle.putString("text", "请先选中想要变大的文字")
                                dfSelectFirst.arguments = bundle
                                dfSelectFirst.show(supportFragmentManager, "")
                                GlobalScope.launch {
                                    delay(2500)
                                    dfSelectFirst.dismiss()
                                }
                            }
                        }
                    }
                    actionDecreaseSize.setOnClickListener {
                        editor.getSelectedText { selectedText ->
                            val notEmpty = selectedText.replace("\"", "") != ""
                            if ((selectedText.replace("\"", "") != "null") and notEmpty) {
                                editor.decreaseFontSize()
                            } else {
                                val dfSelectFirst = df_notification()
                                val bundle = Bundle()
                                bundle.putString("title", "")
                                bundle.putString("text", "请先选中想要变小的文字")
                                dfSelectFirst.arguments = bundle
                                dfSelectFirst.show(supportFragmentManager, "")
                                GlobalScope.launch {
                                    delay(2500)
                                    dfSelectFirst.dismiss()
                                }
                            }
                        }
                    }
                    actionUnderline.setOnClickListener {
                        editor.getSelectedText { selectedText ->
                            val notEmpty = selectedText.replace("\"", "") != ""
                            if ((selectedText.replace("\"", "") != "null") and notEmpty) {
                                editor.setUnderline()
                            } else {
                                val dfSelectFirst = df_notification()
                                val bundle = Bundle()
                                bundle.putString("title", "")
                                bundle.putString("text", "请先选中想要加底线的文字")
                                dfSelectFirst.arguments = bundle
                                dfSelectFirst.show(supportFragmentManager, "")
                                GlobalScope.launch {
                                    delay(2500)
                                    dfSelectFirst.dismiss()
                                }
                            }
                        }
                    }
                    // Indent and outdent apply without any selection check.
                    actionIndent.setOnClickListener {
                        editor.setIndent()
                    }
                    actionOutdent.setOnClickListener {
                        editor.setOutdent()
                    }
                    // Translation runs on the whole document, not on the selection.
                    actionC2e.setOnClickListener {
                        translate("c2e")
                    }
                    actionF2c.setOnClickListener {
                        translate("f2c")
                    }
                }
            }
            // When expanded, the menu shows a collapse label and four export buttons. Each button
            // records buttonClicked, shows the ad if one is ready or else exports directly, and
            // always starts loading the next ad.
            if (exportMenuExpanded) {
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.CenterEnd)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .background(MaterialTheme.colors.primary)
                            .padding(5.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "收起",
                            modifier = Modifier
                                .clickable {
                                    editorHtmlLoaded = true
                                    exportMenuExpanded = false
                                },
                            color = Color.White
                        )
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .background(MaterialTheme.colors.primary)
                            .padding(10.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        ThemedButton.ImageButton(
                            buttonText = "",
                            iconRes = R.drawable.docx,
                            width = homepageButtonSize,
                            buttonColor = "secondary",
                            onClick = {
                                buttonClicked = "export DOCX"
                                if (mInterstitialFullAd != null && isLoadSuccess) {
                                    // The listener must be attached before showAd, because its
                                    // close callback is where the export runs when an ad is shown.
                                    mInterstitialFullAd!!.setAdInterstitialFullListener(interstitialFullListener)
                                    mInterstitialFullAd!!.showAd(this@MainActivity)
                                } else {
                                    performExportDOCX()
                                }
                                loadGromoreInteractionFullAd()
                            }
                        )
                        Spacer(
                            modifier = Modifier
                                .height(15.dp)
                        )
                        // This is the same flow as DOCX, but the direct path calls
                        // convertHtmlToPdf, which finishes through onSuccess.
                        ThemedButton.ImageButton(
                            buttonText = "",
                            iconRes = R.drawable.pdf,
                            width = homepageButtonSize,
                            buttonColor = "secondary",
                            onClick = {
                                buttonClicked = "export PDF"
                                if (mInterstitialFullAd != null && isLoadSuccess) {
                                    mInterstitialFullAd!!.setAdInterstitialFullListener(interstitialFullListener)
                                    mInterstitialFullAd!!.showAd(this@MainActivity)
                                } else {
                                    convertHtmlToPdf()
                                }
                                loadGromoreInteractionFullAd()
                            }
                        )
                        Spacer(
                            modifier = Modifier
                                .height(15.dp)
                        )
                        // The HTML and TXT buttons below differ from the others only in the label
                        // they store and the export they call.
                        ThemedButton.ImageButton(
                            buttonText = "",
                            iconRes = R.drawable.html,
                            width = homepageButtonSize,
                            buttonColor = "secondary",
                            onClick = {
                                buttonClicked = "export HTML"
                                if (mInterstitialFullAd != null && isLoadSuccess) {
                                    mInterstitialFullAd!!.setAdInterstitialFullListener(interstitialFullListener)
                                    mInterstitialFullAd!!.showAd(this@MainActivity)
                                } else {
                                    performExportHTML()
                                }
                                loadGromoreInteractionFullAd()
                            }
                        )
                        Spacer(
                            modifier = Modifier
                                .height(15.dp)
                        )
                        ThemedButton.ImageButton(
                            buttonText = "",
                            iconRes = R.drawable.txt,
                            width = homepageButtonSize,
                            buttonColor = "secondary",
                            onClick = {
                                buttonClicked = "export TXT"
                                if (mInterstitialFullAd != null && isLoadSuccess) {
                                    mInterstitialFullAd!!.setAdInterstitialFullListener(interstitialFullListener)
                                    mInterstitialFullAd!!.showAd(this@MainActivity)
                                } else {
                                    performExportTXT()
                                }
                                loadGromoreInteractionFullAd()
                            }
                        )
                    }
                }
            } else {
                // When collapsed, only the export toggle is shown on the right edge.
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .background(MaterialTheme.colors.primary)
                        .padding(5.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "导出",
                        modifier = Modifier
                            .clickable {
                                editorHtmlLoaded = true
                                exportMenuExpanded = true
                            },
                        color = Color.White
                    )
                }
            }
            // The badge appears only after the editor block has detected a language.
            if (documentLanguage != "") {
                Log.e("documentLanguage", "not empty")
                Box(
                    modifier = Modifier
                        .padding(20.dp)
                        .align(Alignment.BottomStart)
                        .clip(RoundedCornerShape(20))
                        .background(Color(0x9930A0FF))
                        .padding(10.dp)
                ) {
                    Text(
                        text = "" + documentLanguage,
                        color = Color.White
                    )
                }
            } else {
                Log.e("documentLanguage", "empty")
            }
        }
    }

    @Composable
    fun SetScreenOrientation(orientation: Int) {
        // Walks the context's wrapper chain to find the hosting activity, and sets the orientation
        // on every composition.
        val activity = LocalContext.current.findActivity()
        activity?.requestedOrientation
        activity?.requestedOrientation = orientation
    }

    @Throws(InterruptedException::class)
    fun convertHtmlToDocx(htmlFile: File): File {
        val outDocxFileName = Utils.getOutputDir() + "intermediate_" + Utils.getTimestamp("") + ""
        runBlocking {
            val response: HttpResponse = httpClient.submitFormWithBinaryData(
                url = endpointHtmlToDocx,
                formData = formData {
                    append("file", htmlFile.readBytes(), Headers.build {
                        append(HttpHeaders.ContentDisposition, "filename=${htmlFile.name}")
                    })
                }
            ) {
                onUpload { bytesSentTotal, contentLength ->
                }
            }
            val channel: ByteReadChannel = response.receive()
            var localFile = File(outDocxFileName)
            var createSuccess = localFile.createNewFile()
            // Reads the response in chunks of up to DEFAULT_BUFFER_SIZE bytes and appends each
            // chunk's bytes until the channel is closed for reading.
            while (!channel.isClosedForRead) {
                val packet = channel.readRemaining(DEFAULT_BUFFER_SIZE.toLong())
                while (!packet.endOfInput) {
                    localFile.appendBytes(packet.readBytes())
                }
            }
        }
        return File(outDocxFileName)
    }

    /**
     * Reads the live editor HTML and sets outputPdfFilePath before the conversion call, so that
     * onSuccess can share the file afterwards.
     */
    fun convertHtmlToPdf() {
        val htmlData = editorGlobal.html
        htmlData == ""
        outputPdfFilePath = Utils.getOutputDir() + "" + Utils.getTimestamp("") + ".pdf"
        val outputPdfFile = File(outputPdfFilePath)
        a_2.a_3.a_4().b(this).d("" + htmlData).c(outputPdfFile).a().a(this)
    }

    /**
     * The callback runs only on success. A failed download leaves no trace. The file is saved
     * under savedFileName inside savePathDir.
     */
    fun downloadFileFromCos(cosPath: String, savePathDir: String, savedFileName: String, successCallback: () -> Unit) {
        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)
        val downloadTask = transferManager.download(
            applicationContext,
            bucketName,
            cosPath,
            savePathDir,
            // 本地文件名
            savedFileName
        )
        downloadTask.setCosXmlProgressListener { complete: Long, target: Long ->
        }
        downloadTask.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                successCallback()
            }

            override fun onFail(
                request: CosXmlRequest?,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
            }
        })
        downloadTask.setTransferStateListener { state ->
        }
    }

    /**
     * A member extension and a plain member that both take a Context would compile to the same JVM
     * signature, so the wrapper gets a different JVM name.
     */
    @JvmName("findActivityOf") fun findActivity(context: Context): Activity? = context.findActivity()

    /**
     * Unwraps ContextWrapper layers recursively until an Activity appears. A context that is
     * neither gives null.
     */
    fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }

    /**
     * A null uploadId starts a new upload. On success the callback receives the result, whose
     * accessUrl is used for OCR. On failure the progress dialog is dismissed on the UI thread and
     * the homepage is shown.
     */
    fun uploadFileToCos(cosPath: String, srcPath: String, successCallback: (CosXmlResult?) -> Unit) {
        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)
        var uploadId: String? = null
        val cosxmlUploadTask = transferManager.upload(
            bucketName, cosPath, srcPath, uploadId
        )
        cosxmlUploadTask.setCosXmlProgressListener { progress: Long, max: Long ->
            uploadId = cosxmlUploadTask.uploadId
        }
        cosxmlUploadTask.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                successCallback(result)
            }

            override fun onFail(
                request: CosXmlRequest?,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                runOnUiThread {
                    if (dfNotification.isAdded) dfNotification.dismissAllowingStateLoss()
                    ShowHomepageAfterDelay.setHomepageContent(this@MainActivity)
                }
            }
        })
        cosxmlUploadTask.setTransferStateListener { state ->
        }
    }

    /**
     * Sends a GET with the sign and uuid query parameters and returns the response body as the
     * key. onCreate calls this on every creation and stores the key before any OCR reads it.
     */
    fun getAccessKey(): String {
        var accessKey = ""
        runBlocking {
            val response: HttpResponse = httpClient.get(serverDomain + endpointGetAccessKey + "?sign=" + Utils.getSign() + "&uuid=" + Utils.getUuid(applicationContext))
            accessKey = response.readText()
        }
        return accessKey
    }

    /**
     * all() returns true for an empty permission list.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    @ExperimentalFoundationApi
    fun uploadFileToCosAndPerformOCR() {
        val dfNotificationBundle = Bundle()
        dfNotificationBundle.putString("title", "正在识别文字...")
        dfNotificationBundle.putBoolean("progressBar", true)
        dfNotification.arguments = dfNotificationBundle
        dfNotification.show(supportFragmentManager, "")
        supportFragmentManager.executePendingTransactions()
        var OCRResultStr = ""
        uploadFileToCos("/userImages/" + Utils.getUuid(applicationContext) + "/" + toBeScannedImageLocalFilePath.substringAfterLast("/"), toBeScannedImageLocalFilePath) {
            // If the result is null, calling toString on the null gives the text "null", and that
            // text goes to OCR as the URL.
            imageCosUrl = it?.accessUrl.toString()
            OCRResultStr = performGeneralOCR(imageCosUrl)
            // A response containing FailedOperation is treated as "no text found". The user sees a
            // notice for 2.5 seconds and then returns to the homepage.
            if (OCRResultStr.contains(
                    "FailedOperation"
                )
            ) {
                dfNotification.dismissAllowingStateLoss()
                val dfNotificationBundle = Bundle()
                dfNotificationBundle.putString("title", "在图片中没有检测到文字")
                dfNotificationBundle.putString("text", "如果您确定图片中有文字，图片清晰度可能过低，或者文字太难识别，请用清晰度较高的图片")
                val dfNotificationNoTextFound = df_notification()
                dfNotificationNoTextFound.arguments = dfNotificationBundle
                dfNotificationNoTextFound.show(supportFragmentManager, "")
                GlobalScope.launch {
                    delay(2500)
                    dfNotificationNoTextFound.dismiss()
                    runOnUiThread {
                        setContent {
                            FreeOCRTheme {
                                SetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                Homepage()
                            }
                        }
                    }
                }
            } else {
                // setContent must run on the UI thread, because this callback is not assumed to
                // run there.
                runOnUiThread {
                    setContent {
                        FreeOCRTheme {
                            SetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            OCRResultScreen(OCRResultStr)
                        }
                    }
                }
            }
        }
    }

    @ExperimentalFoundationApi
    @DelicateCoroutinesApi
    override fun onNotificationConfirmed(notificationType: String) {
        if (notificationType == "clearData") {
            tinyDB.putString("editorHtml", "")
            tinyDB.putFloat("", 0.0f)
            setContent {
                FreeOCRTheme {
                    SetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    Homepage()
                }
            }
        }
        if (notificationType == "相机权限") {
            tinyDB.putString("cameraPermission", "true")
            dispatchTakePictureIntent()
        }
    }

    override fun onBackPressed() {
        // The exit confirmation appears only on the result screen. super is never called, so back
        // does nothing on other screens.
        if (currentScreen == "OCRResult") {
            val exitDF = df_notification()
            exitDF.initListener(this)
            val bundle = Bundle()
            bundle.putString("notificationType", "clearData")
            bundle.putString("title", "您是否确定退出文档？")
            bundle.putString("confirmButtonText", "退出")
            bundle.putString("cancelButtonText", "取消")
            exitDF.arguments = bundle
            exitDF.show(supportFragmentManager, "")
        }
    }

    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isTermsAgreed = tinyDB.getString("isTermsAgreed")
        if (isTermsAgreed == "true") {
            Log.e(TAG, "isTermsAgreed true")
            val gmAdConfig: GMAdConfig = AdConfigFactory.buildConfig(applicationContext)
            GMMediationAdSdk.initialize(applicationContext, gmAdConfig)
            loadGromoreInteractionFullAd()
        } else {
            Log.e(TAG, "isTermsAgreed false")
        }
        Utils.setSelectingImage(false)
        initAsposeWordsLicense(applicationContext)
        if ((tinyDB.getString("isTermsAgreed") != "true")) {
            dfAgreement.show(supportFragmentManager, "agreement")
        }
        // This fetch blocks the main thread and runs on every creation, including when the
        // activity is relaunched with a camera path.
        tinyDB.putString("accessKey", getAccessKey())
        if (intent.extras?.get("toBeScannedImageLocalFilePath") != null) {
            toBeScannedImageLocalFilePath = intent.extras?.get(
                "toBeScannedImageLocalFilePath"
            ).toString()
            val fileSize = File(toBeScannedImageLocalFilePath).length()
            // The threshold is 10 × 1000 = 10,000 bytes. File.length returns 0 for a missing file,
            // so a bad path also gets the too-small notice and then the homepage after 3 seconds.
            if (fileSize >= 10 * 1000) {
                uploadFileToCosAndPerformOCR()
            } else {
                val dfTooSmallSizeFile = df_notification()
                val dfNotificationBundle = Bundle()
                dfNotificationBundle.putString("title", "温馨提示")
                dfNotificationBundle.putString("text", "您选中的文件长度小于10K，无法识别，请选择大于10K的文件")
                dfTooSmallSizeFile.arguments = dfNotificationBundle
                dfTooSmallSizeFile.show(supportFragmentManager, "")
                GlobalScope.launch {
                    delay(3000)
                    dfTooSmallSizeFile.dismiss()
                    runOnUiThread {
                        setContent {
                            FreeOCRTheme {
                                SetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                Homepage()
                            }
                        }
                    }
                }
            }
        } else {
            if (tinyDB.getString("editorHtml") == "") {
                setContent {
                    FreeOCRTheme {
                        SetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        Homepage()
                    }
                }
            } else {
                setContent {
                    FreeOCRTheme {
                        SetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        OCRResultScreen("")
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Only grantResults[0] is examined, and it belongs to the first permission in the
            // array that requestPermission passed.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once the in-app consent dialog has been confirmed, the camera opens directly.
                // Until then, the dialog's confirm reaches onNotificationConfirmed with the 相机权限
                // type.
                if (tinyDB.getString("cameraPermission") == "true") {
                    dispatchTakePictureIntent()
                } else {
                    var dfCameraPermission = df_notification()
                    dfCameraPermission.initListener(this)
                    val bundle = Bundle()
                    bundle.putString("text", "是否允许“" + getResources().getString(com.qq.e.R.string.app_name) + "”调用您设备上的相机?")
                    bundle.putString("notificationType", "相机权限")
                    bundle.putString("confirmButtonText", "允许")
                    bundle.putString("cancelButtonText", "禁止")
                    dfCameraPermission.arguments = bundle
                    dfCameraPermission.show(supportFragmentManager, "")
                }
            } else {
                var dfPermissionNotGranted = df_notification()
                val bundle = Bundle()
                bundle.putString("title", getResources().getString(R.string.permissionNotGranted))
                bundle.putString("text", getResources().getString(R.string.permissionNotGrantedDescription))
                dfPermissionNotGranted.arguments = bundle
                dfPermissionNotGranted.show(supportFragmentManager, "need permission")
                GlobalScope.launch {
                    delay(2000)
                    dfPermissionNotGranted.dismiss()
                }
            }
        } else if (requestCode == 2) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The gallery opens only for the simplified edition on Android versions below 11.
                // A grant in any other case does nothing here.
                if ((Utils.getEdition() == "simplified") and (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
                    Utils.setSelectingImage(true)
                    val dfNotificationBundle = Bundle()
                    dfNotificationBundle.putString("title", getResources().getString(R.string.loading))
                    dfNotification.arguments = dfNotificationBundle
                    dfNotification.show(supportFragmentManager, "fetching image list")
                    supportFragmentManager.executePendingTransactions()
                    val launchIntent = Intent(
                        applicationContext, SelectImageFileActivity::class.java
                    )
                    launchIntent.putExtra("title", getResources().getString(R.string.pleaseSelect))
                    startActivity(launchIntent)
                }
            } else {
                var dfPermissionNotGranted = df_notification()
                val bundle = Bundle()
                bundle.putString("title", getResources().getString(R.string.permissionNotGranted))
                bundle.putString("text", getResources().getString(R.string.permissionNotGrantedDescription))
                dfPermissionNotGranted.arguments = bundle
                dfPermissionNotGranted.show(supportFragmentManager, "need permission")
                GlobalScope.launch {
                    delay(2000)
                    dfPermissionNotGranted.dismiss()
                }
            }
        }
    }

    /**
     * The stored access key is passed through Utils.encrypt twice and sent as key, along with uuid
     * and the image URL. The raw response text is returned, and callers check it for
     * FailedOperation.
     */
    fun performGeneralOCR(imageUrl: String): String {
        val accessKey = tinyDB.getString("accessKey")
        val AESAccessKey = Utils.encrypt(Utils.encrypt(accessKey))
        var OCRResultStr = ""
        runBlocking {
            val response: HttpResponse = httpClient.get(serverDomain + endpointPerformGeneralOCR + "?uuid=" + Utils.getUuid(applicationContext) + "&imageUrl=" + imageUrl + "&key=" + AESAccessKey)
            OCRResultStr = response.readText()
        }
        return OCRResultStr
    }

    /**
     * Uses the same request pattern as general OCR but calls the table endpoint.
     */
    @Throws(InterruptedException::class)
    fun performTableOCR(imageUrl: String): String {
        val accessKey = tinyDB.getString("accessKey")
        val AESAccessKey = Utils.encrypt(Utils.encrypt(accessKey))
        var OCRResultStr = ""
        runBlocking {
            val response: HttpResponse = httpClient.get(serverDomain + endpointPerformTableOCR + "?uuid=" + Utils.getUuid(applicationContext) + "&imageUrl=" + imageUrl + "&key=" + AESAccessKey)
            OCRResultStr = response.readText()
        }
        return OCRResultStr
    }

    /**
     * Returns the raw response text, which translate parses as TranslationResult JSON. The calling
     * thread blocks until the text is read.
     */
    fun performTranslation(sourceText: String, sourceLanguage: String, targetLanguage: String): String {
        val accessKey = tinyDB.getString("accessKey")
        val AESAccessKey = Utils.encrypt(Utils.encrypt(accessKey))
        var translationResultStr = ""
        runBlocking {
            val response: HttpResponse = httpClient.get(serverDomain + endpointPerformTranslation + "?uuid=" + Utils.getUuid(applicationContext) + "&sourceText=" + sourceText + "&sourceLanguage=" + sourceLanguage + "&targetLanguage=" + targetLanguage + "&key=" + AESAccessKey)
            translationResultStr = response.readText()
        }
        return translationResultStr
    }

    override fun onFailed() {
    }

    /**
     * c2e translates only text that passes the Chinese test. f2c takes its source language from
     * the first matching test in English, Japanese, Korean, Russian, Thai order. Any other text
     * leads to a failure notice instead of a request.
     */
    fun translate(direction: String) {
        var sourceLanguage = ""
        var targetLanguage = ""
        var isReadyToTranslate = true
        if (direction == "c2e") {
            sourceLanguage = "zh"
            targetLanguage = "en"
            isReadyToTranslate = Utils.isChinese(org.jsoup.Jsoup.parse(editorGlobal.html).text())
        } else {
            if (direction == "f2c") {
                val editorText = org.jsoup.Jsoup.parse(editorGlobal.html).text()
                targetLanguage = "zh"
                if (Utils.isEnglish(editorText)) {
                    sourceLanguage = "en"
                } else if (Utils.isJapanese(editorText)) {
                    sourceLanguage = "ja"
                } else if (Utils.isKorean(editorText)) {
                    sourceLanguage = "ko"
                } else if (Utils.isRussian(editorText)) {
                    sourceLanguage = "ru"
                } else if (Utils.isThai(editorText)) {
                    sourceLanguage = "th"
                } else {
                    isReadyToTranslate = false
                }
            }
        }
        if (isReadyToTranslate) {
            Log.e("sourceLanguage", sourceLanguage)
            val dfTranslating = df_notification()
            val dfNotificationBundle = Bundle().also {
                it.putString("title", "")
                it.putBoolean("progressBar", true)
            }
            dfTranslating.arguments = dfNotificationBundle
            dfTranslating.show(supportFragmentManager, "")
            // The segments are translated in a background coroutine, one blocking request per
            // segment, while the progress dialog stays open.
            GlobalScope.launch {
                val stringsToTranslate = ArrayList<String>()
                var translationResultStr = ""
                val translationResultsList = ArrayList<String>()
                // Each piece between <br> tags becomes one segment made of its spans' text. Empty
                // segments are skipped, so "<span>A</span><br><br><span>B</span>" yields two
                // segments, and the blank line between them disappears.
                val partialEditorHtmls = editorGlobal.html?.split("<br>")
                if (partialEditorHtmls != null) {
                    for (partialEditorHtml in partialEditorHtmls) {
                        val spans = org.jsoup.Jsoup.parse(partialEditorHtml).select("span")
                        for (span in spans) {
                            val spanText: String = span.text()
                            // These characters are removed before the text is put into the request
                            // query.
                            val cleanedText = spanText
                                .replace("#", "")
                                .replace("%", "")
                                .replace("[", "")
                                .replace("]", "")
                                .replace("(", "")
                                .replace(")", "")
                                .replace("", "")
                                .replace("\"", "")
                                .replace(":", "")
                            translationResultStr += cleanedText
                        }
                        stringsToTranslate.add(translationResultStr)
                        translationResultStr = ""
                    }
                }
                for (string in stringsToTranslate) {
                    Log.e("trans string", string)
                    if (string.isNotEmpty()) {
                        val translationResponse = performTranslation(string, sourceLanguage, targetLanguage)
                        Log.e("translationResultStr", translationResponse)
                        translationResultsList.add(
                            Gson().fromJson(translationResponse, TranslationResult::class.java).getTargetText()
                        )
                    }
                }
                // Each translation becomes one 20px span followed by a single <br>. Every
                // character is HTML-encoded before it is appended.
                var finalTranslation = ""
                for (translatedText in translationResultsList) {
                    finalTranslation += "<span style=\"font-size:20px\">"
                    var charCount = 0
                    var charsSinceBreak = 0
                    // Insert line breaks into long translated paragraphs
                    for (c in translatedText) {
                        charCount++
                        charsSinceBreak++
                        val encodedChar = TextUtils.htmlEncode(c.toString())
                        // In c2e every character is appended. The counters only decide where
                        // resets happen. Example: with no earlier reset, a space at position 50
                        // has charCount 50, which is at least 45, so charCount returns to 0 after
                        // it.
                        if (direction == "c2e") {
                            if (!c.isWhitespace()) {
                                if (c.toString() != ".") {
                                    finalTranslation += encodedChar
                                    continue
                                }
                                if (charsSinceBreak < 225) {
                                    finalTranslation += encodedChar
                                    continue
                                }
                                finalTranslation = finalTranslation + encodedChar + ""
                                charCount = 0
                                charsSinceBreak = 0
                                continue
                            }
                            if (charCount < 45) {
                                finalTranslation += encodedChar
                                continue
                            }
                            finalTranslation = finalTranslation + encodedChar + ""
                        } else {
                            // Any direction other than c2e or f2c appends nothing for the
                            // character.
                            if (direction != "f2c") {
                                continue
                            }
                            if (c.toString() == "") {
                                if (charsSinceBreak < 125) {
                                    finalTranslation += encodedChar
                                    continue
                                }
                                finalTranslation = finalTranslation + encodedChar + ""
                                charCount = 0
                                charsSinceBreak = 0
                                continue
                            }
                            // In f2c, charCount goes back to 0 after every 25th character, through
                            // the shared reset below.
                            if (charCount < 25) {
                                finalTranslation += encodedChar
                                continue
                            }
                            finalTranslation = finalTranslation + encodedChar + ""
                        }
                        charCount = 0
                    }
                    finalTranslation += "</span><br>"
                }
                finalTranslation += "</body></html>"
                // The result is saved before the editor is updated, so a restart shows the
                // translation even if the UI update never runs.
                tinyDB.putString("editorHtml", finalTranslation)
                runOnUiThread {
                    editorGlobal.html = finalTranslation
                }
                dfTranslating.dismissAllowingStateLoss()
            }
        } else {
            // The notice text depends on the direction and, for f2c, on whether the document is
            // already Chinese. It closes after 2.5 seconds.
            val translationFailure = df_notification()
            val dfNotificationBundle = Bundle().also {
                it.putString("title", "")
                if (direction == "c2e") {
                    it.putString("text", "文字中不包括汉字，所以无法汉译英")
                } else if (direction == "f2c") {
                    if (Utils.isChinese(org.jsoup.Jsoup.parse(editorGlobal.html).text())) {
                        it.putString("text", "文档是中文的")
                    } else {
                        it.putString("text", "抱歉，不支持这种文字的翻译")
                    }
                }
            }
            translationFailure.arguments = dfNotificationBundle
            translationFailure.show(supportFragmentManager, "")
            GlobalScope.launch {
                delay(2500)
                translationFailure.dismiss()
            }
        }
    }

    /**
     * Loads the raw license resource through StreamLoader. Any exception is logged, and the app
     * keeps running without the license.
     */
    fun initAsposeWordsLicense(context: Context) {
        val `is`: InputStream = context.resources.openRawResource(R.raw.asposelicense)
        val license: StreamLoader = StreamLoader()
        try {
            license.load(`is`)
        } catch (e: Exception) {
            Log.e(TAG, "document library runs unlicensed: " + e.message)
        }
    }

    fun sendFileToAnyApp(file: File, activity: Activity, type: String) {
        val share = Intent()
        val uri = file.toUri()
        share.data = uri
        share.type = type
        share.action = Intent.ACTION_SEND
        share.addCategory(Intent.CATEGORY_DEFAULT)
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        share.putExtra(Intent.EXTRA_STREAM, uri)
        activity.startActivityForResult(share, Utils.getShareFileRequestCode())
    }

    /**
     * Shares plain text through EXTRA_TEXT, with no file attached.
     */
    fun shareTextWithAnyApp(text: String, activity: Activity) {
        val share = Intent()
        share.type = "text/plain"
        share.action = Intent.ACTION_SEND
        share.addCategory(Intent.CATEGORY_DEFAULT)
        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        share.putExtra(Intent.EXTRA_SUBJECT, "")
        share.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivityForResult(share, Utils.getShareTextRequestCode())
    }

    override fun onStop() {
        super.onStop()
        Utils.cleanUp()
    }

    /**
     * Dismisses the shared progress dialog only if it is added, then shares the PDF that
     * convertHtmlToPdf wrote.
     */
    override fun onSuccess() {
        if (dfNotification.isAdded) {
            dfNotification.dismiss()
        }
        sendFileToAnyApp(File(outputPdfFilePath), this@MainActivity, "application/pdf")
    }

    /**
     * The camera request lists the two storage permissions before CAMERA. The gallery request asks
     * only for storage.
     */
    fun requestPermission(fromWhich: String) {
        if (fromWhich == "camera") {
            PERMISSION_REQUEST_CODE = 1
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), PERMISSION_REQUEST_CODE
            )
        } else if (fromWhich == "gallery") {
            PERMISSION_REQUEST_CODE = 2
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * The progress dialog is added with commitAllowingStateLoss. In the background, the HTML is
     * written to a file named by uuid, which each export overwrites, and then converted by the
     * server. Document2 is built on the intermediate file and given the timestamped .docx path,
     * which is then shared.
     */
    fun performExportDOCX() {
        val bundleNotificationPerformExport = Bundle()
        bundleNotificationPerformExport.putString("title", "")
        bundleNotificationPerformExport.putBoolean("progressBar", true)
        df_notification().also {
            it.arguments = bundleNotificationPerformExport
            supportFragmentManager.beginTransaction().apply {
                add(it, "")
                commitAllowingStateLoss()
            }
            GlobalScope.launch {
                val htmlFileName = Utils.getOutputDir() + Utils.getUuid(
                    com.evlevel.freeocr.application.appContext
                ) + ".html"
                File(htmlFileName).writeText(editorGlobal.html.toString())
                val docxFile = convertHtmlToDocx(File(htmlFileName))
                val document = Document2(docxFile.absolutePath)
                val outDocxFileName = Utils.getOutputDir() + "" + Utils.getTimestamp("") + ".docx"
                document.openFile(outDocxFileName)
                it.dismissAllowingStateLoss()
                sendFileToAnyApp(
                    File(outDocxFileName),
                    this@MainActivity,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                )
            }
        }
    }

    /**
     * Writes the current editor HTML to a timestamped file and shares it as text/html.
     */
    fun performExportHTML() {
        val htmlFileName = Utils.getOutputDir() + "scanoutput_" + Utils.getTimestamp("") + ".html"
        File(htmlFileName).writeText(editorGlobal.html.toString())
        sendFileToAnyApp(File(htmlFileName), this, "text/html")
    }

    /**
     * jsoup's text() normalises whitespace, so the shared text is one run without the document's
     * line breaks.
     */
    fun performExportTXT() {
        val text = org.jsoup.Jsoup.parse(editorGlobal.html).text()
        shareTextWithAnyApp(text, this)
    }
}
