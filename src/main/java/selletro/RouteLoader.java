/*
 * Sends the search to a timetable server and shows what comes back. run builds a request URL from
 * SearchForm's static fields and the StationForm choices, then resets the shared station lists and
 * reads the reply byte by byte. decodeCzechEscapes turns literal uXXXX escapes in the reply into
 * characters. A reply starting with ZZZ fills StationForm's name arrays and choice groups and
 * shows that form; any other reply is drawn as text in loadingForm, with each YYY marker turned
 * into a line of '='. The choices made on StationForm feed the next run, so the forms and this
 * loader share state across requests.
 */
package selletro;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

public class RouteLoader implements Runnable
{
    /**
     * response collects the raw reply and output the formatted text. Both are kept between runs
     * and are emptied before each parse.
     */
    StringBuffer response = new StringBuffer();
    StringBuffer output = new StringBuffer();
    /**
     * Used only to split the chosen date and time into their fields.
     */
    Calendar calendar = Calendar.getInstance();
    String url;
    
    /**
     * Takes no arguments and reads all its input from SearchForm's static fields and
     * Idos.stationForm. An IOException ends in an alert that returns to searchForm, and a non-OK
     * status ends in a message on loadingForm.
     */
    public void run() {
        Idos.loadingForm.setTitle("Nalezená spojení");

        // ConnAlg is the index chosen in pcg. The three list values and formTag are appended as
        // they are, without encoding; the space loop further down is the only change made to them.
        url = "http://server.example/php/idos.php?ConnAlg="+SearchForm.pcg.getSelectedIndex()
        +"&FromList="+SearchForm.fromList+"&ToList="+SearchForm.toList+"&ViaList="+SearchForm.viaList+"&rad="+SearchForm.formTag;
        // indexOdk is 1 when the previous reply listed From stations; the name at the chosen
        // odkChoice position is sent then. odkNames and odkChoice are filled in the same order,
        // so positions match. Otherwise the typed text goes out.
        if (Idos.stationForm.indexOdk==1) url=url.concat("&FromStn="+encode(Idos.stationForm.odkNames[Idos.stationForm.odkChoice.getSelectedIndex()])); else url=url.concat("&FromStn="+encode(SearchForm.odkVst.getString()));
        if (Idos.stationForm.indexKam==1) url=url.concat("&ToStn="+encode(Idos.stationForm.kamNames[Idos.stationForm.kamChoice.getSelectedIndex()])); else url=url.concat("&ToStn="+encode(SearchForm.kamVst.getString()));
        if (Idos.stationForm.indexPrestup==1) url=url.concat("&ViaStn="+encode(Idos.stationForm.prestupNames[Idos.stationForm.prestupChoice.getSelectedIndex()])); else url=url.concat("&ViaStn="+encode(SearchForm.prVst.getString()));
        //Datum
        calendar.setTime(SearchForm.dStamp.getDate());
        // Calendar.MONTH counts from zero, so March (2) is sent as 3. No field is zero-padded.
        url=url.concat("&ConnDate="+calendar.get(Calendar.DAY_OF_MONTH)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.YEAR)); //Přidávám datum
        
