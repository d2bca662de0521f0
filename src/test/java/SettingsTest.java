/*
 * Drives the MIDlet through Phone with preset record-store contents and checks what it saves and
 * shows. Wrong or empty unlock codes are rejected and leave the record unchanged. Leaving the main
 * form counts one use and stops vibrating, and a record that does not parse, or a second record,
 * is replaced by a single new one. Each test calls Phone.startWith, so it runs on its own store
 * and not on what an earlier test left.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void wrongOrEmptyCodesLeaveTheAppUnregistered() throws Exception {
        // The unlock form's first text field shows this record's first field, 4321.
        Phone.startWith("4321;3;0;");
        Phone.press("Abrir");
        Form unlock = Phone.form();
        assertEquals("4321", ((TextField) unlock.get(1)).getString());
        TextField privateCode = (TextField) unlock.get(2);
        assertEquals("", privateCode.getString());
        privateCode.setString("01");
        // "Restaurar" empties the private-code field that was just set to "01".
        Phone.press("Restaurar");
        assertEquals("", privateCode.getString());
        // no code ever starts with 0, so this one is wrong whatever the request code
        String[] wrong = {"01", ""};
        for (int i = 0; i < wrong.length; i++) {
            privateCode.setString(wrong[i]);
            Phone.press("Abrir");
            assertEquals(IQVibrationSpanish.MSG_REG_NOT_OK, ((Alert) Phone.current()).getString());
            Phone.press(Alert.DISMISS_COMMAND.getLabel());
            // assertSame proves that dismissing the alert returns to the same unlock Form
            // instance, not a rebuilt one.
            assertSame(unlock, Phone.current());
        }
        // Failed attempts write nothing, so the store still holds its one record unchanged.
        assertArrayEquals(new String[] {"4321;3;0;"}, Phone.records());
        Phone.press("Salida");
        // "Salida" on the unlock form returns to the main form, whose item 1 has the
        // LABEL_PassedTime label, instead of ending the MIDlet.
        assertEquals(IQVibrationSpanish.LABEL_PassedTime, Phone.form().get(1).getLabel());
        assertNotNull(Phone.command("Abrir"));
    }

    @Test
    public void exitStopsVibratingSavesOneUseFewerAndEnds() throws Exception {
        Phone.startWith("4321;3;0;");
        StringItem counter = Phone.counter();
        Phone.press("¡Vibre!");
        Phone.press("Salida");
        assertFalse(Phone.running());
        // Leaving from the main form lowers the record's second field from 3 to 2.
        assertArrayEquals(new String[] {"4321;2;0;"}, Phone.records());
        String stopped = counter.getText();
        // An unchanged counter after 2.5 s shows that the vibration timer stopped when the app
        // ended.
        Thread.sleep(2500);
        assertEquals(stopped, counter.getText());
    }

    @Test
    public void aRecordThatDoesNotParseIsReplaced() throws Exception {
        Phone.startWith("abc;");
        String[] records = Phone.records();
        assertEquals(1, records.length);
        // The new record must be digits, then digits, then 0; its second field is left open.
        assertTrue(records[0], records[0].matches("\\d+;\\d+;0;"));
    }

    @Test
    public void twoRecordsStartOverWithOne() throws Exception {
        Phone.startWith("4321;3;0;", "8765;2;0;");
        String[] records = Phone.records();
        assertEquals(1, records.length);
        assertTrue(records[0], records[0].matches("\\d+;\\d+;0;"));
    }
}
