/*
 * Adds an HTML file to a Ktor multipart form as a "description" field followed by a file part.
 */
package com.evlevel.freeocr

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File

/**
 * The file is read only when the form is built, not at construction, so a missing file fails
 * there.
 */
class HtmlFileFormPart(private val file: File) : (FormBuilder) -> Unit {
    fun appendHtmlFile(formData: FormBuilder) {
        formData.append("description", "html")
        formData.append(
            "htmlFile",
            file.readBytes(),
            Headers.build {
                append(HttpHeaders.ContentType, "text/html")
                // Only the file's name goes into the header, not its path.
                append(HttpHeaders.ContentDisposition, "filename=${file.name}")
            }
        )
    }

    override fun invoke(formData: FormBuilder) {
        appendHtmlFile(formData)
    }
}
