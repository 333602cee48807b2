/*
 * Stand-in for the COS Android SDK's CosXmlProgressListener (the SDK is not served on any
 * registry reachable here): bytes transferred so far and in all (-1 when unknown).
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
