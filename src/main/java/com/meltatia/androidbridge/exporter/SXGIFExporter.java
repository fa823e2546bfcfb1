package com.meltatia.androidbridge.exporter;

import com.meltatia.androidbridge.utils.FileUtils;

import java.io.File;

public class SXGIFExporter extends SXExporter {
	private long nativePtr = 0;

	// Renderer settings
	private int width;
	private int height;
	/**
	 * Number of times the GIF plays again; 0 loops forever.
	 */
	private int loopCount;

	public SXGIFExporter(Listener listener, int width, int height, int loopCount) {
		super(listener);

		this.width = width;
		this.height = height;
		this.loopCount = loopCount;
	}

	@Override
	public synchronized void start(String dictionary, String outputPath) {
		// The native side takes a folder and a base name and adds the .gif suffix itself.
		if (!outputPath.endsWith(".gif")) {
			throw new RuntimeException("Output path must ends with .gif");
		}
		this.outputPath = outputPath;
		this.cancelled = false;

		File outputFile = new File(outputPath);

		// The native side adds .gif itself, so only the base name is passed: /a/b/clip.gif gives
		// folder /a/b and name clip.
		nativePtr = nativeCreate(outputFile.getParent(), FileUtils.filenameWithoutExtension(outputFile.getName(), ".gif"), width, height, loopCount);
		if (nativePtr == 0) {
			throw new RuntimeException("Failed to allocate renderer");
		}

		// nativePtr is non-zero from here on, so a cancel during loop reaches the native renderer.
		nativeStart(nativePtr, dictionary);
		// Blocks until the native side reports success, an error or a cancel.
		loop();
	}

	@Override
	public synchronized void release() {
		if (nativePtr != 0) {
			nativeRelease(nativePtr);
			// Zeroed so a second release, or a later cancel, never reaches the freed native
			// renderer.
			nativePtr = 0;
		}
	}

	@Override
	protected synchronized void onCancel() {
		if (nativePtr != 0) {
			nativeCancel(nativePtr);
		}
	}

	private native long nativeCreate(String folder, String filename, int width, int height, int loopCount);
	private native void nativeStart(long nativePtr, String dictionary);
	private native void nativeCancel(long nativePtr);
	private native void nativeRelease(long nativePtr);
}
