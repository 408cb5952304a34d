// Stand-in for the consent SDK's form error: no consent SDK is on the build path, and the app
// uses this type only to tell whether a consent request failed.
package consent;

/**
 * An error of a consent form; the stand-in consent controller never reports one.
 */
public class ConsentFormError {
}
