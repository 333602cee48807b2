/*
 * Adapts a COS transfer result callback to a no-argument action that runs only on success.
 */
package com.evlevel.freeocr

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLDownloadTask

class DownloadResultListener(
    private val action: () -> Unit
) : CosXmlResultListener {
    override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
        // The cast throws ClassCastException for any other result type, so action runs only for
        // download task results.
        result as COSXMLDownloadTask.COSXMLDownloadTaskResult
        action()
    }

    /**
     * The client exception takes precedence; the service exception prints only when the client one
     * is null, and nothing prints if both are null.
     */
    override fun onFail(request: CosXmlRequest, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
        if (exception != null) {
            exception.printStackTrace()
        } else if (serviceException != null) {
            serviceException.printStackTrace()
        }
    }
}
