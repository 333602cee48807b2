/*
 * Passes a COS upload result to a callback on success and prints client failures.
 */
package com.evlevel.freeocr

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult

class UploadResultListener(
    private val callback: (CosXmlResult?) -> Unit
) : CosXmlResultListener {
    /**
     * The request and result may be null; the result passes through to the callback unchecked.
     */
    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
        callback(result)
    }

    override fun onFail(request: CosXmlRequest, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
        // Only the client exception prints; a service exception alone produces no output.
        exception?.printStackTrace()
    }
}
