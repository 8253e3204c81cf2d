/*
 * Starts a fresh dim4 run in the headless host, sends a 0 key press through the display, and after
 * one second expects the MIDlet's instance cleared.
 */
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

// key 0 ends the MIDlet at any time
public class QuitKeyTest {

    @Test
    public void keyZeroQuits() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "dim4"});
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Canvas.KEY_NUM0);
        Thread.sleep(1000);
        assertNull(dim4.instance);
    }
}
