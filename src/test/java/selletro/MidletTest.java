package selletro;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet once per test JVM in MicroEmulator's headless runner and drives it as the host does. */
public abstract class MidletTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("microedition.profiles", "MIDP-2.0");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "selletro.Idos"});
        waitFor(() -> Idos.app != null && current() == Idos.searchForm);
    }

    static Displayable current() {
        return Display.getDisplay(Idos.app).getCurrent();
    }

    /** Delivers a command to the current screen, as a soft key press does. */
    static void press(String label, int type, int priority) {
        press(new Command(label, type, priority));
    }

    static void press(Command command) {
        MIDletBridge.getMIDletAccess(Idos.app).getDisplayAccess().commandAction(command, current());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
