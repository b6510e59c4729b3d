package norvania.photoeditor.blur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * CPU stack blur: each pixel becomes the triangle-weighted mean of the pixels within the radius
 * (weights radius+1 at the centre down to 1 at the edge), first along rows, then along columns.
 * Rows and columns are shared out over a pool of threads; {@link #shutdownExecutor()} stops it.
 */
public class StackBlurManager {
    private static final int THREADS = Math.max(1, Runtime.getRuntime().availableProcessors());
    private static ExecutorService executor;

    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    private static synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(THREADS);
        }
        return executor;
    }

    public static synchronized void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /** Returns a new blurred ARGB_8888 bitmap; the source is left as it was. */
    public Bitmap process(int radius) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            runPass(pixels, height, width, 1, width, radius);
            runPass(pixels, width, 1, width, height, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Blurs {@code lines} lines in parallel; line i starts at i*lineStep, its pixels are step apart. */
    private static void runPass(final int[] pixels, int lines, final int lineStep, final int step,
                                final int length, final int radius) {
        List<Future<?>> futures = new ArrayList<>();
        int chunk = (lines + THREADS - 1) / THREADS;
        for (int start = 0; start < lines; start += chunk) {
            final int from = start;
            final int to = Math.min(lines, start + chunk);
            futures.add(executor().submit(() -> {
                int[] line = new int[length];
                for (int i = from; i < to; i++) {
                    blurLine(pixels, i * lineStep, step, length, radius, line);
                }
            }));
        }
        try {
            for (Future<?> future : futures) {
                future.get();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One line with running sums: sum is the weighted window, sumOut the pixels from x-radius to
     * x (their weight drops by one on the next step), sumIn those from x+1 to x+radius+1 (weight
     * rises by one). Pixels past the ends repeat the edge pixel.
     */
    private static void blurLine(int[] pixels, int offset, int step, int n, int radius, int[] line) {
        for (int i = 0; i < n; i++) {
            line[i] = pixels[offset + i * step];
        }
        long div = (long) (radius + 1) * (radius + 1);
        for (int shift = 0; shift < 32; shift += 8) {
            long sum = 0, sumOut = 0, sumIn = 0;
            for (int i = -radius; i <= radius; i++) {
                int v = channel(line, i, n, shift);
                sum += (long) (radius + 1 - Math.abs(i)) * v;
                if (i <= 0) {
                    sumOut += v;
                } else {
                    sumIn += v;
                }
            }
            sumIn += channel(line, radius + 1, n, shift);
            for (int x = 0; x < n; x++) {
                int index = offset + x * step;
                int value = (int) (sum / div);
                pixels[index] = (pixels[index] & ~(0xff << shift)) | (value << shift);
                sum += sumIn - sumOut;
                int entering = channel(line, x + 1, n, shift);
                sumOut += entering - channel(line, x - radius, n, shift);
                sumIn += channel(line, x + radius + 2, n, shift) - entering;
            }
        }
    }

    private static int channel(int[] line, int i, int n, int shift) {
        return (line[i < 0 ? 0 : (i >= n ? n - 1 : i)] >>> shift) & 0xff;
    }
}
