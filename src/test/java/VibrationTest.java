/*
 * Times the main form's commands against its counter item. "¡Vibre!" counts about once a second
 * until it stops at 7 and then shows MSG_SUGGEST_REG. "¡Pare el vibrar!" freezes the count, and
 * "¡Vibre por pulsos!" counts about every two seconds. The display command swaps its label and the
 * midlet's shouldFlashDisplay flag. Counts are checked as ranges because where the ticks fall
 * against the sleeps is not fixed.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class VibrationTest {

    @Test
    public void vibratesOncePerSecondUntilTheTrialLimit() throws Exception {
        Phone.start();
        StringItem counter = Phone.counter();
        Phone.press("¡Vibre!");
        Thread.sleep(2200);
        int soFar = Integer.parseInt(counter.getText());
        // At about one a second, 2.2 s gives 2, with slack either way.
        assertTrue("counted " + soFar, soFar >= 2 && soFar <= 4);
        Thread.sleep(6000);
        // About 8.5 s in, roughly eight ticks would fit, yet the count holds at 7, so 7 is a limit
        // and not elapsed time.
        assertEquals("7", counter.getText());
        assertEquals(IQVibrationSpanish.MSG_SUGGEST_REG, ((Alert) Phone.current()).getString());
        Phone.press(Alert.DISMISS_COMMAND.getLabel());
        Phone.press("¡Vibre!");
        // Past the limit, a new "¡Vibre!" only brings the alert back, and the count stays at 7.
        assertEquals(IQVibrationSpanish.MSG_SUGGEST_REG, ((Alert) Phone.current()).getString());
        Thread.sleep(1500);
        assertEquals("7", counter.getText());
    }

    @Test
    public void stopEndsTheCounting() throws Exception {
        Phone.start();
        StringItem counter = Phone.counter();
        Phone.press("¡Vibre!");
        Thread.sleep(1500);
        Phone.press("¡Pare el vibrar!");
        String stopped = counter.getText();
        assertNotEquals("0", stopped);
        Thread.sleep(2500);
        assertEquals(stopped, counter.getText());
    }

    @Test
    public void pulsesVibrateEveryTwoSeconds() throws Exception {
        Phone.start();
        StringItem counter = Phone.counter();
        Phone.press("¡Vibre por pulsos!");
        Thread.sleep(4500);
        int pulses = Integer.parseInt(counter.getText());
        // At one pulse every two seconds, 4.5 s gives 2; 3 is allowed when a pulse falls right at
        // the start.
        assertTrue("counted " + pulses, pulses >= 2 && pulses <= 3);
        Phone.press("¡Pare el vibrar!");
    }

    @Test
    public void flashCommandTogglesItsLabel() throws Exception {
        Phone.start();
        Phone.press("Pantalla Vibrar: NO");
        // The press replaces the "NO" command with a "SÍ" command instead of adding a second one.
        assertNull(Phone.command("Pantalla Vibrar: NO"));
        assertNotNull(Phone.command("Pantalla Vibrar: SÍ"));
        assertTrue(Phone.midlet.shouldFlashDisplay);
        Phone.press("Pantalla Vibrar: SÍ");
        assertNotNull(Phone.command("Pantalla Vibrar: NO"));
        assertFalse(Phone.midlet.shouldFlashDisplay);
    }
}
