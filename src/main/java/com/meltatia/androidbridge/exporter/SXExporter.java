package com.meltatia.androidbridge.exporter;

public abstract class SXExporter {

	/**
	 * Written by cancel and read by loop under the instance monitor.
	 */
	protected boolean cancelled;
	/**
	 * Set by onError and onSuccess, so an answer given before loop() waits still ends it.
	 */
	protected boolean finished;
	protected String outputPath;
	protected Listener listener;

	/**
	 * Listener provided by progress callbacks
	 */
	interface Listener {
		void onProgress(double progress);
		void onError(String errorStr);
		void onSuccess(String path, String items);
	}

	public SXExporter(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Start the export
	 */
	public abstract void start(String dictionary, String outputPath);

	/**
	 * Wakes the thread blocked in loop() so it can see the cancel flag.
	 */
	public synchronized void cancel() {
		cancelled = true;
		this.notify();
	}

	protected abstract void onCancel();

	public abstract void release();

	/**
	 * Blocks the exporting thread until cancel, onError or onSuccess; a cancel or an answer made
	 * before the wait is handled at once.
	 */
	protected synchronized void loop() {
		if (cancelled) {
			onCancel();
			return;
		}

		try {
			while (!finished && !cancelled) {
				this.wait();
			}

			if (cancelled) {
				onCancel();
			}
		} catch (Throwable e) {
			new RuntimeException(e); // Wait failed
		}
	}
	
	protected void onProgress(double progress) {
		listener.onProgress(progress);
	}

	/**
	 * Runs under the monitor so the notify wakes the waiting loop().
	 */
	protected synchronized void onError(String errorStr) {
		listener.onError(errorStr);
		finished = true;
		this.notify();
	}

	protected synchronized void onSuccess(String message, String items) {
		listener.onSuccess(message, items);
		finished = true;
		this.notify();
	}
	
	protected synchronized void onSuccess(String message) {
		listener.onSuccess(message, null);
		finished = true;
		this.notify();
	}
}
