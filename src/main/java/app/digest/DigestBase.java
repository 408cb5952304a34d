package app.digest;

/**
 * Holds a digest; subclasses name the digest of empty input.
 */
abstract class DigestBase {

    protected final byte[] data;

    /**
     * The array is kept as given, not copied.
     */
    DigestBase(byte[] data) {
        this.data = data;
    }

    protected abstract byte[] emptyDigest();
}
