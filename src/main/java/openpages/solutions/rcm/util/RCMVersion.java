/*
 * Holds the solution version as one public compile-time constant.
 */
package openpages.solutions.rcm.util;

public class RCMVersion {
    public static final String VERSION = "1.0.0";
}
