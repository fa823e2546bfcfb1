// Stand-in for Facebook's ad SDK Ad type, which no registry reachable here serves.
package com.facebook.ads;

public interface Ad {
}
