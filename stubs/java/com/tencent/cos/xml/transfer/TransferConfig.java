/*
 * Stand-in for the COS Android SDK's TransferConfig (the SDK is not served on any registry
 * reachable here). The stand-in moves each object in a single request, so the app's default
 * configuration (TransferConfig.Builder().build()) carries no options.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
