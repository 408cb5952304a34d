// Stand-in for the Google Mobile Ads SDK's load error (obfuscated name m_2), an ad error.
package n1;

public class m_2 extends b_2 {
}
