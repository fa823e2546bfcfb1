// Stand-in for the native engine's exporters (libsx-jni with its ffmpeg libraries), which are not
// rebuilt here; shared by ShadowSXMP4Exporter and ShadowSXGIFExporter. On a thread of its own it
// reports a few progress steps, writes a small file (a valid GIF of solid frames, or an MP4
// placeholder) and answers through the exporter's own callbacks; a cancel stops it without a
// success.
package com.meltatia.androidbridge.shadows;

import com.meltatia.androidbridge.exporter.SXExporter;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

class ExportJob extends Thread {

    private static final int[] FRAME_COLOURS = {0x3F51B5, 0xFFC107};
    private static final int STEPS = 4;

    private final SXExporter exporter;
    private final File output;
    private final int width;
    private final int height;
    volatile boolean cancelled;

    ExportJob(SXExporter exporter, File output, int width, int height) {
        this.exporter = exporter;
        this.output = output;
        this.width = width;
        this.height = height;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            for (int step = 1; step <= STEPS; step++) {
                Thread.sleep(50);
                if (cancelled) {
                    return;
                }
                ReflectionHelpers.callInstanceMethod(exporter, "onProgress",
                        ClassParameter.from(double.class, (double) step / STEPS));
            }
            if (output.getName().endsWith(".gif")) {
                writeGif();
            } else {
                // Only an 'ftyp' box: it names the file type, it is not a playable video.
                Files.write(output.toPath(), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            }
            answer("onSuccess", output.getPath());
        } catch (IOException e) {
            answer("onError", e.toString());
        } catch (InterruptedException e) {
            // Ends without an answer.
        }
    }

    private void writeGif() throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (OutputStream file = new FileOutputStream(output);
             ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int colour : FRAME_COLOURS) {
                BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Arrays.fill(((DataBufferInt) frame.getRaster().getDataBuffer()).getData(), colour);
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }

    /** Under the exporter's monitor, which its cancel also holds, so no answer follows a cancel. */
    private void answer(String callback, String value) {
        synchronized (exporter) {
            if (!cancelled) {
                ReflectionHelpers.callInstanceMethod(exporter, callback, ClassParameter.from(String.class, value));
            }
        }
    }
}
