// Stand-in for the Google Mobile Ads SDK's rewarded ad load callback (obfuscated name d_2).
package J1;

import n1.m_2;

public class d_2 {
    /** The ad was loaded; ad is the loaded c_2. */
    public void b(Object ad) {
    }

    /** The ad failed to load. */
    public void a(m_2 loadAdError) {
    }
}
