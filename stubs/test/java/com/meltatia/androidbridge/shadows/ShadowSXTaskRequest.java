// Stand-in for the native engine (libsx-jni with its embedded Python director, module
// director.api.mobile), which is not rebuilt here: runs the director functions the app calls
// on the task thread and answers through the request's own callbacks.
package com.meltatia.androidbridge.shadows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meltatia.androidbridge.task.SXTaskRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the function path and handle 1 at creation and appends each added argument in call order;
 * nativeRun then picks one of three director functions by the full path, reads the first argument
 * as JSON input and answers on the calling thread by reflection. A success reports progress 1.0
 * and then onSuccess. Any failure, including an unknown path, gives onError with Python-style
 * traceback text and no progress. nativeRelease clears the path and the arguments; the throttle
 * flag is ignored.
 */
@Implements(SXTaskRequest.class)
public class ShadowSXTaskRequest {

    @RealObject
    SXTaskRequest real;

    private String classPath;
    private final List<Object> arguments = new ArrayList<>();

    @Implementation
    protected long nativeCreate(String classPath, boolean throttle) {
        this.classPath = classPath;
        // The state lives in this per-object shadow; any non-zero handle will do.
        return 1;
    }

    @Implementation
    protected void nativeAddStringArgument(long ptr, String value) {
        arguments.add(value);
    }

    @Implementation
    protected void nativeAddIntArgument(long ptr, int value) {
        arguments.add(value);
    }

    @Implementation
    protected void nativeRun(long ptr) {
        int dot = classPath.lastIndexOf('.');
        String function = classPath.substring(dot + 1);
        String result;
        try {
            switch (classPath) {
                case "director.api.mobile.dummy_preload":
                    result = "";
                    break;
                case "director.api.mobile.get_text_effect_names":
                    result = getTextEffectNames(input());
                    break;
                case "director.api.mobile.get_elements_end_times":
                    result = getElementsEndTimes(input());
                    break;
                default:
                    answer("onError", traceback("<module>", "AttributeError: module '"
                            + classPath.substring(0, Math.max(dot, 0)) + "' has no attribute '" + function + "'"));
                    return;
            }
        } catch (NoSuchFileException e) {
            answer("onError", traceback(function, "FileNotFoundError: [Errno 2] No such file or directory: '" + e.getMessage() + "'"));
            return;
        } catch (IOException e) {
            answer("onError", traceback(function, "OSError: " + e.getMessage()));
            return;
        } catch (JsonParseException e) {
            answer("onError", traceback(function, "json.decoder.JSONDecodeError: " + e.getMessage()));
            return;
        } catch (RuntimeException e) {
            answer("onError", traceback(function, "ValueError: unreadable director input (" + e + ")"));
            return;
        }
        ReflectionHelpers.callInstanceMethod(real, "onProgress", ClassParameter.from(double.class, 1.0));
        answer("onSuccess", result);
    }

    @Implementation
    protected void nativeRelease(long ptr) {
        classPath = null;
        arguments.clear();
    }

    private JsonObject input() {
        return JsonParser.parseString((String) arguments.get(0)).getAsJsonObject();
    }

    /** The names listed in the installed data bundle's director/effects.json. */
    private static String getTextEffectNames(JsonObject input) throws IOException {
        String bundlePath = input.getAsJsonObject("environment").get("bundle_path").getAsString();
        byte[] names = Files.readAllBytes(Paths.get(bundlePath + "director/effects.json"));
        return JsonParser.parseString(new String(names, StandardCharsets.UTF_8)).getAsJsonArray().toString();
    }

    /** Cumulative end times in seconds: each video part lasts 2 s plus 0.1 s per character of its text. */
    private static String getElementsEndTimes(JsonObject input) {
        JsonArray parts = input.getAsJsonObject("project").getAsJsonArray("content")
                .get(0).getAsJsonObject().getAsJsonArray("video");
        JsonArray endTimes = new JsonArray();
        double end = 0;
        for (JsonElement part : parts) {
            end += 2 + 0.1 * textOf(part.getAsJsonObject()).length();
            endTimes.add(end);
        }
        return endTimes.toString();
    }

    /** Text parts carry their text in "text", image and video parts in addons.text[0].text. */
    private static String textOf(JsonObject part) {
        JsonElement type = part.get("type");
        JsonElement text = part.get("text");
        if (type == null || !"Text".equals(type.getAsString())) {
            JsonObject addons = part.getAsJsonObject("addons");
            JsonArray texts = addons == null ? null : addons.getAsJsonArray("text");
            text = texts == null || texts.size() == 0 ? null : texts.get(0).getAsJsonObject().get("text");
        }
        return text == null || text.isJsonNull() ? "" : text.getAsString();
    }

    private static String traceback(String function, String error) {
        return "Traceback (most recent call last):\n  File \"director/api/mobile.py\", line 1, in "
                + function + "\n" + error;
    }

    private void answer(String callback, String value) {
        ReflectionHelpers.callInstanceMethod(real, callback, ClassParameter.from(String.class, value));
    }
}
