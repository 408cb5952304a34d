// Stand-in for the Google Mobile Ads SDK's ad request (obfuscated name g_2), with its builder a_2.
package n1;

public class g_2 {
    public static class a_2 {
        public a_2() {
        }

        /** Builds the request. */
        public g_2 k() {
            return new g_2();
        }
    }
}
