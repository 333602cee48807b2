/*
 * Stand-in for the COS Android SDK's CosXmlResult (the SDK is not served on any registry
 * reachable here): the outcome of a successful request; accessUrl is the object's URL.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final String accessUrl;

    public CosXmlResult(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
