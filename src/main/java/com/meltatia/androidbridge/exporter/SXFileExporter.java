package com.meltatia.androidbridge.exporter;

import android.os.Build;
import android.os.Handler;

import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.python.SXPythonException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class SXFileExporter extends Thread implements SXExporter.Listener {

	/**
	 * Export quality constants
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Quality {}
	public static final int QUALITY_720P = 720;
	public static final int QUALITY_1080P = 1080;

	/**
	 * Export format constants
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Format {}
	public static final String FORMAT_MP4 = "mp4";
	public static final String FORMAT_GIF = "gif";

	public interface Listener {
		void progress(int progress);
		void error(String errorStr);
		void finished(String filePath, String format, String items);

		public static class EmptyListener implements Listener {
			@Override
			public void progress(int progress) {
			}

			@Override
			public void error(String errorStr) {
			}

			@Override
			public void finished(String filePath, String format, String items) {
			}
		}
	}

	private static final Handler handler = new Handler();

	private String outputPath;

	private String format;
	private int bitrate;

	private int width;
	private int height;

	private String inputJson;

	private volatile boolean cancelled;

	private volatile SXExporter exporter;

	private SXDirectorInput model;
	private Listener listener;

	/**
	 * Throws if the library is not initialized, if the listener is null, if the format is not gif
	 * or mp4, if the quality is not above zero, or if an MP4 size is one that Android before 4.3
	 * can't encode.
	 */
	public SXFileExporter(SXDirectorInput model, String format, @Quality int quality, String outputPath, Listener listener) {
		SXAndroidBridge.checkInitialization();

		if (listener == null) {
			throw new IllegalArgumentException("Listener could not be null");
		}

		if((!format.equals(FORMAT_GIF)) && (!format.equals(FORMAT_MP4))) {
			throw new RuntimeException("Unsupported export format " + format);
		}

		if(quality <= 0) {
			throw new RuntimeException("No export quality found in model");
		}

		this.outputPath = outputPath;
		this.format = format;

		double[] ratio = model.parameters.getRatio();

		// Calculate export size from quality and ratio
		height = quality;

		// Width is rounded to an even number, e.g. 720 at ratio 16:9 gives 1280, and 720 at 4:3
		// gives 960.
		width = (int) Math.round(height * ratio[0] / ratio[1] / 2.0) * 2;

		if (format.equals(FORMAT_MP4) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			int[] rendererSize = new int[] {width, height};
			int[][] availableSizes = new int[][] {
					new int [] {512, 512},
					new int [] {1280, 720},
					new int [] {1920, 1080}
            };
			boolean supported = false;
			for (int[] availableSize : availableSizes) {
				if (Arrays.equals(availableSize, rendererSize)) {
					supported = true;
					break;
				}
			}
			if (!supported) {
				throw new RuntimeException("Unsupported export size " + width + "x" + height);
			}
		}

		// Writes the computed size back into the caller's model.
		model.parameters.width = width;
		model.parameters.height = height;
		// The bitrate scales with the height, 4 Mbit/s per 512 lines, e.g. 720 gives 5625000 and
		// 1080 gives 8437500.
		bitrate = (int) Math.round(height / 512.0 * 4000000.0);

		this.model = model;
		this.listener = listener;
		this.cancelled = false;
	}

	/**
	 * Blocks this thread while the export runs, because start() waits in loop(), and then releases
	 * the native resources. A cancel made before the exporter is set skips the export; an exporter
	 * that fails to start reports the error to the listener.
	 */
	@Override
	public void run() {
		try {
			switch(format) {
				case FORMAT_GIF:
					SXGIFExporter gifExporter = new SXGIFExporter(this, width, height, 0);

					exporter = gifExporter;
					inputJson = model.toJson();
					if (!cancelled) {
						gifExporter.start(inputJson, outputPath);
					}

					break;

				case FORMAT_MP4:
					SXMP4Exporter mp4Exporter = new SXMP4Exporter(this, width, height, 30, bitrate, model.project.hasAudio());

					exporter = mp4Exporter;
					inputJson = model.toJson();
					if (!cancelled) {
						mp4Exporter.start(inputJson, outputPath);
					}
					break;
			}
		} catch (RuntimeException e) {
			onError(String.valueOf(e.getMessage()));
		}

		// Release resources
		if (exporter != null) {
			exporter.release();
			exporter = null;
		}
	}

	/**
	 * Send stop flag
	 */
	public void cancel() {
		// Set before the posted callbacks can run, so no listener call is delivered after a
		// cancel.
		cancelled = true;

		// Synchronizes on this thread object, not on the exporter; the exporter's own cancel takes
		// its own monitor.
		synchronized (this) {
			SXExporter current = exporter;
			if (current != null) {
				current.cancel();
			}
		}
	}

	@Override
	public void onProgress(final double progress) {
		// The exporter reports from its own thread; the listener is always called on the handler
		// thread and never after a cancel.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					// The progress fraction becomes a percentage, e.g. 0.456 becomes 45.
					listener.progress((int) (progress * 100));
				}
			}
		});
	}

	@Override
	public void onError(final String errorStr) {
		new RuntimeException(errorStr);

		if (errorStr.contains(".py")) {
			new SXPythonException(inputJson, errorStr.split("\n"));
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					listener.error(errorStr);
				}
			}
		});
	}

	@Override
	public void onSuccess(final String message, final String items) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					listener.finished(message, format, items);
				}
			}
		});
	}
}
