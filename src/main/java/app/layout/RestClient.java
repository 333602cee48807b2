/*
 * Small HTTPS client. create stores a handler and a base URL and makes the client the static
 * current one. send builds the URL with encoded query values and lets the handler see the URL or
 * the body to fill headers. It then writes the body for POST and PUT and returns the response
 * text, throwing ValidationError on failure.
 */
package app.layout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class RestClient {
    public static String postMethod = "POST";
    public static String getMethod = "GET";
    public static String putMethod = "PUT";
    public static String deleteMethod = "DELETE";
    public static boolean reuseConnection = false;
    public static RestClient current;
    public String baseUrl = null;
    public PropertyWriter2 handler = null;

    public static RestClient create(PropertyWriter2 h, String baseUrl) {
        var client = new RestClient();
        client.handler = h;
        if (baseUrl != null && baseUrl.length() > 0) {
            if ("/".equals(baseUrl.substring(baseUrl.length() - 1)))
                client.baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            else
                client.baseUrl = baseUrl;
        }
        reuseConnection = false;
        current = client;
        return client;
    }

    public static String longToString(Long value) {
        return value.toString();
    }

    public static SSLContext createSslContext() {
        // Init with nulls uses the platform's default key managers, trust managers and random
        // source. On failure this returns null, which send then reports as error 500.
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("SSL");
            ctx.init(null, null, null);
        } catch (GeneralSecurityException e) {
        }
        return ctx;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public final String send(String path, String method, Map<String, String> data, String body)
            throws app.layout.ValidationError {
        // Without a base URL nothing is sent, and the error carries the missing value.
        if (baseUrl == null || baseUrl.length() == 0) {
            String[] args = { baseUrl };
            throw new ValidationError(args);
        }
        var url = new StringBuilder(baseUrl);
        url.append(path);
        // Keys are appended as given and values are URL-encoded in UTF-8, in the map's iteration
        // order; {q: "a b"} adds "?q=a+b". A null value becomes the text "null".
        if (data.keySet().size() > 0) {
            int index = 0;
            for (String key : data.keySet()) {
                url.append(index == 0 ? "?" : "&");
                url.append(key);
                url.append("=");
                try {
                    url.append(URLEncoder.encode(String.valueOf(data.get(key)), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    throw new ValidationError(0, ex.getMessage());
                }
                index++;
            }
        }
        URL obj = null;
        var headers = new HashMap<String, String>();
        // For GET the handler sees the URL before it is parsed, so anything it appends reaches the
        // request.
        if (method.equals(getMethod)) {
            if (handler != null)
                handler.write(url, headers);
        }
        try {
            obj = new URL(url.toString());
        } catch (Exception ex) {
            throw new ValidationError(0, ex.getMessage());
        }
        HttpsURLConnection con = null;
        try {
            con = (HttpsURLConnection)obj.openConnection();
            con.setSSLSocketFactory(createSslContext().getSocketFactory());
            // The connect timeout is 10 seconds; a read timeout of 0 waits without limit.
            con.setConnectTimeout(10000);
            con.setReadTimeout(0);
            con.setRequestProperty("Content-Type", "application/xml");
            if (method.equals(getMethod))
                con.setRequestMethod("GET");
            else if (method.equals(postMethod)) {
                // Headers are set before getOutputStream, because request properties can no longer
                // change once the connection is open.
                writeParams(headers, con, body);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                var os = con.getOutputStream();
                var osw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                osw.write(body);
                osw.flush();
                osw.close();
                os.close();
            } else if (method.equals(putMethod)) {
                writeParams(headers, con, body);
                con.setRequestMethod("PUT");
                con.setDoOutput(true);
                var os = con.getOutputStream();
                var osw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                osw.write(body);
                osw.flush();
                osw.close();
                os.close();
            } else if (method.equals(deleteMethod))
                con.setRequestMethod("DELETE");
            // Response lines are joined without line breaks. For error statuses getInputStream
            // throws, so those reach the generic catch as code 500 with the exception message.
            var is = con.getInputStream();
            var reader = new BufferedReader(new InputStreamReader(is));
            var response = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
                response.append(line);
            reader.close();
            is.close();
            int status = con.getResponseCode();
            // Only 200, 201 and 202 count as success.
            if (status != 200 && status != 202 && status != 201)
                throw new ValidationError(status, response.toString());
            return response.toString();
        } catch (ValidationError icve) {
            throw icve;
        } catch (Exception ex) {
            throw new ValidationError(500, ex.getMessage());
        }
    }

    public final void writeParams(Map<String, String> headers, HttpsURLConnection con, Object xml) {
        // Without a handler nothing happens. Otherwise the handler gets the body text and fills
        // headers, which replace any from an earlier call and are copied onto the connection; the
        // body must be a String.
        if (handler != null) {
            headers.clear();
            handler.write(new StringBuilder((String)xml), headers);
            for (String key : headers.keySet())
                con.setRequestProperty(key, headers.get(key));
        }
    }
}
