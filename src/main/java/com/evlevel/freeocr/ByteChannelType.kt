package com.evlevel.freeocr

import com.google.gson.reflect.TypeToken
import io.ktor.utils.io.ByteReadChannel

/**
 * Subclassing TypeToken keeps ByteReadChannel in the generic superclass, so it can be read at
 * runtime despite erasure.
 */
class ByteChannelType : TypeToken<ByteReadChannel>()
