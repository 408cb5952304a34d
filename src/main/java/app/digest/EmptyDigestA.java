/*
 * Supplies DigestBase with an empty digest computed by DigestUtil from an empty string.
 */
package app.digest;

final class EmptyDigestA extends DigestBase {

    EmptyDigestA(final byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] emptyDigest() {
        return DigestUtil.digest("");
    }
}
