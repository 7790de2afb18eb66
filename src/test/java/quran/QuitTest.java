/*
 * Starts the emulated Quran MIDlet, highlights entry 18, presses key -5 and checks that the
 * current MIDlet stops being a Quran.
 */
package quran;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Quit ends the MIDlet and the emulator goes back to its launcher. */
public class QuitTest {
    @Test
    public void quitEndsTheMidlet() throws Exception {
        Emulator.start();
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Quran);
        Emulator.highlight(18);
        Emulator.display.keyPressed(-5);
        // Polls at most 200 times 20 ms (about 4 s) and stops as soon as the MIDlet is gone.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() instanceof Quran; i++) {
            Thread.sleep(20);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Quran);
    }
}
