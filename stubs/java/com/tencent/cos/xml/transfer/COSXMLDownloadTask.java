/*
 * Stand-in for the COS Android SDK's COSXMLDownloadTask (the SDK is not served on any registry
 * reachable here): downloads one object into a local file with a single GET.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public class COSXMLDownloadTask extends COSXMLTask {
    private final CosXmlService service;
    private final File target;

    COSXMLDownloadTask(CosXmlService service, String bucket, String cosPath, File target) {
        super(new CosXmlRequest(bucket, cosPath));
        this.service = service;
        this.target = target;
    }

    @Override
    protected CosXmlResult transfer(CosXmlProgressListener progress)
            throws CosXmlClientException, CosXmlServiceException {
        service.getObject(request, target, progress);
        return new COSXMLDownloadTaskResult(service.getAccessUrl(request.getBucket(), request.getCosPath()));
    }

    public static class COSXMLDownloadTaskResult extends CosXmlResult {

        public COSXMLDownloadTaskResult(String accessUrl) {
            super(accessUrl);
        }
    }
}