        // Time comes from the same dStamp value; 9:05 is sent as 9:5.
        url=url.concat("&ConnTime="+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)); //Přidávám čas
        // ConnIsDep is the index chosen in smer, sent as a number.
        url=url.concat("&ConnIsDep="+SearchForm.smer.getSelectedIndex());
        
        // The reset has to come after the URL is built, because the URL reads the previous run's
        // index flags and choices; clearing them first would send the typed text instead. response
        // must start empty because the reply is appended to it.
        response = response.delete(0, response.length()); //Resetuju
        output = output.delete(0, output.length());
        // Counts restart at 0, so names from this reply are written from slot 0 of each array.
        Idos.stationForm.odkCount = 0;
        Idos.stationForm.kamCount = 0;
        Idos.stationForm.prestupCount = 0;
        // The choice groups are emptied so that the parse below appends to fresh lists.
        Idos.stationForm.odkChoice.deleteAll();
        Idos.stationForm.kamChoice.deleteAll();
        Idos.stationForm.prestupChoice.deleteAll();
        Idos.stationForm.indexOdk = 0;
        Idos.stationForm.indexKam = 0;
        Idos.stationForm.indexPrestup = 0;
        
        // Station names are encoded above; any other space is encoded here. Each pass replaces the
        // first one, and the loop ends because %20 adds no space.
        while (url.indexOf(" ")!=-1) { //nahrazení mezer
            // Example: "a b c" becomes "a%20b c" on the first pass and "a%20b%20c" on the second.
            String buffer2 = url.substring(url.indexOf(" ")+1);
            String buffer = url.substring(0, url.indexOf(" "));
            url = buffer.concat("%20");
            url = url.concat(buffer2);
        }
        
        System.out.println(url);
        HttpConnection connection = null;
        InputStream input = null;
        try {
            // If opening throws an IOException, an alert that stays up until dismissed is shown
            // with searchForm behind it, and run ends without changing loadingForm's text.
            connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
            connection.setRequestProperty("Content-Type", "text/html; charset=windows-1250"); 
        } catch (IOException ioe) {
            Alert alert = new Alert("Chyba při spojení", "Server není k dispozici\nZkuste znovu později.",
			null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(Idos.app).setCurrent(alert, Idos.searchForm);
            return;
        }
        try {
            // Only a 200 reply is read; any other status skips parsing.
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                input = connection.openInputStream();
                int character;
                // Each byte becomes one char, so multi-byte text is not joined into characters.
                // Letters from the escape list are restored later by decodeCzechEscapes.
                while ((character = input.read()) != -1) {
                    response.append((char)character);
                    
                }
                input.close();
            }
            else {
                Idos.loadingForm.wysledek.setText("Neúspěch: chyba "+connection.getResponseCode()+"\n"+ connection.getResponseMessage());
                // This return still runs the finally block below, which closes the connection.
                return;
            }
            connection.close();
        }
        //nastala chyba
	catch (IOException ioe) {
	    // A read error shows an alert and skips parsing, so stationForm keeps the lists emptied
	    // above.
	    ioe.printStackTrace();
            Alert alert = new Alert("Chyba", "Nastala chyba při komunikaci se serverem.",
			null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(Idos.app).setCurrent(alert, Idos.searchForm);
            return;
	}
        finally {
	    // Close your streams...
            try { if (input   != null) { input.close();   input = null; } } catch (IOException ioe) {}
           try { if (connection != null) { connection.close(); connection = null; } } catch (IOException ioe) {}
	 }
        
        // Escapes are decoded before branching, so both the station lists and the text view get
        // real characters.
        String outputString = decodeCzechEscapes(response.toString());
        int outputLength = outputString.length();
        
        if (outputString.startsWith("ZZZ")) {
            // substring(4) removes ZZZ and one more character. The block checks below then match
            // only if the marker is followed by exactly one character, such as a line break.
            outputString=outputString.substring(4);
            StringBuffer stationBuffer = new StringBuffer();
            
            // Blocks come in the order F, T, V, each optional. Lines pair up: a name stored in
            // odkNames, then the label shown in odkChoice. A block ends at the line T, V or Z, so
            // names may start with these letters. The line Z must follow the last block, or charAt
            // runs past the end and throws.
            if (outputString.startsWith("F\n")) {
                Idos.stationForm.indexOdk=1;
                outputString=outputString.substring(2);
                // Example: after "F\n", the text "Ab\nAb main\nZ\n" stores "Ab" in odkNames[0],
                // adds "Ab main" to odkChoice, and leaves "Z\n", which ends the loop.
                int i=0;
                while (!outputString.startsWith("T\n")&&!outputString.startsWith("V\n")&&!outputString.startsWith("Z\n")) {                    
                    while (outputString.charAt(i)!='\n') {
                        stationBuffer=stationBuffer.append(outputString.charAt(i));
                        i++;
                    }
                    // odkCount is the next free slot and, after the loop, the number of names.
                    // Slot k in odkNames matches item k in odkChoice.
                    Idos.stationForm.odkNames[Idos.stationForm.odkCount] = stationBuffer.toString();
                    Idos.stationForm.odkCount++;
                    // groupBuffer starts after the name's line break, so j indexes the label line.
                    // Afterwards outputString moves past both lines and i restarts at 0.
                    String groupBuffer = outputString.substring(i+1);
                    int j=0;
                    stationBuffer = stationBuffer.delete(0,stationBuffer.length());
                    while (groupBuffer.charAt(j)!='\n') {
                        stationBuffer=stationBuffer.append(groupBuffer.charAt(j));
                        j++;
                    }
                    Idos.stationForm.odkChoice.append(stationBuffer.toString(), null);
                    outputString=groupBuffer.substring(j+1);
                    i=0;
                    stationBuffer = stationBuffer.delete(0,stationBuffer.length());
                }
            }
            else {
                // With no From list, the typed text becomes the only entry and indexOdk stays 0,
                // so the next request sends typed text again.
                Idos.stationForm.odkChoice.append(Idos.searchForm.odkVst.getString(), null);
            }
            // Same pairing as the F block, into kamNames and kamChoice. This block ends only at V
            // or Z, so a line reading T inside it is taken as a name.
            if (outputString.startsWith("T\n")) {
                Idos.stationForm.indexKam=1;
                outputString=outputString.substring(2);
                int i=0;
                while (!outputString.startsWith("V\n")&&!outputString.startsWith("Z\n")) {                    
                    while (outputString.charAt(i)!='\n') {
                        stationBuffer=stationBuffer.append(outputString.charAt(i));
                        i++;
                    }
                    Idos.stationForm.kamNames[Idos.stationForm.kamCount] = stationBuffer.toString();
                    Idos.stationForm.kamCount++;
                    String groupBuffer = outputString.substring(i+1);
                    int j=0;
                    stationBuffer = stationBuffer.delete(0,stationBuffer.length());
                    while (groupBuffer.charAt(j)!='\n') {
                        stationBuffer=stationBuffer.append(groupBuffer.charAt(j));
                        j++;
                    }
                    Idos.stationForm.kamChoice.append(stationBuffer.toString(), null);
                    outputString=groupBuffer.substring(j+1);
                    i=0;
                    stationBuffer = stationBuffer.delete(0,stationBuffer.length());
                }
            }
            else {
                // As with the From list, the typed text becomes the only entry, and indexKam stays
                // 0.
                Idos.stationForm.kamChoice.append(Idos.searchForm.kamVst.getString(), null);
            }
            // The V block ends only at the line Z.
            if (outputString.startsWith("V\n")) {
                Idos.stationForm.indexPrestup=1;
                outputString=outputString.substring(2);
                int i=0;
                while (!outputString.startsWith("Z\n")) {                    
                    while (outputString.charAt(i)!='\n') {
                        stationBuffer=stationBuffer.append(outputString.charAt(i));
                        i++;
                    }
                    Idos.stationForm.prestupNames[Idos.stationForm.prestupCount] = stationBuffer.toString();
                    Idos.stationForm.prestupCount++;
                    String groupBuffer = outputString.substring(i+1);
                    int j=0;
                    stationBuffer = stationBuffer.delete(0,stationBuffer.length());
                    while (groupBuffer.charAt(j)!='\n') {
                        stationBuffer=stationBuffer.append(groupBuffer.charAt(j));
                        j++;
                    }
                    Idos.stationForm.prestupChoice.append(stationBuffer.toString(), null);
                    outputString=groupBuffer.substring(j+1);
                    i=0;
                    stationBuffer = stationBuffer.delete(0,stationBuffer.length());
                }
            }
            else {
                // The typed text becomes the only entry, and indexPrestup stays 0.
                Idos.stationForm.prestupChoice.append(Idos.searchForm.prVst.getString(), null);
            }

            // Shows stationForm so the user can pick from the lists; loadingForm's text is left as
            // it was.
            Display.getDisplay(Idos.app).setCurrent(Idos.stationForm);
        }
        else {
        
            int charWidth=10;
            try {
                // Gives how many '=' fit on one line. Example: a screen 128 pixels wide and a '='
                // 6 pixels wide give 21, so each rule has 20 '='. If the width can't be computed,
                // for instance when the division by zero throws, 10 is kept.
                charWidth=(Idos.searchForm.screenWidth/Idos.loadingForm.wysledek.getFont().charWidth('='));
            } catch (Exception e) {
            }
            // Example: "aYYY\nb" gives "a", then charWidth-1 '=', then "\nb". The branch adds 2 to
            // i and the loop adds 1 more, so all three Ys are skipped.
            for (int i=0; i<outputLength; i++)
            {
                // Any character that doesn't start YYY, a lone Y too, is copied to the output.
                if (!outputString.startsWith("YYY", i)) { // YYY označuje oddělovací řádek
                    output=output.append(outputString.charAt(i));
                }
                else
                {
                    for (int linespace=0; linespace<(charWidth-1); linespace++)
                    {
                        output=output.append("=");
                    }
                    // Preskakuju 2 kvůli řádkování
                    i = i+2;
                }
            }
            
            // The whole result replaces the loading text.
            Idos.loadingForm.wysledek.setText(output.toString());
        }
    }
    
    /**
     * Returns source unchanged when pattern is absent. Otherwise it copies each stretch before a
     * match, then the replacement, and resumes searching after the match, so matches never
     * overlap. Example: "aXbXc" with X replaced by "--" gives "a--b--c".
     */
    public static String replaceAll(String source, String pattern, String replacement) {
                       if (source.indexOf(pattern) == -1) {
                           return source;
                       }
       
       
                       StringBuffer sb = new StringBuffer();
                       int idx = -1;
                       int patIdx = 0;
                       while ((idx = source.indexOf(pattern, patIdx)) != -1) {
                           sb.append(source.substring(patIdx, idx));
                           sb.append(replacement);
                           patIdx = idx + pattern.length();
                       }
                       sb.append(source.substring(patIdx));
                
                       return sb.toString();
                   }
    
    /**
     * Percent-encodes a station name for the query as its UTF-8 bytes. Letters, digits, '.' and '-'
     * stay, so a space, & or Czech letter can't break the URL or split its parameters.
     */
    static String encode(String text) {
        StringBuffer encoded = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Without UTF-8 support the platform's default encoding is used, so non-ASCII letters
            // reach the server as different bytes.
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives 0–255, so a byte stored as -61 is read as 0xC3 and printed as %C3. b
            // >> 4 and b & 15 pick the two hex digits. Example: the UTF-8 bytes C3 A1 of á become
            // %C3%A1.
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '.' || b == '-') {
                encoded.append((char) b);
            } else {
                encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return encoded.toString();
    }
    
    /**
     * Turns each listed literal text uXXXX, with no backslash in front, into the single character
     * with that code; for example, u00E1 becomes U+00E1. Escapes not in the list stay as text. The
     * order of the calls doesn't matter, because each replacement is one non-ASCII character that
     * can't form another pattern.
     */
    public String decodeCzechEscapes(String outputString) {
        
        //převod escape sekvencí na české znaky
        outputString = replaceAll(outputString, "u0160", "\u0160");
        outputString = replaceAll(outputString, "u0161", "\u0161");
        outputString = replaceAll(outputString, "u0164", "\u0164");
        outputString = replaceAll(outputString, "u0165", "\u0165");
        outputString = replaceAll(outputString, "u0147", "\u0147");
        outputString = replaceAll(outputString, "u0148", "\u0148");
        outputString = replaceAll(outputString, "u0158", "\u0158");
        outputString = replaceAll(outputString, "u0159", "\u0159");
        outputString = replaceAll(outputString, "u011A", "\u011A");
        outputString = replaceAll(outputString, "u011B", "\u011B");
        outputString = replaceAll(outputString, "u010C", "\u010C");
        outputString = replaceAll(outputString, "u010D", "\u010D");
        outputString = replaceAll(outputString, "u017D", "\u017D");
        outputString = replaceAll(outputString, "u010E", "\u010E");
        outputString = replaceAll(outputString, "u016D", "\u016D");
        outputString = replaceAll(outputString, "u016E", "\u016E");
        outputString = replaceAll(outputString, "u017E", "\u017E");
        outputString = replaceAll(outputString, "u010F", "\u010F");
        outputString = replaceAll(outputString, "u016F", "\u016F");
        outputString = replaceAll(outputString, "u00DA", "\u00DA");
        outputString = replaceAll(outputString, "u00FA", "\u00FA");
        outputString = replaceAll(outputString, "u00CD", "\u00CD");
        outputString = replaceAll(outputString, "u00DD", "\u00DD");
        outputString = replaceAll(outputString, "u00FD", "\u00FD");
        outputString = replaceAll(outputString, "u00ED", "\u00ED");
        outputString = replaceAll(outputString, "u00E1", "\u00E1");
        outputString = replaceAll(outputString, "u00E9", "\u00E9");
        return outputString;
    }
}
