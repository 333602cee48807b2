/*
 * Stand-in for the COS Android SDK's CosXmlService (the SDK is not served on any registry
 * reachable here): puts and gets objects over HTTP(S) at <endpoint>/<bucket>/<key>, each request
 * signed by the credential provider. Used by TransferManager's tasks.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import v1.e_2;

public class CosXmlService {
    private static final int BUFFER_SIZE = 64 * 1024;

    private final CosXmlServiceConfig config;
    private final e_2 credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, e_2 credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** The object's URL: bucket and key (leading '/' dropped) with each path segment encoded. */
    public String getAccessUrl(String bucket, String cosPath) {
        // The bucket goes into the path under the configured endpoint in this stub, while the COS
        // SDK by default puts the bucket in the host name; for bucket "b" and key "/a b/c" this
        // gives endpoint + "/b/a%20b/c".
        return config.getEndpoint() + encodePath(bucket, cosPath);
    }

    /** Uploads the file as the request's object and returns the object's URL. */
    public String putObject(CosXmlRequest request, File source, CosXmlProgressListener progressListener)
            throws CosXmlClientException, CosXmlServiceException {
        HttpURLConnection connection = open("PUT", request);
        long total = source.length();
        try {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            String contentType = URLConnection.guessContentTypeFromName(source.getName());
            connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/octet-stream");
            try (InputStream in = new FileInputStream(source); OutputStream out = connection.getOutputStream()) {
                copy(in, out, total, progressListener);
            }
            checkStatus(connection);
            return getAccessUrl(request.getBucket(), request.getCosPath());
        } catch (IOException e) {
            throw new CosXmlClientException("upload of " + source + " failed: " + e.getMessage(), e);
        } finally {
            connection.disconnect();
        }
    }

    /** Downloads the request's object into the file, making its directory if needed. */
    public void getObject(CosXmlRequest request, File target, CosXmlProgressListener progressListener)
            throws CosXmlClientException, CosXmlServiceException {
        HttpURLConnection connection = open("GET", request);
        try {
            checkStatus(connection);
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out, connection.getContentLengthLong(), progressListener);
            }
        } catch (IOException e) {
            throw new CosXmlClientException("download to " + target + " failed: " + e.getMessage(), e);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String method, CosXmlRequest request) throws CosXmlClientException {
        String path = encodePath(request.getBucket(), request.getCosPath());
        try {
            String authorization = credentialProvider.sign(method, path);
            HttpURLConnection connection = (HttpURLConnection) new URL(config.getEndpoint() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", authorization);
            return connection;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CosXmlClientException("cannot sign " + method + " " + path + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new CosXmlClientException("cannot open " + path + ": " + e.getMessage(), e);
        }
    }

    /** A status other than 2xx is the service's refusal, reported with the body it sent. */
    private static void checkStatus(HttpURLConnection connection) throws IOException, CosXmlServiceException {
        int status = connection.getResponseCode();
        if (status / 100 == 2) {
            return;
        }
        String body = "";
        InputStream error = connection.getErrorStream();
        if (error != null) {
            try (InputStream in = error) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes, -1, null);
                body = bytes.toString(StandardCharsets.UTF_8);
            }
        }
        // Only the status and the raw body reach the message here, whereas the COS SDK's service
        // exception also gives the error code and request id read from the error body.
        throw new CosXmlServiceException(status, body);
    }

    private static void copy(InputStream in, OutputStream out, long total, CosXmlProgressListener progressListener)
            throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            if (progressListener != null) {
                progressListener.onProgress(done, total);
            }
        }
    }

    private static String encodePath(String bucket, String cosPath) {
        StringBuilder path = new StringBuilder("/").append(encodeSegment(bucket));
        for (String segment : cosPath.split("/")) {
            if (!segment.isEmpty()) {
                path.append('/').append(encodeSegment(segment));
            }
        }
        return path.toString();
    }

    private static String encodeSegment(String segment) {
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
