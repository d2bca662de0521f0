import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Test helper: runs the MIDlet on MicroEmulator's headless phone and acts as its user. */
public class Phone {

    static IQVibrationSpanish midlet;

    /** First start of the MIDlet, on a new phone. */
    static void start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "IQVibrationSpanish"});
        started();
    }

    /** The user exits the MIDlet (started once first), the record store holds the given records and it starts again. */
    static void startWith(String... records) throws Exception {
        if (midlet == null) {
            start();
        }
        if (running()) {
            press(IQVibrationSpanish.LABEL_EXIT);
        }
        RecordStore.deleteRecordStore(IQVibrationSpanish.RECORDSTORE_NAME);
        RecordStore store = RecordStore.openRecordStore(IQVibrationSpanish.RECORDSTORE_NAME, true);
        for (int i = 0; i < records.length; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(records[i]);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        started();
    }

    private static void started() throws Exception {
        Thread.sleep(500);
        midlet = (IQVibrationSpanish) MIDletBridge.getCurrentMIDlet();
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static Form form() {
        return (Form) current();
    }

    /** The main form's count of vibrations. */
    static StringItem counter() {
        return (StringItem) form().get(1);
    }

    static Vector commands(Displayable d) throws Exception {
        return (Vector) call("getCommands", d);
    }

    static Command command(String label) throws Exception {
        Vector commands = commands(current());
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
                return (Command) commands.elementAt(i);
            }
        }
        return null;
    }

    /** Presses the command with this label on the current screen, as its soft key or menu does. */
    static void press(String label) throws Exception {
        Displayable d = current();
        CommandListener listener = (CommandListener) call("getCommandListener", d);
        listener.commandAction(command(label), d);
        Thread.sleep(300);
    }

    /** The records of the settings store, as their strings. */
    static String[] records() throws Exception {
        RecordStore store = RecordStore.openRecordStore(IQVibrationSpanish.RECORDSTORE_NAME, false);
        String[] records = new String[store.getNumRecords()];
        RecordEnumeration e = store.enumerateRecords(null, null, false);
        for (int i = 0; i < records.length; i++) {
            records[i] = new DataInputStream(new ByteArrayInputStream(e.nextRecord())).readUTF();
        }
        store.closeRecordStore();
        return records;
    }

    /** Calls a package-private getter of MIDP's Displayable, as the phone does for its soft keys. */
    private static Object call(String name, Displayable d) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(d);
    }
}
