/*
 * Stand-in for the COS Android SDK's CosXmlServiceConfig (the SDK is not served on any registry
 * reachable here): the region and scheme of the object storage. The stand-in storage answers at
 * cos.<region>.example (stubs/server maps cos.ap-nanjing.example, the region the app uses).
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
    }

    public String getRegion() {
        return region;
    }

    /** Scheme and host of the storage, e.g. "https://cos.ap-nanjing.example". */
    public String getEndpoint() {
        return (https ? "https" : "http") + "://cos." + region + ".example";
    }

    public static class Builder {
        private String region;
        private boolean https = true;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
