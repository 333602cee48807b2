/*
 * Lets the user pick an image from a grid and hands its path back to MainActivity. When the screen
 * is composed, it walks the app's files directory and the shared Pictures, DCIM, Movies and
 * /sdcard/DCIM folders, collecting jpg, jpeg, png and gif files into a shared list field. A search
 * field narrows that list by path, duplicates are dropped, and the rest are shown newest first
 * with Glide thumbnails. onCreate must read the "title" and "toBeScannedImageLocalFilePath" extras
 * before setContent runs, because the tap handler uses them to decide which extras to put on the
 * intent it sends.
 */
package com.evlevel.freeocr

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.button.PrivacyHelper
import com.bumptech.glide.Glide
import java.io.File

/**
 * Full-screen image picker whose mode is set by the title extra, either selecting an image to scan
 * or selecting a background for a voice item.
 */
class SelectImageFileActivity : AppCompatActivity() {

        /**
         * App-private folder from PrivacyHelper; only files whose path contains "scan" are taken
         * from it.
         */
        val scanImagePath =  File(PrivacyHelper.getFilesDirPath())
        val pictureFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val DCIMFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val moviesFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        /**
         * On devices where /sdcard points at primary external storage, this is the same folder as
         * DCIMFilePath, so its images are collected twice and later reduced by distinct().
         */
        val sdcardDCIMPath = "/sdcard/DCIM"

        /**
         * Every image found across all scanned folders, before search filtering; the composable
         * appends to it without clearing it first.
         */
        var chooseImageFilePreliminaryList = ArrayList<File>()
        var chooseFileList = ArrayList<File>()
        var chooseFilePreliminaryList = ArrayList<File>()
        /**
         * List the grid actually shows; after the search filter it may be the same object as
         * chooseImageFilePreliminaryList or a new copy.
         */
        var filteredChooseImageList = ArrayList<File>()

        val retriever = MediaMetadataRetriever()

        var title = ""
        var mediaFilePath = ""

        /**
         * The empty body skips the default behavior, so the system back action does not finish
         * this screen; the back arrow in the header is the way out.
         */
        override fun onBackPressed() {
        }

