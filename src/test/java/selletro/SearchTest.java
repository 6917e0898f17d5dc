/*
 * Runs searches end to end against the stub server, which runs in a separate JVM on a free local
 * port that the proxy properties point to. Each test fills the search form, presses Vyhledat and
 * reads either the result text or the station choice. result() goes back to the search form after
 * reading, so every test starts from the same screen. One test swaps in an unused proxy port to
 * force a connection failure and restores the port afterwards.
 */
package selletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The searches, through the app in MicroEmulator and the timetable server's replacement in stubs/. */
public class SearchTest extends MidletTest {
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        String port = String.valueOf(freePort());
        // Runs the stub in the java launcher's single-file source mode with this JVM's java
        // binary; the path is relative, so tests must run from the project folder, and inheritIO
        // sends the stub's output to the test console.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/IdosServer.java", port).inheritIO().start();
        // Requests from the app go through this proxy, so the stub answers whatever host the app
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        // Connects repeatedly until the stub listens; waitFor gives up after 200 tries 50 ms
        // apart.
        waitFor(() -> {
            try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
                return true;
            } catch (Exception notYet) {
                return false;
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static int freePort() throws Exception {
        // Port 0 makes the system pick an unused port; the socket closes on return, so the port is
        // free but not reserved.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Fills the search form for a departure at 6:00 today. */
    static void fill(String from, String to) {
        SearchForm.odkVst.setString(from);
        SearchForm.kamVst.setString(to);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 6);
        at.set(Calendar.MINUTE, 0);
        // Only hour and minute are set, so the date stays today.
        SearchForm.dStamp.setDate(at.getTime());
    }

    /** Waits for the answer on the result form, then goes back to the search form. */
    static String result() throws Exception {
        // While the query runs, the result form shows text beginning "Probíhá"; waiting until that
        // changes yields the final answer.
        waitFor(() -> current() == Idos.loadingForm && !Idos.loadingForm.wysledek.getText().startsWith("Probíhá"));
        String text = Idos.loadingForm.wysledek.getText();
        press("Zpět", Command.BACK, 0);
        waitFor(() -> current() == Idos.searchForm);
        return text;
    }

    @Test
    public void uniqueNamesShowConnections() throws Exception {
        fill("kolin", "Pardubice");
        press("Vyhledat", Command.OK, 0);
        // Splitting on each run of '=' that ends a line gives one piece per connection, and three
        // pieces are expected here.
        String[] connections = result().split("=+\n");
        assertEquals(3, connections.length);
        assertTrue(connections[0].endsWith("R 871\nodj. 6:52 Kolín\npříj. 7:18 Pardubice hl.n.\n"));
        assertTrue(connections[1].endsWith("Bus 281\nodj. 7:00 Kolín\npříj. 7:50 Pardubice hl.n.\n"));
    }

    @Test
    public void ambiguousNameOffersStations() throws Exception {
        fill("hranice", "cheb");
        press("Vyhledat", Command.OK, 0);
        waitFor(() -> current() == Idos.stationForm);
        assertEquals("Vyberte stanici", Idos.stationForm.getTitle());
        assertEquals("Hranice (Cheb)", Idos.stationForm.odkChoice.getString(0));
        assertEquals("Hranice na Moravě", Idos.stationForm.odkChoice.getString(1));
        // Picking the first offered station and searching again sends that exact name, so the
        // answer is the Hranice (Cheb) trip.
        Idos.stationForm.odkChoice.setSelectedIndex(0, true);
        press("Vyhledat", Command.OK, 0);
        String text = result();
        assertTrue(text, text.contains("odj. 14:00 Hranice (Cheb)\npříj. 14:50 Cheb"));
    }

    @Test
    public void namesStartingWithTAreOffered() throws Exception {
        fill("tyn", "pardubice");
        press("Vyhledat", Command.OK, 0);
        waitFor(() -> current() == Idos.stationForm);
        assertEquals(2, Idos.stationForm.odkChoice.size());
        assertEquals("Týnec nad Labem", Idos.stationForm.odkChoice.getString(0));
        // No station is selected here, so the search uses the entry preselected in the choice.
        press("Vyhledat", Command.OK, 0);
        assertTrue(result().contains("odj. 7:03 Týnec nad Labem"));
    }

    @Test
    public void czechLettersAndSpacesReachTheServer() throws Exception {
        fill("Česká Třebová", "brno");
        press("Vyhledat", Command.OK, 0);
        String text = result();
        assertTrue(text, text.contains("Os 4905\nodj. 8:05 Česká Třebová"));
    }

    @Test
    public void emptyFromGivesError400() throws Exception {
        fill("", "cheb");
        press("Vyhledat", Command.OK, 0);
        // The stub answers an empty origin with HTTP 400, and the app shows that status in its
        // failure text.
        assertTrue(result().startsWith("Neúspěch: chyba 400"));
    }

    @Test
    public void unreachableServerShowsAlert() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on a port that was just freed, so the request fails and the app shows an
        // Alert titled Chyba; the finally block restores the stub's port for later tests.
        System.setProperty("http.proxyPort", String.valueOf(freePort()));
        try {
            fill("kolin", "pardubice");
            press("Vyhledat", Command.OK, 0);
            waitFor(() -> current() instanceof Alert);
            assertEquals("Chyba", current().getTitle());
            press(Alert.DISMISS_COMMAND);
            waitFor(() -> current() == Idos.searchForm);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void datumItemCommandSearches() throws Exception {
        fill("praha hl.n.", "hranice [pr]");
        // The item form of the command is built by reflection, with dStamp as the item, to check
        // that the command from the date item also starts a search.
        Method wrap = Command.class.getDeclaredMethod("getItemCommand", Item.class);
        wrap.setAccessible(true);
        press((Command) wrap.invoke(new Command("Vyhledat", Command.ITEM, 0), SearchForm.dStamp));
        assertTrue(result().contains("Ex 141\nodj. 7:05 Praha hl.n.\npříj. 10:05 Hranice na Moravě"));
    }

    @Test
    public void capitalYIsShown() throws Exception {
        fill("brno", "ybbs");
        press("Vyhledat", Command.OK, 0);
        assertTrue(result().contains("příj. 12:45 Ybbs an der Donau"));
    }
}
