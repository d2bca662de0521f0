/*
 * When the record's second field is 0, the MIDlet opens the unlock form; its "Salida" ends the app
 * and leaves the record unchanged.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class TrialOverTest {

    @Test
    public void noUsesLeftShowsTheUnlockFormWhoseExitEndsTheApp() throws Exception {
        Phone.startWith("4321;0;0;");
        // MicroEmulator may show the form's setCurrent after the alert over it
        if (Phone.current() instanceof Alert) {
            Phone.press(Alert.DISMISS_COMMAND.getLabel());
        }
        assertEquals("4321", ((TextField) Phone.form().get(1)).getString());
        Phone.press("Salida");
        assertFalse(Phone.running());
        assertArrayEquals(new String[] {"4321;0;0;"}, Phone.records());
    }
}
