/*
 * A result screen that shows one text item, with Back returning to Idos.searchForm and Exit
 * calling Idos.quit; the form listens to its own commands, and both are told apart only by their
 * priority.
 */
package selletro;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class ConnectionsForm
extends Form
implements CommandListener{
    /**
     * Starts with empty label and text, so the screen stays blank until something calls setText on
     * this public item.
     */
    public StringItem wysledek = new StringItem("","");
    
    public ConnectionsForm(){
        super("Nalezená spojení");
        try {
            buildForm();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    
    // Metoda, která sestaví formulář
    private void buildForm() throws Exception {
        
        // Nastavím obsluhu událostí
        setCommandListener(this);
        addCommand(new Command("Exit",Command.EXIT,1));
        
        // Příkaz pro návrat a text s výsledkem
        addCommand(new Command("Zpět",Command.BACK,0));
        append(wysledek);
    }
    
    public void commandAction(Command c, Displayable s){
        // Priorities 0 and 1 must stay unique among this form's commands; a command with any other
        // priority does nothing here.
        switch (c.getPriority()){
            // Návrat zpět na vyhledávání
            case 0: {
                Display.getDisplay(Idos.app).setCurrent(Idos.searchForm);
                break;
            }
            // Ukončení aplikace
            case 1: {
                Idos.quit();
                break;
            }
        }
    }
    
}
