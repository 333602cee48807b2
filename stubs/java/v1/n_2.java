/*
 * Stand-in for the COS Android SDK's short-time credential provider, which the app names by its
 * short name v1.n_2 and builds as n_2(secretId, secretKey, 300L). Each signature it makes holds
 * for the given number of seconds from the moment it is made.
 */
package v1;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class n_2 implements e_2 {
    private static final String ALGORITHM = "HmacSHA256";

    private final String secretId;
    private final String secretKey;
    private final long durationSeconds;

    public n_2(String secretId, String secretKey, long durationSeconds) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.durationSeconds = durationSeconds;
    }

    /**
     * "ak=&lt;secret id&gt;&amp;time=&lt;start&gt;-&lt;end&gt;&amp;signature=&lt;hex&gt;", the signature being
     * HMAC-SHA256 with the secret key over method, path and the time window (epoch seconds).
     * An empty secret key cannot sign: SecretKeySpec refuses it with IllegalArgumentException.
     */
    @Override
    public String sign(String method, String path) throws GeneralSecurityException {
        long start = System.currentTimeMillis() / 1000L;
        String time = start + "-" + (start + durationSeconds);
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        byte[] digest = mac.doFinal((method + "\n" + path + "\n" + time).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return "ak=" + secretId + "&time=" + time + "&signature=" + hex;
    }
}