        /**
         * Builds the picker UI and fills the image list as part of composing, so the folder walks
         * run inside composition on the caller's thread. title is shown in the header and also
         * selects which extras a tap sends.
         */
        @ExperimentalFoundationApi
        @Composable
        fun SelectImageFileContent(title: String) {

                Surface(color = Color(0xFFF7F7F7)) {

                        // Captured here so the grid's click handler can hide the keyboard by
                        // clearing focus from the search field.
                        val focusManager = LocalFocusManager.current

                        // listFiles() returns null when the path is not a readable directory, so
                        // this check skips the walk for a missing or unreadable folder.
                        if (scanImagePath.listFiles() !=null){
                        for (file in scanImagePath.walkTopDown()){
                                // The extension is lowercased before comparing, so "IMG_1.JPG"
                                // gives "jpg" and is accepted.
                                if (file.extension.lowercase() == "jpg" || file.extension.lowercase() == "jpeg" || file.extension.lowercase() == "png" || file.extension.lowercase() == "gif"){
                                        // The check is on the whole path, so
                                        // ".../files/scan_1.jpg" is kept while
                                        // ".../files/photo.jpg" is not.
                                        if (file.toString().contains("scan")){
                                                chooseImageFilePreliminaryList.add(file)
                                        }
                                }
                        }}

                        // The shared folders below keep every matching image with no name check.
                        if (pictureFilePath.listFiles() !=null) {
                                for (file in pictureFilePath.walkTopDown()) {
                                        if (file.extension.lowercase() == "jpg" || file.extension.lowercase() == "jpeg" || file.extension.lowercase() == "png" ||  file.extension.lowercase() == "gif") {
                                        chooseImageFilePreliminaryList.add(file)
                                }
                                }}
                        if (DCIMFilePath.listFiles() !=null) {
                                for (file in DCIMFilePath.walkTopDown()) {
                                        if (file.extension.lowercase() == "jpg" || file.extension.lowercase() == "jpeg" || file.extension.lowercase() == "png" ||  file.extension.lowercase() == "gif") {
                                                chooseImageFilePreliminaryList.add(file)
                                        }
                                }}
                        if (moviesFilePath.listFiles() !=null) {
                                for (file in moviesFilePath.walkTopDown()) {
                                        if (file.extension.lowercase() == "jpg" || file.extension.lowercase() == "jpeg" || file.extension.lowercase() == "png" ||  file.extension.lowercase() == "gif") {
                                                chooseImageFilePreliminaryList.add(file)
                                        }
                                }}
                        if (File(sdcardDCIMPath).listFiles() !=null) {
                                for (file in File(sdcardDCIMPath).walkTopDown()) {
                                        if (file.extension.lowercase() == "jpg" || file.extension.lowercase() == "jpeg" || file.extension.lowercase() == "png" ||  file.extension.lowercase() == "gif") {
                                                chooseImageFilePreliminaryList.add(file)
                                        }
                                }}

                        // Header, search row and grid stacked from the top and centered
                        // horizontally.
                        Column(modifier = Modifier.fillMaxWidth().fillMaxHeight().fillMaxSize(), verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally) {

                                Box(
                                        modifier = Modifier
                                                .fillMaxWidth()
                                                .background(Color(0xFF30A0FF))){

                                        Image(painter = painterResource(R.drawable.back_32), contentDescription = "", modifier = Modifier
                                                .padding(horizontal = 10.dp, vertical = 15.dp)
                                                .size(20.dp)
                                                .align(Alignment.TopStart)
                                                .clickable {
                                                        // Opens MainActivity with a new intent and no extras
                                                        // instead of finishing this activity.
                                                        val intent = Intent(applicationContext, MainActivity::class.java)
                                                        startActivity(intent)
                                                })

                                        // Shows the title passed in from onCreate, which is the
                                        // "title" extra or the text "null" when that extra is
                                        // missing.
                                        Text(
                                                text = title,
                                                modifier = Modifier.align(Alignment.Center),
                                                color = Color.White,
                                                fontSize = 16.sp
                                        )
                                }

                                Spacer(modifier = Modifier.height(15.dp))

                                // rememberSaveable keeps the search text across activity
                                // recreation, such as a rotation.
                                val textStateValue:MutableState<String> = rememberSaveable {
                                        mutableStateOf("")
                                }

                                Row(verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start){
                                        Text(text = stringResource(id = R.string.search_image_text), color = Color.Black)

                                        Spacer(modifier = Modifier.width(10.dp))
                                        Image(painter = painterResource(id = R.drawable.search), contentDescription = "",
                                                modifier = Modifier
                                                        .size(20.dp)
                                                )
                                        Spacer(modifier = Modifier.width(10.dp))
                                        // Undecorated field: the decorationBox draws only the text
                                        // itself, so there is no border or hint, and the focus
                                        // callbacks do nothing.
                                        BasicTextField(
                                                value = textStateValue.value,
                                                onValueChange = {
                                                        textStateValue.value = it
                                                },
                                                modifier = Modifier
                                                        .width(150.dp)
                                                        .height(30.dp)
                                                        .onFocusChanged {
                                                        }
                                                        .onFocusEvent() {
                                                        },
                                                textStyle = TextStyle(color = Color.Gray),
                                                decorationBox = { innerTextField -> innerTextField() }
                                        )
                                }

                                Spacer(modifier = Modifier.height(10.dp))

                                // Adaptive cells fit as many columns as allow at least 90dp each,
                                // for example 4 columns on a 360dp-wide screen.
                                LazyVerticalGrid(columns = GridCells.Adaptive(90.dp)) {
                                        // An empty query shows everything by pointing at the
                                        // preliminary list itself rather than a copy.
                                        if (textStateValue.value.isEmpty()) {
                                                filteredChooseImageList = chooseImageFilePreliminaryList
                                        } else {
                                                val resultList = chooseImageFilePreliminaryList.filter {
                                                        // Matches anywhere in the full path and ignores
                                                        // case, so the query "dcim" matches
                                                        // ".../DCIM/Camera/a.jpg" through its folder name.
                                                        it.path.contains(textStateValue.value, ignoreCase = true)
                                                }
                                                // The cast works because the standard library's
                                                // filter collects into an ArrayList.
                                                filteredChooseImageList = resultList as ArrayList<File>
                                        }
                                        // the same image may have been collected more than once
                                        if (filteredChooseImageList.size > 1) {
                                                // distinct() compares File objects by path; wrapping
                                                // the result in a new ArrayList also means the sort
                                                // below no longer touches the preliminary list.
                                                filteredChooseImageList = ArrayList(filteredChooseImageList.distinct())
                                        }
                                        // Newest first by modification time; with one item or
                                        // none, the sort runs on whatever list was assigned above.
                                        filteredChooseImageList.sortByDescending { it.lastModified() }
                                        // Each file becomes its own grid item holding a thumbnail
                                        // and its name.
                                        for (file in filteredChooseImageList) {
                                                item {
                                                        Column(
                                                                modifier = Modifier
                                                                        .padding(10.dp)
                                                                        .clickable {
                                                                                // Hides the keyboard before leaving the screen.
                                                                                focusManager.clearFocus()
                                                                                val intent = Intent(
                                                                                        applicationContext,
                                                                                        MainActivity::class.java
                                                                                )
                                                                                // Compares against localized resource strings, so
                                                                                // the title extra must be exactly one of these
                                                                                // header strings; any other title starts
                                                                                // MainActivity with no extras.
                                                                                when (title) {
                                                                                        // Image mode: the tapped file itself becomes the
                                                                                        // image to scan.
                                                                                        resources.getString(R.string.header_select_image) -> {
                                                                                                intent.putExtra(
                                                                                                        "toBeScannedImageLocalFilePath",
                                                                                                        file.toString()
                                                                                                )
                                                                                        }
                                                                                        // Voice mode: passes on the media path this activity
                                                                                        // received at launch, and sends the tapped image as
                                                                                        // the background.
                                                                                        resources.getString(R.string.header_select_voice) -> {
                                                                                                intent.putExtra(
                                                                                                        "toBeScannedImageLocalFilePath",
                                                                                                        mediaFilePath
                                                                                                )
                                                                                                intent.putExtra(
                                                                                                        "selectedBackgroundFilePath",
                                                                                                        file.toString()
                                                                                                )
                                                                                        }
                                                                                }
                                                                                startActivity(intent)
                                                                        },
                                                                verticalArrangement = Arrangement.Top,
                                                                horizontalAlignment = Alignment.Start
                                                        ) {
                                                                // Hosts a classic ImageView so Glide can load the
                                                                // thumbnail; the factory builds the view once and
                                                                // update reloads it with the current file when the
                                                                // view is recomposed.
                                                                AndroidView(
                                                                        factory = { _ ->
                                                                                val imageView =
                                                                                        ImageView(   applicationContext)
                                                                                imageView.layoutParams = ViewGroup.LayoutParams(300, 300)

                                                                                Glide.with(applicationContext)
                                                                                        .load("file://$file")
                                                                                        .into(imageView)
                                                                                imageView
                                                                        },
                                                                        update = {
                                                                                Glide.with(applicationContext).load("file://$file")
                                                                                        .into(it)
                                                                        }
                                                                )
                                                                // Shows only the file name, the text after the last
                                                                // slash of the path.
                                                                Text(text = file.toString().substringAfterLast("/"), color = Color.Gray)
                                                        }

                                                }
                                        }

                                }
                        }
                }
        }

        /**
         * Reads the launch extras into the title and mediaFilePath fields, then sets the Compose
         * content that uses them.
         */
        @ExperimentalFoundationApi
        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // When the extras or the key are missing, getString yields null and toString() on
                // a nullable turns it into the text "null", so title is never null.
                title = intent.extras?.getString("title").toString()
                // Only used in voice mode, where it is sent back to MainActivity unchanged under
                // the same key.
                mediaFilePath = intent.extras?.getString("toBeScannedImageLocalFilePath").toString()
                setContent {
                        // title is a non-null String, so let always runs and simply passes it to
                        // the composable.
                        title.let { SelectImageFileContent(title) }
                }
        }

}
