package com.meltatia.androidbridge.python;

import com.meltatia.androidbridge.task.SXTaskRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Runs functions of the engine's embedded Python director. Each call is an SXTaskRequest started on
 * its own thread; its result reaches the listener, from that thread, with the call's identifier.
 */
public class SXPythonInterpreter {

    public interface Listener {
        void onSuccess(String identifier, String result);

        void onError(String identifier, String error);
    }

    /**
     * Calls still running, by identifier; a finished or cancelled call is removed.
     */
    private static final Map<String, SXTaskRequest> calls = new HashMap<>();

    /**
     * Runs {@code module.function(args...)} in the engine.
     *
     * @param args     string arguments, may be null
     * @param listener may be null
     * @return the identifier of the call, for {@link #cancelCall(String)}
     */
    public static String executeFunction(String function, String module, String[] args, Listener listener) {
        final String identifier = UUID.randomUUID().toString();
        // Listener may be null; TaskListener checks it before every callback.
        SXTaskRequest request = new SXTaskRequest(module + "." + function, false, new TaskListener(identifier, listener));
        if (args != null) {
            for (String arg : args) {
                request.addStringArgument(arg);
            }
        }
        // Registered before start, so a result that arrives at once still finds its entry and
        // removes it.
        synchronized (calls) {
            calls.put(identifier, request);
        }
        request.start();
        return identifier;
    }

    /**
     * A cancelled call reports nothing; a finished, unknown or null identifier is ignored.
     */
    public static void cancelCall(String identifier) {
        if (identifier == null) {
            return;
        }
        SXTaskRequest request;
        synchronized (calls) {
            // Removal under the lock means only one of cancel and finish gets the entry.
            request = calls.remove(identifier);
        }
        if (request != null) {
            request.cancel();
        }
    }

    private static void finished(String identifier) {
        synchronized (calls) {
            calls.remove(identifier);
        }
    }

    static class TaskListener implements SXTaskRequest.Listener {
        private final String identifier;
        private final Listener listener;

        TaskListener(String identifier, Listener listener) {
            this.identifier = identifier;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String output) {
            // Removed before the listener runs, so a cancelCall from inside the callback finds
            // nothing and is ignored.
            finished(identifier);
            if (listener != null) {
                listener.onSuccess(identifier, output);
            }
        }

        @Override
        public void onError(String error) {
            finished(identifier);
            if (listener != null) {
                listener.onError(identifier, error);
            }
        }

        @Override
        public void onProgress(double progress) {
        }
    }
}
