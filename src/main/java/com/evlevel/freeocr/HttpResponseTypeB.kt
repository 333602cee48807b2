package com.evlevel.freeocr

import io.ktor.client.statement.HttpResponse
import com.google.gson.reflect.TypeToken

// Type token that keeps the HttpResponse type argument at runtime
class HttpResponseTypeB : TypeToken<HttpResponse>()
