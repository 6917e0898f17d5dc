/*
 * Starts the program. The forms and the loader live in static fields created when the class loads,
 * so other classes reach them through Idos. The constructor stores the running instance in app,
 * which their Display.getDisplay(Idos.app) calls need.
 */
package selletro;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Idos extends MIDlet
{
    public static ConnectionsForm loadingForm = new ConnectionsForm();
    public static Idos app;
    public static SearchForm searchForm = new SearchForm("Idos");
    public static RouteLoader routeLoader = new RouteLoader();
    public static StationForm stationForm = new StationForm();
    public static TransportForm transportForm = new TransportForm();
    
    public Idos() {
        app = this;
        loadingForm.wysledek.setText("\n\nNahrávám....");
        loadingForm.setTitle("Čekejte");
    }
    
    protected void destroyApp(boolean param) {
    }
    
    protected void pauseApp() {
    }
    
    protected void startApp() throws MIDletStateChangeException {
        Display.getDisplay(app).setCurrent(loadingForm);
        Display.getDisplay(app).setCurrent(searchForm);
    }
    
    /**
     * Ends the program. app is null afterwards, so nothing may use it after quit.
     */
    public static void quit() {
        app.destroyApp(true);
        app.notifyDestroyed();
        app = null;
    }
}
