/*
 * Captures HttpResponse as a generic type that stays readable at runtime.
 */
package com.evlevel.freeocr

import io.ktor.client.statement.HttpResponse
import com.google.gson.reflect.TypeToken

class HttpResponseType : TypeToken<HttpResponse>()
