/*
 * Exports the restored result document in each format through ResultScreen.export, whose index
 * picks a menu button by its height on screen (0 DOCX, 1 PDF, 2 HTML, 3 TXT). It then checks the
 * share intent that ResultScreen.shared waits for. File exports carry a Uri in EXTRA_STREAM, which
 * sharedFile checks and turns into a File on disk, while TXT carries its text inline. The PDF and
 * DOCX files are opened with PDFBox and java.util.zip to read back the text they hold.
 */
package com.evlevel.freeocr

import android.content.Intent
import android.net.Uri
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.zip.ZipFile

/** Job 12: the DOCX, PDF, HTML and TXT exports of the result screen, each shared (no ad is loaded). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExportJobsTest {

    /**
     * The single-argument getParcelableExtra is deprecated on newer API levels; the suppression
     * keeps this form.
     */
    @Suppress("DEPRECATION")
    private fun sharedFile(intent: Intent, type: String): File {
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals(type, intent.type)
        // Takes the Uri's path as a filesystem path, so the test expects the app to share a file
        // it wrote locally.
        val file = File(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)
        assertTrue("$file not written", file.isFile)
        return file
    }

    @Test
    fun pdfExportSharesAPdfHoldingTheText() {
        val activity = ResultScreen.start(ResultScreen.CHINESE).get()
        ResultScreen.export(activity, 1)
        val file = sharedFile(ResultScreen.shared(activity), "application/pdf")

        // A well-formed file: the header, and the cross-reference table where the trailer says.
        val bytes = String(file.readBytes(), Charsets.ISO_8859_1)
        assertTrue(bytes.startsWith("%PDF-1."))
        // The number after the last startxref is the byte offset of the cross-reference table: if
        // it reads 1234, the text at offset 1234 must begin with xref.
        val xref = bytes.substringAfterLast("startxref").trim().substringBefore("\n").toInt()
        assertTrue(bytes.startsWith("xref", xref))
        Loader.loadPDF(file).use { pdf ->
            val text = PDFTextStripper().getText(pdf)
            // Either line ending is accepted, because the text stripper's line separator follows
            // the platform it runs on.
            assertTrue(text, text.contains("你好世界\n第二行文字") || text.contains("你好世界\r\n第二行文字"))
        }
    }

    @Test
    fun htmlExportSharesTheDocument() {
        val activity = ResultScreen.start(ResultScreen.CHINESE).get()
        ResultScreen.export(activity, 2)
        val file = sharedFile(ResultScreen.shared(activity), "text/html")
        // The HTML export is expected to be the stored document byte for byte.
        assertEquals(ResultScreen.CHINESE, file.readText())
    }

    @Test
    fun txtExportSharesTheText() {
        val activity = ResultScreen.start(ResultScreen.ENGLISH).get()
        ResultScreen.export(activity, 3)
        val intent = ResultScreen.shared(activity)
        assertEquals("text/plain", intent.type)
        // Plain text is shared inline, with the break between the two spans turned into a single
        // space.
        assertEquals("Hello world Second line", intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun docxExportSharesAWordDocumentHoldingTheText() {
        val activity = ResultScreen.start(ResultScreen.ENGLISH).get()
        ResultScreen.export(activity, 0)
        val file = sharedFile(ResultScreen.shared(activity),
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document")

        // The stand-in server's DOCX, loaded and saved again by the document library.
        ZipFile(file).use { zip ->
            val body = zip.getInputStream(zip.getEntry("word/document.xml")).readBytes().toString(Charsets.UTF_8)
            // Joins the content of every w:t element, with or without attributes, so text split
            // across several runs still matches.
            val text = Regex("<w:t(?: [^>]*)?>([^<]*)</w:t>").findAll(body).joinToString("") { it.groupValues[1] }
            assertTrue(text, text.contains("Hello world") && text.contains("Second line"))
        }
    }
}
