package selletro;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Main input form. Its widgets and chosen indexes are static so other classes can read them
 * without a reference. An Item can belong to only one Form, so only one SearchForm can be built.
 */
public class SearchForm
extends Form {

    // Ukazatel na displayable - používá se pro zjištění šířky displaye a pro příkazy
    Displayable mother = this;
    //Šířka displaye
    public int screenWidth;

    //Vstupní widgety
    StringItem helpItem = new StringItem("","");
    public static TextField odkVst = new TextField("Odkud","",50,TextField.ANY);
    public static TextField kamVst = new TextField("Kam","",50,TextField.ANY);
    public static TextField prVst = new TextField("Přes","",50,TextField.ANY);
    public static DateField dStamp = new DateField("",DateField.DATE_TIME);

    // Kalendář v časové zóně GMT+1 pro výchozí datum
    Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT+1"));

    // Přepínač pro hledání bez přestupů / s přestupy
    public static ChoiceGroup pcg = new ChoiceGroup("Přestup",Choice.EXCLUSIVE);

    // Konstruktor třídy
    public SearchForm(String title){
        super(title);
        // An exception from buildForm is only printed, which leaves the form partly built.
        try {
            buildForm();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    // Priznak kategorie a indexy  zvolenych kategorii
    public static String formTag = "c";
    /**
     * -1 is not a valid list index and is the starting value of all three indexes.
     */
    public static int fromList =-1;
    public static int toList = -1;
    public static int viaList = -1;

    // Přepínač příjezd / odjezd
    public static ChoiceGroup smer = new ChoiceGroup("",Choice.EXCLUSIVE);

    // Metoda, která sestaví formulář
    private void buildForm() throws Exception {
        // A profile list without MIDP-2, such as "MIDP-1.0", gets the fixed width of 80.
        // Displayable.getWidth exists only from MIDP 2.0.
        if (System.getProperty("microedition.profiles").indexOf("MIDP-2") < 0) {
            screenWidth = 80;
            // Odhad šířky displaye pro zařízení MIDP 1.x
        } else {
            screenWidth=mother.getWidth();
            // U novějších MIDP zařízení jednoduše zjistím šířku displaye
        }

        // Připojím wideget s nápovědou
        helpItem.setText("Pro zobrazení nápovědy zmáčkněte Menu.");
        append(helpItem);

        // Připojím vstupní wideget

        append(odkVst);
        append(kamVst);
        append(prVst);

        // Připojím výběr přestupů
        append(pcg);

        // Připojím widget pro datum

        append(dStamp);

        append(smer);

        // Nastavím obsluhu příkazů.
        CommandRelay relay = new CommandRelay(this);
        mother.setCommandListener(relay);
        odkVst.setItemCommandListener(relay);
        kamVst.setItemCommandListener(relay);
        prVst.setItemCommandListener(relay);
        dStamp.setItemCommandListener(relay);

        // Zároveň nastavím Command pro změnu kategorie na vstupních widgetech
        // Command.ITEM -> přiřadí command do menu konkrétního widgetu
        odkVst.addCommand(new Command("Změnit kategorii",Command.ITEM,1));
        kamVst.addCommand(new Command("Změnit kategorii",Command.ITEM,1));
        prVst.addCommand(new Command("Změnit kategorii",Command.ITEM,1));

        // Nastavím štítek u datumu
        dStamp.setLabel("Datum");

        // Nastavím aktuální datum
        dStamp.setDate(date.getTime());

        // Příkazy menu formuláře
        mother.addCommand(new Command("Nápověda",Command.SCREEN,4));
        mother.addCommand(new Command("Konec",Command.EXIT,5));
        
        mother.addCommand(new Command("O aplikaci",Command.SCREEN,6));
        // dStamp's item command below also has priority 0, so both start the search.
        mother.addCommand(new Command("Vyhledat",Command.OK,0));
        mother.addCommand(new Command("Změnit jízdní řád",Command.SCREEN,2));
        // Přídání výběru přestupu
        pcg.append("bez přestupů", /* image*/ null);
        pcg.append("s přestupy", /* image*/ null);
        // Indexes follow append order: 1 selects "s přestupy" here and "odjezd" below, so
        // reordering the appends changes the defaults.
        pcg.setSelectedIndex(1,true);
        smer.append("příjezd", null);
        smer.append("odjezd", null);
        smer.setSelectedIndex(1,true);
        dStamp.addCommand(new Command("Vyhledat",Command.ITEM,0));

    }

    // Obsluha příkazů podle priority
    public void handleCommand(Command c, Displayable s){
        // 0 is search, 2 timetable, 4 help, 5 exit and 6 about. Any other priority does nothing.
        switch (c.getPriority()){
            // Spuštění vyhledávání
            case 0: {
                // The waiting text and screen are set before the download thread starts, so a quick
                // answer or error is not covered by them; this callback returns at once.
                Idos.loadingForm.wysledek.setText("Probíhá stahování dat...");
                // Přemístím se na formulář s výsledkem, tj. formulář s textovým polem kde bude umístěno výsledné spojeni
                Display.getDisplay(Idos.app).setCurrent(Idos.loadingForm);
                new Thread(Idos.routeLoader).start();
                break;
            }

            case 2:{
                // Zobrazím formulář pro změnu jízdního řádu
                Display.getDisplay(Idos.app).setCurrent(Idos.transportForm);
                break;
            }

            // Help and about reuse loadingForm and replace both its title and its text.
            case 4: {
                // Nastavím title formuláře s načítáním
                Idos.loadingForm.setTitle("Nápověda");
                // Zobrazím nápovědu na formuláři s načítáním
                Idos.loadingForm.wysledek.setText("Názvy stanic zadávejte bez diakritiky.\n"+
                        "Pokud existuje více stanic stejného jména, doporučuji zadat za jméno okres do hranatých závorek, např. hranice [cb].\n"+
                        "Pro změnu kategorie stanice přejděte na příslušné vstupní políčko a v menu vyberte \"Změnit kategorii\".");
                // Přemístím se na formulář s načítáním
                Display.getDisplay(Idos.app).setCurrent(Idos.loadingForm);
                break;
            }

            case 5: {
                Idos.quit();
                break;
            }
            case 6: {
                Idos.loadingForm.setTitle("O aplikaci");
                Idos.loadingForm.wysledek.setText("Idos.\n"+
                        "Připomínky a chyby zasílejte na kontakt@mail.example.\n(c)2005 vyvojar");
                Display.getDisplay(Idos.app).setCurrent(Idos.loadingForm);
                break;
            }
        }
    }


}
