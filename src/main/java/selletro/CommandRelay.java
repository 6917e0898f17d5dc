package selletro;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Forwards every command of a SearchForm to its handleCommand, which keeps the form's dispatch in
 * one method.
 */
class CommandRelay implements CommandListener {
    // Proměnná, ve které se bude uchovávat objekt, na jehož události obsluhuju
    private SearchForm owner;
    // Konstruktor třídy
    CommandRelay(SearchForm owner)  {
        this.owner = owner;
    }
    public void commandAction(Command c, Displayable s)  {
        // Předám obsluhu akce formuláři
        owner.handleCommand(c,s);
    }
}
