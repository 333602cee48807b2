package com.evlevel.freeocr

import io.ktor.util.reflect.TypeBase
import io.ktor.utils.io.ByteReadChannel

/**
 * Subclassing TypeBase keeps ByteReadChannel in the generic superclass, so it can be read at
 * runtime despite erasure.
 */
class ByteChannelType : TypeBase<ByteReadChannel>()
