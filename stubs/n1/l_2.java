// Stand-in for the Google Mobile Ads SDK's full-screen content callback (obfuscated name l_2):
// the app overrides the events it handles.
package n1;

public class l_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(b_2 adError) {
    }

    /** The ad was shown. */
    public void e() {
    }
}
