// Stand-in for Facebook's ad SDK error, which no registry reachable here serves: the only error
// ever reported is "no fill" (code 1001 in that SDK); the app reads nothing from it.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
