/*
 * Lets the user pick which timetable a search uses. buildForm fills an exclusive choice group with
 * 59 entries and their icons, then preselects position 5. On OK, commandAction maps the selected
 * position to a short code in SearchForm.formTag, which RouteLoader sends as the rad parameter,
 * and then shows searchForm again. Back returns to searchForm without changing the code. List
 * entries and switch cases are tied only by position, so they must move together.
 */
package selletro;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class TransportForm extends Form implements CommandListener
{
    /**
     * EXCLUSIVE allows a single selected entry, so getSelectedIndex in commandAction yields one
     * position.
     */
    ChoiceGroup transportChoice = new ChoiceGroup("",ChoiceGroup.EXCLUSIVE);
    /**
     * An icon stays null if its image fails to load. A ChoiceGroup entry with a null image shows
     * only its text.
     */
    Image trainIcon, planeIcon, busIcon, mhdIcon, trainBusIcon;
    
    /**
     * Any exception from buildForm is printed and swallowed, so the form may end up built only
     * part way.
     */
    public TransportForm() {
        super("Vyberte jízdní řád");
        try {
            buildForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Image errors are caught inside the method. Only failures while adding commands or entries
     * reach the constructor.
     */
    private void buildForm() throws Exception {
        // The five images load in order inside one try. A failure leaves that icon and every later
        // one null while earlier ones are kept, and the list is built either way.
        try {
        trainIcon = Image.createImage("/selletro/train.png");
        busIcon = Image.createImage("/selletro/bus.png");
        planeIcon = Image.createImage("/selletro/plane.png");
        mhdIcon = Image.createImage("/selletro/mhd.png");
        trainBusIcon = Image.createImage("/selletro/trainbus.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The form handles its own commands.
        setCommandListener(this);
        
        // Priority serves as each command's identity, because commandAction switches on it. Back
        // must stay 1 and OK must stay 0, or the buttons swap or stop working.
        addCommand(new Command("Zpět", Command.BACK, 1));
        addCommand(new Command("OK", Command.OK, 0));
        append(transportChoice);
        // Positions 0 to 6 are the transport-wide timetables. Each position is also its case
        // number in commandAction.
        transportChoice.append("Vlaky CZ+EU", trainIcon);
        transportChoice.append("Autobusy CZ", busIcon);
        transportChoice.append("Autobusy SK", busIcon);
        transportChoice.append("Letiště", planeIcon);
        transportChoice.append("Bus CZ+SK", busIcon);
        
        transportChoice.append("Vlak + Bus", trainBusIcon);
        transportChoice.append("Vlak + Bus + MHD", trainBusIcon);

        // From position 7 on there is one entry per city, all with mhdIcon, in the order the
        // switch expects: Aš is case 7 and Žďár nad Sázavou is case 58.
        transportChoice.append("Aš", mhdIcon);
        transportChoice.append("Beroun", mhdIcon);
        transportChoice.append("Blansko", mhdIcon);
        transportChoice.append("Brno", mhdIcon);
        transportChoice.append("Bruntál", mhdIcon);
        transportChoice.append("Břeclav", mhdIcon);
        transportChoice.append("České Budějovice", mhdIcon);
        transportChoice.append("Český Těšín", mhdIcon);
        transportChoice.append("Děčín", mhdIcon);
        transportChoice.append("Dvůr Králové nad Labem", mhdIcon);
        transportChoice.append("Frýdek-Místek", mhdIcon);
        transportChoice.append("Havířov", mhdIcon);
        transportChoice.append("Hodonín", mhdIcon);
        transportChoice.append("Hradec Králové", mhdIcon);
        transportChoice.append("Cheb", mhdIcon);
        transportChoice.append("Chomutov", mhdIcon);
        transportChoice.append("Chrudim", mhdIcon);
        transportChoice.append("Jihlava", mhdIcon);
        transportChoice.append("Jindřichův Hradec", mhdIcon);
        transportChoice.append("Karlovy Vary", mhdIcon);
        transportChoice.append("Karviná", mhdIcon);
        transportChoice.append("Kladno", mhdIcon);
        transportChoice.append("Krnov", mhdIcon);
        transportChoice.append("Kutná Hora", mhdIcon);
        transportChoice.append("Liberec", mhdIcon);
        transportChoice.append("Lipník nad Bečvou", mhdIcon);
        transportChoice.append("Mladá Boleslav", mhdIcon);
        transportChoice.append("Nový Jičín", mhdIcon);
        transportChoice.append("Nymburk", mhdIcon);
        transportChoice.append("Olomouc", mhdIcon);
        transportChoice.append("Orlová", mhdIcon);
        transportChoice.append("Ostrava", mhdIcon);
        transportChoice.append("Pelhřimov", mhdIcon);
        transportChoice.append("Písek", mhdIcon);
        transportChoice.append("Plzeň", mhdIcon);
        transportChoice.append("Polička", mhdIcon);
        transportChoice.append("Praha", mhdIcon);
        transportChoice.append("Prostějov", mhdIcon);
        transportChoice.append("Přerov", mhdIcon);
        transportChoice.append("Příbram", mhdIcon);
        transportChoice.append("Sokolov", mhdIcon);
        transportChoice.append("Strakonice", mhdIcon);
        transportChoice.append("Studénka", mhdIcon);
        transportChoice.append("Šumperk", mhdIcon);
        transportChoice.append("Tábor", mhdIcon);
        transportChoice.append("Trutnov", mhdIcon);
        transportChoice.append("Třinec", mhdIcon);
        transportChoice.append("Ústí nad Labem", mhdIcon);
        transportChoice.append("Vyškov", mhdIcon);
        transportChoice.append("Zábřeh", mhdIcon);
        transportChoice.append("Znojmo", mhdIcon);
        transportChoice.append("Žďár nad Sázavou", mhdIcon);
        
        // Preselects position 5, Vlak + Bus. This moves only the selection; formTag changes only
        // when OK is pressed.
        transportChoice.setSelectedIndex(5, true);
    }
    
    
    /**
     * Called by the platform for both commands of this form.
     */
    public void commandAction(Command cmd, Displayable dis) {
        // Because the switch uses the priority rather than the Command object, any command added
        // later with priority 0 or 1 would act as OK or Back.
        switch (cmd.getPriority()) {
            case 0: //OK
                // Each case sets the code for the entry at that position. The codes go into the
                // URL as written, so a new code must not contain characters that would break the
                // query.
                switch (transportChoice.getSelectedIndex()) {
                    // Cases 0 to 6 match the seven transport entries.
                    case 0:
                        Idos.searchForm.formTag = "a";
                        break;
                    case 1:
                        Idos.searchForm.formTag = "b";
                        break;
                    case 2:
                        Idos.searchForm.formTag = "W";
                        break;
                    case 3:
                        Idos.searchForm.formTag = "w";
                        break;
                    case 4:
                        Idos.searchForm.formTag = "J";
                        break;
                    case 5:
                        Idos.searchForm.formTag = "c";
                        break;
                    case 6:
                        Idos.searchForm.formTag = "X";
                        break;
                    // Cases 7 to 58 match the city entries in list order. Inserting or removing a
                    // city shifts every later case by one; for example, a city added before Aš
                    // would be sent as "As".
                    case 7:
                        Idos.searchForm.formTag = "As";
                        break;
                    case 8:
                        Idos.searchForm.formTag = "S";
                        break;
                    case 9:
                        Idos.searchForm.formTag = "C";
                        break;
                    case 10:
                        Idos.searchForm.formTag = "f";
                        break;
                    case 11:
                        Idos.searchForm.formTag = "T";
                        break;
                    case 12:
                        Idos.searchForm.formTag = "G";
                        break;
                    case 13:
                        Idos.searchForm.formTag = "h";
                        break;
                    case 14:
                        Idos.searchForm.formTag = "q";
                        break;
                    case 15:
                        Idos.searchForm.formTag = "N";
                        break;
                    case 16:
                        Idos.searchForm.formTag = "DK";
                        break;
                    case 17:
                        Idos.searchForm.formTag = "A";
                        break;
                    case 18:
                        Idos.searchForm.formTag = "u";
                        break;
                    case 19:
                        Idos.searchForm.formTag = "s";
                        break;
                    case 20:
                        Idos.searchForm.formTag = "F";
                        break;
                    case 21:
                        Idos.searchForm.formTag = "Ch";
                        break;
                    case 22:
                        Idos.searchForm.formTag = "O";
                        break;
                    case 23:
                        Idos.searchForm.formTag = "o";
                        break;
                    case 24:
                        Idos.searchForm.formTag = "JI";
                        break;
                    case 25:
                        Idos.searchForm.formTag = "j";
                        break;
                    case 26:
                        Idos.searchForm.formTag = "Q";
                        break;
                    case 27:
                        Idos.searchForm.formTag = "t";
                        break;
                    case 28:
                        Idos.searchForm.formTag = "P";
                        break;
                    case 29:
                        Idos.searchForm.formTag = "R";
                        break;
                    case 30:
                        Idos.searchForm.formTag = "H";
                        break;
                    case 31:
                        Idos.searchForm.formTag = "LI";
                        break;
                    case 32:
                        Idos.searchForm.formTag = "Lk";
                        break;
                    case 33:
                        Idos.searchForm.formTag = "L";
                        break;
                    case 34:
                        Idos.searchForm.formTag = "NJ";
                        break;
                    case 35:
                        Idos.searchForm.formTag = "NB";
                        break;
                    case 36:
                        Idos.searchForm.formTag = "i";
                        break;
                    case 37:
                        Idos.searchForm.formTag = "v";
                        break;
                    case 38:
                        Idos.searchForm.formTag = "g";
                        break;
                    case 39:
                        Idos.searchForm.formTag = "k";
                        break;
                    case 40:
                        Idos.searchForm.formTag = "l";
                        break;
                    case 41:
                        Idos.searchForm.formTag = "I";
                        break;
                    case 42:
                        Idos.searchForm.formTag = "V";
                        break;
                    case 43:
                        Idos.searchForm.formTag = "e";
                        break;
                    case 44:
                        Idos.searchForm.formTag = "D";
                        break;
                    case 45:
                        Idos.searchForm.formTag = "B";
                        break;
                    case 46:
                        Idos.searchForm.formTag = "K";
                        break;
                    case 47:
                        Idos.searchForm.formTag = "SO";
                        break;
                    case 48:
                        Idos.searchForm.formTag = "m";
                        break;
                    case 49:
                        Idos.searchForm.formTag = "Sd";
                        break;
                    case 50:
                        Idos.searchForm.formTag = "SU";
                        break;
                    case 51:
                        Idos.searchForm.formTag = "n";
                        break;
                    case 52:
                        Idos.searchForm.formTag = "p";
                        break;
                    case 53:
                        Idos.searchForm.formTag = "r";
                        break;
                    case 54:
                        Idos.searchForm.formTag = "U";
                        break;
                    case 55:
                        Idos.searchForm.formTag = "VY";
                        break;
                    case 56:
                        Idos.searchForm.formTag = "ZA";
                        break;
                    case 57:
                        Idos.searchForm.formTag = "M";
                        break;
                    case 58:
                        Idos.searchForm.formTag = "E";
                        break;
                    // A position outside 0–58 leaves formTag as it was, but the form still returns
                    // to searchForm.
                    default:
                        break;
                }
                // After OK, the search form comes back with formTag set for the next RouteLoader
                // run.
                Display.getDisplay(Idos.app).setCurrent(Idos.searchForm);
                break;
            case 1:
                // Back leaves formTag untouched.
                Display.getDisplay(Idos.app).setCurrent(Idos.searchForm);
                break;
            // Any other priority does nothing, and this form stays on screen.
            default:
                break;
        }
    }
}
