package com.evlevel.freeocr

/**
 * Holds no state, so one instance can serve any number of calls.
 */
class ResponseBodyLambda : suspend (Long, Long) -> Unit {
    // The reported counts are ignored.
    override suspend fun invoke(current: Long, total: Long) {
    }
}
