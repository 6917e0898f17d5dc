/*
 * Drives the MIDlet's soft-key commands in the emulator that MidletTest starts, then checks three
 * things: the search form's defaults, the help and about texts on the result form, and the
 * timetable choice. Each press is followed by waitFor, which polls until the expected screen is
 * current before the test checks it. All tests share one running MIDlet, so a choice one test
 * makes, such as the timetable code, is still set for the tests that follow.
 */
package selletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import org.junit.Test;

public class IdosTest extends MidletTest {
    @Test
    public void startShowsSearchFormWithDefaults() {
        assertSame(Idos.searchForm, current());
        assertEquals("s přestupy", SearchForm.pcg.getString(SearchForm.pcg.getSelectedIndex()));
        assertEquals("odjezd", SearchForm.smer.getString(SearchForm.smer.getSelectedIndex()));
    }

    @Test
    public void helpAndAboutShowOnResultFormAndBackReturns() throws Exception {
        press("Nápověda", Command.SCREEN, 4);
        waitFor(() -> current() == Idos.loadingForm);
        assertEquals("Nápověda", Idos.loadingForm.getTitle());
        assertTrue(Idos.loadingForm.wysledek.getText().startsWith("Názvy stanic zadávejte bez diakritiky."));
        press("Zpět", Command.BACK, 0);
        waitFor(() -> current() == Idos.searchForm);

        press("O aplikaci", Command.SCREEN, 6);
        waitFor(() -> current() == Idos.loadingForm);
        assertEquals("O aplikaci", Idos.loadingForm.getTitle());
        assertTrue(Idos.loadingForm.wysledek.getText().startsWith("Idos.\nPřipomínky"));
        press("Zpět", Command.BACK, 0);
        waitFor(() -> current() == Idos.searchForm);
    }

    @Test
    public void timetableOkSetsCodeAndBackKeepsIt() throws Exception {
        press("Změnit jízdní řád", Command.SCREEN, 2);
        waitFor(() -> current() == Idos.transportForm);
        // Index 7 with OK stores that entry's code on SearchForm, and the assertion expects that
        // code to be "As".
        Idos.transportForm.transportChoice.setSelectedIndex(7, true);
        press("OK", Command.OK, 0);
        waitFor(() -> current() == Idos.searchForm);
        assertEquals("As", SearchForm.formTag);

        press("Změnit jízdní řád", Command.SCREEN, 2);
        waitFor(() -> current() == Idos.transportForm);
        // Selecting a different entry and then leaving with Back must discard the selection, so
        // the code stored by OK stays "As".
        Idos.transportForm.transportChoice.setSelectedIndex(0, true);
        press("Zpět", Command.BACK, 1);
        waitFor(() -> current() == Idos.searchForm);
        assertEquals("As", SearchForm.formTag);
    }
}
