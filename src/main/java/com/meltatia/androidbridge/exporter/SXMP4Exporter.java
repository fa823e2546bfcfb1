/*
 * Drives a native MP4 renderer through the SXExporter wait loop. start checks the path, creates
 * the renderer, starts it and blocks in loop until a cancel or a listener answer. nativePtr zero
 * means no renderer exists: onCancel skips the native call then, and release resets it so a second
 * release does nothing.
 */
package com.meltatia.androidbridge.exporter;

import com.meltatia.androidbridge.utils.FileUtils;

import java.io.File;

public class SXMP4Exporter extends SXExporter {
	private long nativePtr = 0;

	// Renderer settings
	private int width;
	private int height;
	private int framerate;
	private int bitrate;
	private boolean enableAudio;

	public SXMP4Exporter(Listener listener, int width, int height,int framerate, int bitrate, boolean enableAudio) {
		super(listener);

		this.width = width;
		this.height = height;
		this.framerate = framerate;
		this.bitrate = bitrate;
		this.enableAudio = enableAudio;
	}

	@Override
	public synchronized void start(String dictionary, String outputPath) {
		if (!outputPath.endsWith(".mp4")) {
			throw new RuntimeException("Output path must ends with .mp4");
		}
		this.outputPath = outputPath;
		this.cancelled = false;

		//output path is composed of an output directory and a output sub path, which specifies the name of the output file (w/o suffix)
		File outputFile = new File(outputPath);



		// The renderer takes a folder and a base name: for "/x/out.mp4" the parent is "/x", and
		// the name has its ".mp4" suffix stripped.
		nativePtr = nativeCreate(outputFile.getParent(), FileUtils.filenameWithoutExtension(outputFile.getName(), ".mp4"), width, height, framerate, bitrate, enableAudio);
		if (nativePtr == 0) {
			throw new RuntimeException("Failed to allocate renderer");
		}

		nativeStart(nativePtr, dictionary);
		// loop waits on this object, which gives up the monitor held by this synchronized start,
		// so cancel, onError and onSuccess can enter and wake it.
		loop();
	}

	@Override
	public synchronized void release() {
		if (nativePtr != 0) {
			nativeRelease(nativePtr);
			nativePtr = 0;
		}
	}

	@Override
	protected synchronized void onCancel() {
		if (nativePtr != 0) {
			nativeCancel(nativePtr);
		}
	}

	private native long nativeCreate(String folder, String filename, int width, int height, int framerate, int bitrate, boolean enableAudio);
	private native void nativeStart(long nativePtr, String dictionary);
	private native void nativeCancel(long nativePtr);
	private native void nativeRelease(long nativePtr);
}
