// Stand-in for the Google Mobile Ads SDK's ad error (obfuscated name b_2).
package n1;

public class b_2 {
}
