/*
 * Stand-in for the COS Android SDK's CosXmlClientException (the SDK is not served on any registry
 * reachable here): a request that failed on this side (file, signing, network).
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
