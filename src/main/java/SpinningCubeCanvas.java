import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Full-screen canvas that draws one M3G scene per pass of the looping MIDI, inside a centred 16:9
 * viewport.
 */
public final class SpinningCubeCanvas extends Canvas
	implements Runnable {
	
    private int viewWidth; // pixels
    private int viewHeight; // pixels
    private int offsetX; // pixels
    private int offsetY; // pixels
    private long frameStart; // ms
    private int frameTime; // ms
    private long mediaTime; // microseconds
    private long lastMediaTime = 0; // microseconds
    private int phase = 0;

    private Player player;
    private Appearance appearance = new Appearance();
    private InputStream midiStream;

    private Graphics3D graphics3D;
    private Transform transform = new Transform();

    private int cubeIndex;
    private int color;
    private float angle = 0.0f; // degrees

    // vertices of the cube's corners
    private static final byte[] vertices = 
    { // x,y,z
        -1, -1,  1,  // V0
         1, -1,  1,  // V1
        -1,  1,  1,  // V2
         1,  1,  1,  // V3
        -1, -1, -1,  // V4
         1, -1, -1,  // V5
        -1,  1, -1,  // V6
         1,  1, -1   // V7
    };

    // define the vertex indices for each strips
    private static int[] stripIndices = 
    {
        0, 1, 2, 3, 7, 1, 5, 4, 7, 6, 2, 4, 0, 1
    };

    // the vertex buffer object
    private VertexBuffer vertexBuffer;

    // the triangle strip array object
    private TriangleStripArray stripArray;

    // the thread driving the render loop
    private volatile Thread thread;


    public SpinningCubeCanvas() {
        setFullScreenMode(true);
        try {
			// 横幅が変わるかもしれない
            viewWidth = getWidth();
            viewHeight = getHeight();
            // These hold the full screen size for now and become centring margins below.
            offsetX = viewWidth;
            offsetY = viewHeight;

			// fit a 16:9 viewport into the screen
            if (viewHeight * 16 / 9 > viewWidth) {
                // height is the dynamic value
                viewHeight = viewWidth * 9 / 16;
            } else {
                // width is the dynamic value
                viewWidth = viewHeight * 16 / 9;
            }

            // On a 240x320 screen the height shrinks to 240*9/16 = 135, so offsetY = (320-135)/2 =
            // 92 and offsetX = 0.
            if (offsetX > viewWidth) {
                offsetX = (offsetX - viewWidth) / 2;
            } else {
                offsetX = 0;
            }

            if (offsetY > viewHeight) {
                offsetY = (offsetY - viewHeight) / 2;
            } else {
                offsetY = 0;
            }

            graphics3D = Graphics3D.getInstance();

            vertexBuffer = new VertexBuffer();
            // Eight corners, three components each, one byte per component.
            VertexArray posVertexArray = 
                new VertexArray(vertices.length / 3, 3, 1);
            posVertexArray.set(0, vertices.length / 3, vertices);
            // A scale of 1 with no bias keeps the byte coordinates as they are.
            vertexBuffer.setPositions(posVertexArray, 1.0F, null);

            // One strip of 14 indices covers all six faces of the cube.
            stripArray = new TriangleStripArray(
                stripIndices, new int[] {stripIndices.length});

            Camera cam = new Camera();
            // The aspect ratio comes from the 16:9 viewport, not the full screen.
            cam.setPerspective(35.0F, (float)viewWidth / viewHeight, 1.0F, 1000.0F);
            Transform camXform = new Transform();
            camXform.postTranslate(0.0F, 0.0F, 8.0F);
            graphics3D.setCamera(cam, camXform);

            // Initialize audio player 
            midiStream = getClass().getResourceAsStream("/g.mid");
            player = Manager.createPlayer(midiStream, "audio/midi");
            player.realize();
            player.prefetch();
            // A loop count of -1 repeats forever, and each wrap moves paint to the next phase.
            player.setLoopCount(-1);
            player.start();

		} catch (Exception e) {
		}
	}


    /**
     * Cube renderer.
     * Parameters: color - color of the cube, encoded into an int;
     * rx, ry, rz - rotation angles on the 3 axes, in degrees;
     * sx, sy, sz - scaling factors on the 3 axes
     */
    private void drawCube(int color, float rx, float ry, float rz, float sx,
        float sy, float sz)
    {
        // Apply rotation angles
        transform.postRotate(rx, 1, 0, 0); // X-axis
        // Rotations and scale multiply onto whatever the caller left in transform, so callers set
        // it first.
        transform.postRotate(ry, 0, 1, 0); // Y-axis
        transform.postRotate(rz, 0, 0, 1); // Z-axis

        // Apply scaling factors
        transform.postScale(sx, sy, sz);

        // The vertex buffer has no per-vertex colours, so the default colour tints the whole cube.
        vertexBuffer.setDefaultColor(color);

        // Render the cube based on the above rotation and scaling factors
        graphics3D.render(vertexBuffer, stripArray, appearance, transform);
    }

    /**
     * Start the thread when the MIDlet is launched
     */
    final void start() {
        thread = new Thread(this);
        thread.start();
    }


    /**
     * Stop the thread when the MIDlet is quit
     */
    private void stopThread() {
        // run sees its thread no longer matches and leaves the loop.
        thread = null;
    }

    /**
     * The thread runs the game loop
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();

        try {
            while (currentThread == thread) {
                frameStart = System.currentTimeMillis();

                repaint(0, 0, getWidth(), getHeight());
                // This waits until paint has finished, so frameTime includes the rendering.
                serviceRepaints();

                synchronized (this) {
                    wait(10);
                }

                // time for each frame
                frameTime = (int)(System.currentTimeMillis() - frameStart);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Ring renderer.
     * Parameters: frontColor, backColor - 2 alternate colors;
     * tx, ty, tz - position on the screen; rx, ry - rotation on the x & y axes
     */
    private void drawRing(Graphics g, int frontColor, int backColor,
        float tx, float ty, float tz, float rx, float ry)
    {
        // Sixteen cubes are spaced 22.5 degrees apart, 4.5 units out from the ring's centre.
        for (cubeIndex = 0; cubeIndex < 16; ++cubeIndex) {
            transform.setIdentity();

            transform.postTranslate(tx, ty, tz);
            transform.postRotate(rx, 1, 0, 0); // X-axis
            transform.postRotate(ry, 0, 1, 0); // Y-axis
			// まわってる
            transform.postRotate(angle * 2 + 360 * cubeIndex / 16f,
                0, 0, 1);
            transform.postTranslate(-4.5F, 0, 0);

            // Odd indices use frontColor and even ones backColor, so the colours alternate around
            // the ring.
            color = ((cubeIndex & 1) == 1) ? frontColor : backColor;

            drawCube(color, 0, 0, 0, 1F, 0.15F, 1F);
        }
    }


    protected final void paint(Graphics g) {
        // Clearing with a null background resets colour and depth before the 2D fills paint the
        // borders and the white viewport.
        graphics3D.bindTarget(g);
        graphics3D.setViewport(offsetX, offsetY, viewWidth, viewHeight);
        graphics3D.clear(null);
        graphics3D.releaseTarget();

        // 背景を黒く塗りつぶす
        g.setColor(0x00000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        // 実ビューポートを白で塗りつぶす
        g.setColor(0x00FFFFFF);
        g.fillRect(offsetX, offsetY, viewWidth, viewHeight);

        graphics3D.bindTarget(g);
        graphics3D.setViewport(offsetX, offsetY, viewWidth, viewHeight);

		// ループ終了？
        try {
            // If this throws, the previous media time is kept and the phase stays the same.
            mediaTime = player.getMediaTime();
        } catch (Exception e) {
        }

        // Media time only goes backwards when the MIDI loop restarts.
        if (mediaTime < lastMediaTime) {
            ++phase;
        }

        lastMediaTime = mediaTime;

        // Phases 0 and 2 draw rings, phase 1 draws a cube with spokes, phase 3 exits, and any
        // later phase draws nothing.
        switch (phase) {
            case 0:
                drawRing(g, 0x00507EA1, 0x00406480, 0.15F, -3.5F, 0, 15, 55);
                break;

            case 1:
                transform.setIdentity();
                transform.postTranslate(0.75F, -0.75F, 0.0F);
                drawCube(0x00E6E673, 1 * angle, 2 * angle,
                    3 * angle, 0.75F, 0.75F, 0.75F);

                for (cubeIndex = 0; cubeIndex < 12; ++cubeIndex) {
                    transform.setIdentity();

                    transform.postTranslate(0.75F, -0.75F, 0.0F);
                    // Both tilts swing within plus or minus 25 degrees.
                    transform.postRotate(25 * (float)Math.sin(angle * 0.1F),
                        1, 0, 0); // X-axis
                    transform.postRotate(25 * (float)Math.sin(angle * 0.1F),
                        0, 1, 0); // Y-axis
                    // Twelve spokes 30 degrees apart turn the opposite way to the rings.
                    transform.postRotate(-angle * 2 + 360 * cubeIndex
                        / 12f, 0, 0, 1);
                    transform.postTranslate(-2.25F, 0.0F, 0.0F);

                    color = ((cubeIndex & 1) == 1) ? 0x00B32400
                        : 0x00FF3300;

                    drawCube(color, 4 * angle, 0, 0, 0.75F,
                        0.15F, 0.15F);
                }

                break;

            case 2:
                drawRing(g, 0x0072A372, 0x00598059, 0, 0, -4, -55, 0);
                break;

            case 3:
                player.close();
                stopThread();
                dim4.quit();

                break;
            default:
        }

        graphics3D.releaseTarget();

        // This uses the previous frame's time, so a 125 ms frame adds 1 degree.
        angle += frameTime * 0.008F; // rotate 8 degree in second
    }


    public final void keyPressed(int keyCode) {
        if (keyCode == Canvas.KEY_NUM0) {
            player.close();
            // when the key is pressed, we shut down the app
            stopThread();
            dim4.quit();
        }
    }
}
