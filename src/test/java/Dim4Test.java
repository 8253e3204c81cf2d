/*
 * Runs the dim4 MIDlet once in the headless MicroEmulator host and checks it from outside. The
 * class setup starts it and keeps its canvas. paint renders that canvas into an off-screen image
 * on the host's event thread and returns the pixels; colors and awaitScene poll those frames. The
 * tests share the one running MIDlet, so test3 only passes once the scenes test2 waited through
 * have played.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// start, scenes and end, in order, on one run of the MIDlet
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Dim4Test {

    static SpinningCubeCanvas canvas;

    @BeforeClass
    public static void startHost() {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "dim4"});
        canvas = dim4.instance.canvas;
    }

    // paints the canvas on the host's event thread, as the host does
    static int[] paint() throws InterruptedException {
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        final int[] pixels = new int[image.getWidth() * image.getHeight()];
        // The lock is taken before the runnable is queued, so its notify blocks until wait below
        // releases the lock and cannot fire before anyone waits.
        synchronized (pixels) {
            Display.getDisplay(dim4.instance).callSerially(new Runnable() {
                public void run() {
                    canvas.paint(image.getGraphics());
                    image.getRGB(pixels, 0, image.getWidth(), 0, 0,
                        image.getWidth(), image.getHeight());
                    synchronized (pixels) {
                        pixels.notify();
                    }
                }
            });
            // Gives up after 5 s, and the array then comes back still all zero, which reads as
            // black.
            pixels.wait(5000);
        }
        return pixels;
    }

    static Set<Integer> colors() throws InterruptedException {
        Set<Integer> colors = new HashSet<Integer>();
        for (int pixel : paint()) {
            // Drops the alpha byte so pixels compare with the 0xRRGGBB values the tests pass in.
            colors.add(pixel & 0xFFFFFF);
        }
        return colors;
    }

    // waits up to 10 s for a scene showing all these colours
    static void awaitScene(Integer... sceneColors) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each pass paints a fresh frame; assertTrue fails the test once 10 s pass without a frame
        // holding every listed colour.
        while (!colors().containsAll(java.util.Arrays.asList(sceneColors))) {
            assertTrue("scene not shown", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    @Test
    public void test1StartShowsTheViewportFullScreen() throws Exception {
        int[] pixels = paint();
        assertSame(canvas, Display.getDisplay(dim4.instance).getCurrent());
        int width = canvas.getWidth();
        // Bounds start inverted so the first non-black pixel sets them all; an all-black 176x220
        // frame would leave "176 38720 -1 -1".
        int minX = width, minY = pixels.length, maxX = -1, maxY = -1;
        for (int i = 0; i < pixels.length; ++i) {
            if ((pixels[i] & 0xFFFFFF) != 0) {
                // Index i is column i % width and row i / width, so i = 10560 is column 0, row 60.
                minX = Math.min(minX, i % width);
                maxX = Math.max(maxX, i % width);
                minY = Math.min(minY, i / width);
                maxY = Math.max(maxY, i / width);
            }
        }
        assertEquals(176, width);
        assertEquals(220, canvas.getHeight());
        assertEquals("0 60 175 158", minX + " " + minY + " " + maxX + " " + maxY);
        assertEquals(0xFFFFFF, pixels[60 * width] & 0xFFFFFF);
    }

    @Test
    public void test2ScenesFollowTheMusicLoops() throws Exception {
        awaitScene(0x507EA1, 0x406480);
        awaitScene(0xE6E673, 0xB32400, 0xFF3300);
        awaitScene(0x72A372, 0x598059);
    }

    @Test
    public void test3TheThirdLoopEndsTheMidlet() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (dim4.instance != null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNull(dim4.instance);
    }
}
