package selletro;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Forwards every command of a SearchForm and of its items to its handleCommand, which keeps the
 * form's dispatch in one method.
 */
class CommandRelay implements CommandListener, ItemCommandListener {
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
    public void commandAction(Command c, Item item)  {
        owner.handleCommand(c,owner);
    }
}
