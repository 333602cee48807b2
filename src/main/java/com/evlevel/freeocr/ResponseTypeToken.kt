package com.evlevel.freeocr

import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.TypeBase

/**
 * Same type argument as HttpResponseType; either one yields the HttpResponse type token.
 */
class ResponseTypeToken : TypeBase<HttpResponse>()
