/*
 * Stand-in for the COS Android SDK's COSXMLUploadTask (the SDK is not served on any registry
 * reachable here): uploads one local file with a single PUT; its result carries the object's URL.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.util.UUID;

public class COSXMLUploadTask extends COSXMLTask {
    private final CosXmlService service;
    private final File source;
    private final String uploadId;

    /** A null uploadId starts a new upload with a fresh id. */
    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, File source, String uploadId) {
        super(new CosXmlRequest(bucket, cosPath));
        this.service = service;
        this.source = source;
        this.uploadId = uploadId != null ? uploadId : UUID.randomUUID().toString();
    }

    public String getUploadId() {
        return uploadId;
    }

    @Override
    protected CosXmlResult transfer(CosXmlProgressListener progress)
            throws CosXmlClientException, CosXmlServiceException {
        return new COSXMLUploadTaskResult(service.putObject(request, source, progress));
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {

        public COSXMLUploadTaskResult(String accessUrl) {
            super(accessUrl);
        }
    }
}
