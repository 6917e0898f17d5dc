package selletro;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Lets the user pick origin, destination and via stations from three exclusive lists. Each name
 * array holds at most 10 entries, and index 10 or more throws ArrayIndexOutOfBoundsException.
 */
public class StationForm
extends Form
implements CommandListener{

    ChoiceGroup odkChoice = new ChoiceGroup("",Choice.EXCLUSIVE);
    public int indexOdk=0;
    public int indexKam=0;
    public int indexPrestup=0;
    public String[] odkNames = new String[10];
    public String[] kamNames = new String[10];
    public String[] prestupNames = new String[10];
    public int odkCount=0;
    public int kamCount= 0;
    public int prestupCount= 0;
    ChoiceGroup kamChoice = new ChoiceGroup("",Choice.EXCLUSIVE);
    ChoiceGroup prestupChoice = new ChoiceGroup("",Choice.EXCLUSIVE);
    
    public StationForm(){
        super("Vyberte stanici");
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
        
        // Widgety pro výběr stanic
        odkChoice.setLabel("Odkud");
        
        append(odkChoice);
        append(kamChoice);
        append(prestupChoice);
        addCommand(new Command("Vyhledat",Command.OK,0));
        
        kamChoice.setLabel("Kam");
        prestupChoice.setLabel("Přes");
    }
    
    public void commandAction(Command c, Displayable s){
        // Dispatch is by priority only: 0 is Vyhledat and 1 is Exit, so a new command needs a
        // priority of its own.
        switch (c.getPriority()){
            // Spuštění vyhledávání
            case 0: {
                // The waiting screen is shown first, then the loader thread starts, the same as in
                // SearchForm.
                Idos.loadingForm.wysledek.setText("Probíhá stahování dat...");
                // Přemístím se na zobrazení výsledků (vlastně jenom zobrazím informaci
                // o načítání ve formuláři, kde se data stahují)
                Display.getDisplay(Idos.app).setCurrent(Idos.loadingForm);
                new Thread(Idos.routeLoader).start();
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
