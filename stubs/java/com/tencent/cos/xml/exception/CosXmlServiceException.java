/*
 * Stand-in for the COS Android SDK's CosXmlServiceException (the SDK is not served on any
 * registry reachable here): the storage answered with a status other than 2xx.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(int statusCode, String body) {
        super("HTTP " + statusCode + (body.trim().isEmpty() ? "" : ": " + body.trim()));
    }
}
