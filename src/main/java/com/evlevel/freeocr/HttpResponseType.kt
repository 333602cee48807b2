package com.evlevel.freeocr

import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.TypeBase

/**
 * Captures HttpResponse as a runtime type token through the generic superclass.
 */
class HttpResponseType : TypeBase<HttpResponse>()
