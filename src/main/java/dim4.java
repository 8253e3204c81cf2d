/*
 * Sets the cube canvas as the current display and starts its render thread, exposing a static quit
 * that the canvas calls to end the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class dim4 extends MIDlet {

    final SpinningCubeCanvas canvas = new SpinningCubeCanvas();
    static dim4 instance;

    public dim4() {
        // Kept so that the static quit can reach this MIDlet.
        instance = this;
    }

    public final void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        instance.notifyDestroyed();
        instance = null;
    }
}
