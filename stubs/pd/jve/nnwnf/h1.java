/*
 * Stand-in for a service: an obfuscated outside SDK call, which does nothing here.
 */
package pd.jve.nnwnf;

import android.app.Activity;

/**
 * Stand-in for an obfuscated SDK entry point; it does nothing.
 */
public class h1 {

    /** Does nothing. */
    public static void sdrxd5(Activity activity) {
    }
}
