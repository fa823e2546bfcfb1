package com.meltatia.androidbridge.python;

import android.text.TextUtils;

/**
 * An error raised by the Python director; the message is the traceback, one line per entry.
 */
public class SXPythonException extends RuntimeException {

    /**
     * The director input that the failing call was given.
     */
    public final String input;

    public SXPythonException(String input, String[] traceback) {
        // An empty traceback gives an empty message.
        super(TextUtils.join("\n", traceback));
        this.input = input;
    }
}
