package com.evlevel.freeocr

import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.TypeBase

// Type token that keeps the HttpResponse type argument at runtime
class HttpResponseTypeB : TypeBase<HttpResponse>()
