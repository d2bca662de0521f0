/*
 * Starts the MIDlet on a new phone and checks its first state. The store holds one record with 5
 * as its second field and 0 as its third. The main form has the application title, an image, and a
 * counter at "0", and it has exactly the six listed commands.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartWritesTheTrialSettingsAndShowsTheMainForm() throws Exception {
        Phone.start();
        String[] records = Phone.records();
        assertEquals(1, records.length);
        assertTrue(records[0], records[0].matches("\\d+;5;0;"));
        Form form = Phone.form();
        assertEquals(IQVibrationSpanish.APPLICATION_NAME, form.getTitle());
        assertNotNull(((ImageItem) form.get(0)).getImage());
        assertEquals(IQVibrationSpanish.LABEL_PassedTime, form.get(1).getLabel());
        assertEquals("0", Phone.counter().getText());
        String[] labels = {"¡Vibre!", "¡Pare el vibrar!", "¡Vibre por pulsos!", "Pantalla Vibrar: NO", "Abrir", "Salida"};
        for (int i = 0; i < labels.length; i++) {
            assertNotNull(labels[i], Phone.command(labels[i]));
        }
        // Comparing the count with the label list makes any extra command fail the test.
        assertEquals(labels.length, Phone.commands(form).size());
    }
}
