package quran;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import unnamed.Palette;
import unnamed.UiManager;

/**
 * Starts quran.Quran in the in-process emulator as its host does, presses keys, and paints the
 * current screen after each one as the device's display would.
 */
final class Emulator {
    static DisplayAccess display;
    static ReaderCanvas reader;

    static void start() throws Exception {
        // The system class loader lets the tests read the app's statics directly. Record stores
        // kept in memory make each run start unlicensed. 240x320 is the size the tests' taps
        // assume.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
                "quran.Quran"});
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The loading screen shows first; the reader is waited for for up to 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!(display.getCurrent() instanceof ReaderCanvas)) {
            if (System.currentTimeMillis() > end) {
                fail("the reader did not show; current: " + display.getCurrent());
            }
            Thread.sleep(20);
        }
        reader = (ReaderCanvas) display.getCurrent();
        settle();
    }

    /** Back to the reader with the menu bar closed. */
    static void home() throws Exception {
        // An alert left by the previous test is dismissed before going back.
        if (current() instanceof Alert) {
            dismiss();
        }
        Quran.instance.gotoView();
        if (UiManager.isMenuOpen()) {
            press(-7);
        }
        settle();
    }

    static void press(int... keys) throws Exception {
        for (int key : keys) {
            // Each key is released and settled before the next, so every handler and its paint
            // finish in order.
            display.keyPressed(key);
            display.keyReleased(key);
            settle();
        }
    }

    static void tap(int x, int y) throws Exception {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    /** Opens the menu bar, moves to item and selects it. */
    static void menu(int item) throws Exception {
        highlight(item);
        press(-5);
    }

    /** Opens the menu bar and moves to item. */
    static void highlight(int item) throws Exception {
        press(-6);
        for (int i = 0; i < 19; i++) {
            press(-3);
        }
        for (int i = 0; i < item; i++) {
            press(-4);
        }
    }

    /** Waits until the events queued so far, key presses and paints, have run. */
    static void flush() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued before it, so the countdown marks that they
        // have all run.
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            fail("the event thread did not get through the events queued");
        }
    }

    /** Runs action on the event thread, as a key handler would, then settles. */
    static void onEventThread(Runnable action) throws Exception {
        // settle's flush waits until the action has run.
        display.getDisplay().callSerially(action);
        settle();
    }

    /** Waits for the events queued so far and for a page slide to end, then paints. */
    static void settle() throws Exception {
        flush();
        // The slide is read through get each time. A slide still running after three seconds is
        // not waited for further.
        Object slide = get(reader, "slide");
        long end = System.currentTimeMillis() + 3000;
        while (((Boolean) slide.getClass().getMethod("isRunning").invoke(slide)).booleanValue()
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Painting after every step makes a paint failure fail the step that caused it.
        paint();
    }

    /**
     * Paints the current screen into an image on the event thread. A canvas is painted directly,
     * since the display would only print what its paint throws; here that fails the test.
     */
    static Image paint() throws Exception {
        final Image[] shot = new Image[1];
        final Exception[] failure = new Exception[1];
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                Displayable d = current();
                shot[0] = Image.createImage(d.getWidth(), d.getHeight());
                try {
                    if (d instanceof Canvas) {
                        Method paint = d.getClass().getDeclaredMethod("paint", Graphics.class);
                        paint.setAccessible(true);
                        paint.invoke(d, shot[0].getGraphics());
                    } else {
                        display.paint(shot[0].getGraphics());
                    }
                } catch (Exception e) {
                    // The exception cannot leave the event thread, so it is carried out in the
                    // array and rethrown after flush.
                    failure[0] = e;
                }
            }
        });
        flush();
        if (failure[0] != null) {
            // Reflection wraps what paint threw, so its cause is reported instead.
            Throwable cause = failure[0] instanceof InvocationTargetException ? failure[0].getCause() : failure[0];
            throw new AssertionError("the paint of " + current() + " failed", cause);
        }
        return shot[0];
    }

    /** Counts the pixels of palette colour index in the rows from top to bottom. */
    static int count(Image image, int index, int top, int bottom) {
        // Alpha is forced on both sides, so only the RGB value is compared. Rows run from top up
        // to, but not including, bottom.
        int colour = Palette.getColor(index) | 0xFF000000;
        int width = image.getWidth();
        int[] pixels = new int[width * (bottom - top)];
        image.getRGB(pixels, 0, width, 0, top, width, bottom - top);
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] | 0xFF000000) == colour) {
                n++;
            }
        }
        return n;
    }

    static Displayable current() {
        return display.getCurrent();
    }

    static String alertText() {
        return current() instanceof Alert ? ((Alert) current()).getString() : null;
    }

    static void dismiss() throws Exception {
        display.commandAction(Alert.DISMISS_COMMAND, current());
        settle();
    }

    /** Types text into the TextBox on screen and presses its Ok command. */
    static void typeInTextBox(String text) throws Exception {
        TextBox box = (TextBox) current();
        box.setString(text);
        // getCommands is not public on Displayable, so it is reached by reflection. Every command
        // labelled Ok is run, or none if there is no such command.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(box)) {
            if (((Command) command).getLabel().equals("Ok")) {
                display.commandAction((Command) command, box);
            }
        }
        settle();
    }

    static void resize(int width, int height) throws Exception {
        DeviceDisplayImpl device = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        // The device rectangle is changed first so that sizeChanged reports the new size to the
        // screen.
        device.setDisplayRectangle(new Rectangle(0, 0, width, height));
        display.sizeChanged();
        settle();
    }

    /** Reads a field on the event thread, so that no paint or key handler is halfway through it. */
    static Object get(final Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared in o's own class, not inherited ones.
        final Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        final Object[] value = new Object[1];
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                try {
                    value[0] = f.get(o);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        flush();
        return value[0];
    }

    static int getInt(Object o, String name) throws Exception {
        return ((Integer) get(o, name)).intValue();
    }

    static boolean getBoolean(Object o, String name) throws Exception {
        return ((Boolean) get(o, name)).booleanValue();
    }
}
