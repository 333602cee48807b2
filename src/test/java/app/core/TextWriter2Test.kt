package app.core

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory

/** The XML writer the DOCX parts are written with: each end closes one element, text is escaped. */
@RunWith(RobolectricTestRunner::class)
class TextWriter2Test {

    @Test
    fun endElementClosesOneElementAndTextIsEscaped() {
        val out = ByteBuffer2()
        val writer = TextWriter2(out, false)
        writer.writeLabeled("w:body")
        writer.writeLabeled("w:p")
        writer.writeStatement("w:t", "x < y")
        writer.endElement()
        writer.writeLabeled("w:p")
        writer.writeStatement("w:t", "second")
        writer.endElement()
        writer.endElement()
        writer.finish()

        val xml = String(out.toArray(), Charsets.UTF_8)
        val body = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(ByteArrayInputStream(out.toArray())).documentElement
        assertEquals(xml, "w:body", body.nodeName)
        val paragraphs = body.getElementsByTagName("w:p")
        assertEquals(xml, 2, paragraphs.length)
        assertEquals(xml, "x < y", paragraphs.item(0).textContent)
        assertEquals(xml, "second", paragraphs.item(1).textContent)
    }
}
