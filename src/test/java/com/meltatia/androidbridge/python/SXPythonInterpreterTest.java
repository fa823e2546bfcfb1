/*
 * Exercises asynchronous calls through SXPythonInterpreter and an SXTaskRequest used on its own.
 * executeFunction returns an identifier at once and answers later through the listener, which
 * records each answer as a line that the tests poll while idling the main looper. The second test
 * blocks a call on a named pipe, cancels it, then unblocks it to show that a cancelled call ends
 * without answering. It also runs a request that was cancelled before it started, and releases a
 * request twice.
 */
package com.meltatia.androidbridge.python;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.meltatia.androidbridge.task.SXTaskRequest;
import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SXPythonInterpreterTest extends AppTestBase {

    /**
     * Answers may be added away from the test thread, so the list is a copy-on-write one that can
     * be read while it is written.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final SXPythonInterpreter.Listener listener = new SXPythonInterpreter.Listener() {
        @Override
        public void onSuccess(String identifier, String result) {
            answers.add("success " + identifier);
        }

        @Override
        public void onError(String identifier, String error) {
            answers.add("error " + identifier + " " + error);
        }
    };

    @Test
    public void callsAnswerWithTheirIdentifier() {
        waitInstalled();
        String ok = SXPythonInterpreter.executeFunction("dummy_preload", "director.api.mobile", null, listener);
        String bad = SXPythonInterpreter.executeFunction("no_such_function", "director.api.mobile", null, listener);
        // Two calls into the same module still get distinct identifiers.
        assertNotEquals(ok, bad);
        idleUntil(() -> answers.size() == 2);
        assertTrue(answers.contains("success " + ok));
        // The two answers can arrive in either order, so the error line is found by its prefix. It
        // must start with the failing call's identifier and mention a .py file.
        String error = answers.get(answers.get(0).startsWith("error") ? 0 : 1);
        assertTrue(error, error.startsWith("error " + bad) && error.contains(".py"));

        // Cancelling null, an unknown identifier or a call that has already answered must neither
        // throw nor add an answer, so the count stays at 2.
        SXPythonInterpreter.cancelCall(null);
        SXPythonInterpreter.cancelCall("unknown");
        SXPythonInterpreter.cancelCall(ok);
        assertEquals(2, answers.size());
    }

    @Test
    public void cancelledCallsReportNothing() throws Exception {
        waitInstalled();
        // The director reads the effects list from a pipe: the call waits until the test writes it.
        File effects = new File(app().getCacheDir(), "bundle/director/effects.json");
        assertTrue(effects.getParentFile().mkdirs());
        // mkfifo must exit with 0. Opening a pipe for reading blocks until a writer opens it, so
        // the call stays in flight until the test writes.
        assertEquals(0, new ProcessBuilder("mkfifo", effects.getPath()).start().waitFor());
        String input = "{\"environment\":{\"bundle_path\":\"" + app().getCacheDir() + "/bundle/\"}}";
        String id = SXPythonInterpreter.executeFunction("get_text_effect_names", "director.api.mobile",
                new String[]{input}, listener);
        // The static map of calls is read by reflection to get the request's thread, which is
        // joined after the cancel.
        Map<String, SXTaskRequest> calls = ReflectionHelpers.getStaticField(SXPythonInterpreter.class, "calls");
        SXTaskRequest call = calls.get(id);
        SXPythonInterpreter.cancelCall(id);
        // Writing releases the blocked reader. The thread ending within 5 s, with no answer
        // recorded (checked below), shows that a cancelled call finishes silently.
        try (FileOutputStream out = new FileOutputStream(effects)) {
            out.write("[]".getBytes());
        }
        call.join(5000);
        assertFalse(call.isAlive());

        SXTaskRequest request = new SXTaskRequest("director.api.mobile.dummy_preload", false, new SXTaskRequest.Listener() {
            @Override
            public void onSuccess(String output) {
                answers.add(output);
            }

            @Override
            public void onError(String error) {
                answers.add(error);
            }

            @Override
            public void onProgress(double progress) {
                answers.add("progress");
            }
        });
        // The request is cancelled before it runs, so run must call none of the three listener
        // methods, not even onProgress.
        request.cancel();
        request.run();
        assertTrue(request.isCancelled());
        assertEquals(List.of(), answers);

        // A released request frees its native task once, and takes no argument and no run after.
        SXTaskRequest released = new SXTaskRequest("director.api.mobile.dummy_preload", false, null);
        released.release();
        released.release();
        released.addStringArgument("{}");
        released.run();
    }
}
