/*
 * Passes data to DigestBase and returns DigestUtil's empty-string digest as its empty digest.
 */
package app.digest;

final class EmptyDigestB extends DigestBase {

    EmptyDigestB(final byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] emptyDigest() {
        return DigestUtil.digest("");
    }
}
