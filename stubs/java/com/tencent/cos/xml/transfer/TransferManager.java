/*
 * Stand-in for the COS Android SDK's TransferManager (the SDK is not served on any registry
 * reachable here): starts upload and download tasks at once; the caller then sets the task's
 * listeners (a listener set after the task ended is told its outcome straight away).
 */
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;

import java.io.File;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Uploads the local file srcPath as object cosPath of the bucket. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, new File(srcPath), uploadId);
        task.start();
        return task;
    }

    /** Downloads object cosPath of the bucket to savePathDir/savedFileName. */
    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String savePathDir,
                                       String savedFileName) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(service, bucket, cosPath, new File(savePathDir, savedFileName));
        task.start();
        return task;
    }
}
