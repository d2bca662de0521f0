import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class IQVibrationSpanish extends MIDlet implements CommandListener {

    public static final String APPLICATION_NAME = "IQ Vibration";
    public static final String SEMICOLUMN = ";";
    public static final String STRING_SITENAME = "www.vendor.example";
    public static final String LANGUAGE = "es";
    public static final String RECORDSTORE_NAME = "IQV0000";
    public static int recId = -1;
    public static int VALUE_UNKNOWN = -1;
    public static final int TRIAL_NUMBER_OF_USES = 5;
    public static final int TRIAL_VIB_NO = 7;
    // Text variables for displaying information
    public static final String LABEL_EXIT = "Salida";
    public static final String LABEL_UNLOCK = "Abrir";
    public static final String LABEL_APPLY = "Aplicar";
    public static final String LABEL_RESET = "Restaurar";
    public static final String LABEL_PUBLIC_CODE = "Código de petición:";
    public static final String LABEL_PRIVATE_CODE = "Código privato:";
    public static final String MSG_SUGGEST_REG = "¡Esta versión de la evaluación permite solamente un número limitado de vibraciones! ¡Para quitar la restricción, vaya por favor a www.vendor.example y compre el código del registro!";
    public static final String MSG_TRIAL_OVER = "¡Período de prueba encima! Por favor vaya a www.vendor.example y comprar el código privato!";
    public static final String MSG_REG_OK = "¡Gracias por registrar este aplicación! ¡Esperamos que disfrutes de ella!";
    public static final String TITLE_REG_OK = "Registro con éxito";
    public static final String MSG_REG_NOT_OK = "Datos incorrectos, ve por favor a www.vendor.example y compre el código privato!";
    public static final String MAIN_BK_FILENAME = "/logo.png";
    // Text variables for the command buttons
    public static final String LABEL_VibON = "¡Vibre!";
    public static final String LABEL_VibOFF = "¡Pare el vibrar!";
    public static final String LABEL_PulseVib = "¡Vibre por pulsos!";
    public static final String LABEL_FlashDisplayON = "Pantalla Vibrar: SÍ";
    public static final String LABEL_FlashDisplayOFF = "Pantalla Vibrar: NO";
    public static final String LABEL_PassedTime = "Número de vibraciones:";
    private Display myDisplay;
    private Form fMain;
    private Image myImage;
    private ImageItem myImageItem;
    private Command cmdExit; // The command for exiting the application
    private int activeForm = 0; // Variable which tells which form is active
    private Command cmdUnlock; // The command unlocking the application
    private Command cmdPulseVibOn;// The command for starting pulsed vibration
    private Command cmdVibOn; // Command for starting vibration
    private Command cmdVibOff; // Command for stopping vibration
    private Command cmdFlashDisp; // Command for flashing the cell phone's display
    private Command cmdReset; // Resets the textfield
    private Command cmdApply; // Application's registration
    private TextField txtKeyPub;
    private TextField txtKeyPrv;
    private static int isRegistered = VALUE_UNKNOWN;
    private static int leftUses = VALUE_UNKNOWN;
    private static int pubKey = VALUE_UNKNOWN;
    private static boolean trialOver = false;
    private boolean applicationStarted = false;
    private RecordStore recordStore = null;
    private RecordEnumeration re = null;
    private Timer myTimer; // Timer used for vibration
    private myTimerTask myTask; // The task to be performed within the timer
    private StringItem totalTimeS;
    private int totalTime = 0; // Number of vibrations performed so far
    int vibLength = 1000;
    public boolean shouldFlashDisplay = false;

    private void createObjects() {
        // The command which exits the application
        cmdExit = new Command(LABEL_EXIT, Command.EXIT, 1);
        // Command which unlocks the application
        cmdUnlock = new Command(LABEL_UNLOCK, Command.OK, 6);
        // Command which starts pulsed vibration
        cmdPulseVibOn = new Command(LABEL_PulseVib, Command.OK, 2);
        // Command which turns on vibration
        cmdVibOn = new Command(LABEL_VibON, Command.OK, 3);
        // Command which turns off vibration
        cmdVibOff = new Command(LABEL_VibOFF, Command.OK, 4);
        // Command which sets flashing the display during vibration
        cmdFlashDisp = new Command(LABEL_FlashDisplayOFF, Command.OK, 5);
        // The string item onto which is writen the number of vibrations
        totalTimeS = new StringItem(LABEL_PassedTime, "0", StringItem.PLAIN);
        // The image
        try {
            myImage = Image.createImage(MAIN_BK_FILENAME);
        } catch (IOException ex) {
            ex.printStackTrace();                    
        }
        // The image item using the previously created image
        myImageItem = new ImageItem("", myImage, ImageItem.LAYOUT_CENTER, STRING_SITENAME);
    }

    /*
     * Funktion: Displays a form. Every needed additional object is
     * addressed here.
     */
    private void showForm(int formNo) {
		/* Deleting any previous displays */
		try {
			fMain.deleteAll();
		} catch (Exception e) {
		}
		fMain = null;
		fMain = new Form(APPLICATION_NAME);
		fMain.append(myImageItem);

		/* Creating the screen depending upon the specified window */

		activeForm = formNo;

		switch (formNo) {
			case 1: {
				fMain.addCommand(cmdVibOn);
				fMain.addCommand(cmdVibOff);
				fMain.addCommand(cmdPulseVibOn);
				fMain.append(totalTimeS);
				fMain.addCommand(cmdFlashDisp);
				// Adding the unlock command only if the program
				// is not unlocked

				if (isRegistered != 1) {
					fMain.addCommand(cmdUnlock);
				}
			}
			break;
			case 3: {
				// The command to use for reseting the
				// registration key which was written by the user
				cmdReset = new Command(LABEL_RESET, Command.OK, 3);
				// Command which applies the entered key
				cmdApply = new Command(LABEL_UNLOCK, Command.OK, 2);
				txtKeyPub = new TextField(LABEL_PUBLIC_CODE, Integer.toString(pubKey), 10, TextField.ANY);
				txtKeyPrv = new TextField(LABEL_PRIVATE_CODE, "", 10, TextField.DECIMAL);
				fMain.append(txtKeyPub);
				fMain.append(txtKeyPrv);
				fMain.addCommand(cmdReset);
				fMain.addCommand(cmdApply);
			}
			break;
		}

		// Always adding a return command
		fMain.addCommand(cmdExit);

		myDisplay.setCurrent(fMain);

		// Adding the current displayer to the command event receiver
		fMain.setCommandListener(this);
	}

    private void showAlert(String alertText) {
        Alert alert = new Alert(APPLICATION_NAME, alertText, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        myDisplay.setCurrent(alert, fMain);
    }

    public static void genPubKey() {
        Random randomGenerator = new Random(System.currentTimeMillis());
        pubKey = Math.abs(1 + randomGenerator.nextInt());
    }

    void writeSettings() {

		if (pubKey == VALUE_UNKNOWN) {
			genPubKey();
		}
		if (leftUses == VALUE_UNKNOWN) {
			leftUses = TRIAL_NUMBER_OF_USES;
		}
		if (isRegistered == VALUE_UNKNOWN) {
			isRegistered = 0;
		}
		String sAux = "";
		sAux = pubKey + SEMICOLUMN + leftUses + SEMICOLUMN + isRegistered + SEMICOLUMN;
		try {
			// open record store; will be automatically created on first use
			recordStore = RecordStore.openRecordStore(RECORDSTORE_NAME, true);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(baos);
			outputStream.writeUTF(sAux);

			// the byte array to be stored in the database
			byte[] data = baos.toByteArray();

			// seeing if we already have an entry in db
			try {
				// get one record
				re = recordStore.enumerateRecords(null, null, false); // get the ID of the first record
				recId = re.nextRecordId();
			} catch (Exception e) {
				recId = VALUE_UNKNOWN;
			}

			if (recId != VALUE_UNKNOWN) {
				recordStore.setRecord(recId, data, 0, data.length);
			} else {
				recordStore.addRecord(data, 0, data.length);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

    void readSettings() {
        boolean success = false;
        String sAux = "";
        // grab a database piece
        try {
            recordStore = RecordStore.openRecordStore(RECORDSTORE_NAME, true);

            if (recordStore.getNumRecords() > 1) {
                // db has more than 1 record, that is not right:
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(RECORDSTORE_NAME);
                writeSettings();
            } else {
                // get one record
                re = recordStore.enumerateRecords(null, null, false); // get the ID of the first record
                recId = re.nextRecordId();

                ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(recId));
                DataInputStream inputStream = new DataInputStream(bais);

                try {
                    sAux = inputStream.readUTF();
                    success = true;
                } catch (EOFException eofe) {
                    recordStore.closeRecordStore();
                }
                if (success) {
                    // testing purposes
                    System.out.println("String din bd: " + sAux);
                    int start = 0;
                    int stop = sAux.indexOf(SEMICOLUMN);
                    String pK = sAux.substring(start, stop); // public key
                    start = stop + 1;
                    stop = sAux.indexOf(SEMICOLUMN, start);
                    String rU = sAux.substring(start, stop); // nr of left uses
                    start = stop + 1;
                    stop = sAux.indexOf(SEMICOLUMN, start);
                    String iR = sAux.substring(start, stop); // isRegistered
                    // transforming strings into integers
                    pubKey = Integer.parseInt(pK);
                    leftUses = Integer.parseInt(rU);
                    isRegistered = Integer.parseInt(iR);
                }
            }
        } catch (Exception e) {
            writeSettings();
        }
    }
    // Anayze de information entered in order to see if it can unlock the program

	void register() {
		int keyPrvCalc = (pubKey >> 4) - (pubKey >> 6) + (pubKey >> 8);
		if (Integer.toString(keyPrvCalc).compareTo(txtKeyPrv.getString()) == 0) {
			isRegistered = 1;
			writeSettings();
			showForm(1);
			showAlert(MSG_REG_OK);
		} else {
			showAlert(MSG_REG_NOT_OK);
		}

	}

	private boolean trialOver() {
		// A registered program is never in trial mode
		if (isRegistered == 1) {
			return false;
		}

		if (leftUses == -1) {
			leftUses = TRIAL_NUMBER_OF_USES;
		}

		// if the counter has reached 0 it means that the trial is over
		if (leftUses == 0) {
			showForm(3);
			trialOver = true;
			showAlert(MSG_TRIAL_OVER);
			return true;
		}
		leftUses--; // decrease the number of uses and

		return false; // because number greater than zero means that the free trial is not ended yet
	}

    public void startApp() {
        if (!applicationStarted) {
            readSettings();
            applicationStarted = true;
        }

        myDisplay = Display.getDisplay(this);
        createObjects();
        if (isRegistered != 1) {
        }
        System.gc();
        if (!trialOver()) { // the trial period is not over yet and thus the main form is displayed
            showForm(1);
        }
    } // startApp

    public void pauseApp() {
    }

    public void exitApp() {
        VibOff();
        writeSettings();
        destroyApp(true);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
    }

    private void VibOn() {
        VibOff();
        if (totalTime >= TRIAL_VIB_NO && isRegistered != 1) {
            showAlert(MSG_SUGGEST_REG);
        } else {
            myTask = new myTimerTask(this, this, myDisplay, vibLength);
            myTimer = new Timer();
            myTimer.scheduleAtFixedRate(myTask, 0, vibLength - 1);
        }
    }

    public void increaseTime() {
        totalTime++;
        totalTimeS.setText(String.valueOf(totalTime));
        if (totalTime >= TRIAL_VIB_NO && isRegistered != 1) {
            VibOff();
            showAlert(MSG_SUGGEST_REG);
        }
    }

    private void VibOff() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myDisplay.flashBacklight(0);
    }

    private void PulseVibOn() {
        VibOff();
        if (totalTime >= TRIAL_VIB_NO && isRegistered != 1) {
            showAlert(MSG_SUGGEST_REG);
        } else {
            myTask = new myTimerTask(this, this, myDisplay, vibLength);
            myTimer = new Timer();
            myTimer.scheduleAtFixedRate(myTask, 0, 2 * vibLength);
        }
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd == cmdExit) {
            if (activeForm != 1 && !trialOver) {
                showForm(1);
            } else {
                exitApp();
            }
            return;
        }
        if (cmd == cmdVibOn) {
            VibOn();
            return;
        }
        if (cmd == cmdVibOff) {
            VibOff();
            return;
        }
        if (cmd == cmdPulseVibOn) {
            PulseVibOn();
            return;
        }
        if (cmd == cmdUnlock) {
            showForm(3);
            return;
        }

        if (cmd == cmdApply) {
            register();
            return;
        }
        if (cmd == cmdReset) {
            txtKeyPrv.setString("");
            return;
        }
        if (cmd == cmdFlashDisp) {
            shouldFlashDisplay = !shouldFlashDisplay;
            fMain.removeCommand(cmdFlashDisp);
            cmdFlashDisp = null;
            if (shouldFlashDisplay) {
                cmdFlashDisp = new Command(LABEL_FlashDisplayON, Command.OK, 5);
            } else {
                cmdFlashDisp = new Command(LABEL_FlashDisplayOFF, Command.OK, 5);
            }
            fMain.addCommand(cmdFlashDisp);
            return;
        }


    }

    static class myTimerTask extends TimerTask {

        Display display;
        IQVibrationSpanish caller;
        int repeatInterval = VALUE_UNKNOWN;
        Timer myTimer;
        int vibLength;

        public myTimerTask(IQVibrationSpanish caller, IQVibrationSpanish objectOfCaller, Display display, int vibLength) {
            this.display = display;
            this.caller = objectOfCaller;
            this.vibLength = vibLength;
        }

        public void run() {
            display.vibrate(vibLength);
            if (caller.shouldFlashDisplay) {
                display.flashBacklight(100);
            }
            caller.increaseTime();
        }
    }
}
