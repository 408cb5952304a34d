// Stand-in for the Google Mobile Ads SDK's reward item (obfuscated name b_2).
package J1;

public class b_2 {
}
