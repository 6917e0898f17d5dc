package selletro;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Konec ends the MIDlet, so it has a test JVM of its own. */
public class KonecTest extends MidletTest {
    @Test
    public void konecDestroysMidlet() {
        Idos app = Idos.app;
        press("Konec", Command.EXIT, 5);
        assertNull(Idos.app);
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
    }
}
