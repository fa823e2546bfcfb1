/*
 * Maps internal effect identifiers to the names shown to users, built once in a static initializer
 * and published as a read-only map, so any put on marketMap throws UnsupportedOperationException.
 */
package com.tools.text.animation.animated.techno.world.datas;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Effects {

  public static final Map<String, String> marketMap;
  static {
    Map<String, String> aMap = new HashMap<>();
    aMap.put("bars", "Dash");
    aMap.put("blink", "Blink");
    aMap.put("cascade", "Point Blank");
    aMap.put("cross", "Lines");
    aMap.put("dandy", "Cast");
    aMap.put("falling", "Trailer");
    aMap.put("focus", "Focus");
    aMap.put("framed", "Framed");
    aMap.put("hatches", "Daring");
    aMap.put("stopmo", "Stopmo");
    aMap.put("initial", "Letter");
    aMap.put("label", "Tag");
    aMap.put("layered", "Joy");
    aMap.put("masking", "Mask");
    aMap.put("meme", "Meme");
    aMap.put("mtv", "Trend");
    aMap.put("number", "Number");
    aMap.put("quote", "Quoted");
    aMap.put("radical", "Display");
    aMap.put("slicing", "Sliced");
    aMap.put("spatter", "Splash");
    aMap.put("whoosh", "In & Out");
    // Wrapping only after every put means readers always see the complete set of pairs; a key not
    // listed here returns null from get.
    marketMap = Collections.unmodifiableMap(aMap);
  }


}
