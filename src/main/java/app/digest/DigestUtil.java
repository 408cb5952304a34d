/*
 * Holds one static helper that hashes text with the platform's MessageDigest; the class cannot be
 * instantiated.
 */
package app.digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class DigestUtil {

    private DigestUtil() {
    }

    /** The SHA-256 digest of the text's UTF-8 bytes. */
    static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
