/*
 * Animates a horizontal slide between two full-canvas images. start records the direction mode,
 * resets the offset and schedules a RepeatTask on a new Timer every 10 ms; advance grows the
 * offset and requests a repaint; paint cuts one slice from each image and places them according to
 * offset and mode. Once the next step would reach the canvas width the timer is cancelled and
 * isRunning turns false. A static helper also folds device key codes into a small common set,
 * using digit key codes cached in PersistentStore.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SlideTransition {
    private Canvas canvas;
    private boolean running;
    private boolean painted;
    private int offset;
    private Timer timer;
    private int mode;
    /**
     * Full-canvas rectangles from which paint cuts its slices; they take the canvas size at
     * construction, and resetRects rebuilds them from the current size.
     */
    private Rect rectA, rectB;

    // Called on every timer tick: moves the slide by 10 pixels until the canvas width is reached
    public void advance(){
        // With width 240 the offset runs 10, 20, ... 230; at 230 the next step would reach 240, so
        // the animation stops there and the offset stays below the width.
        if(offset + 10 >= canvas.getWidth()){
            running = false;
            timer.cancel();
        }else{
            offset += 10;
        }
        // The repaint also runs on the final tick, so the canvas redraws once with running already
        // false.
        canvas.repaint();
    }
    public SlideTransition(Canvas c){
        canvas = c;
        rectA = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        rectB = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        running = false;
        painted = false;
        offset = 0;
    }
    public boolean isRunning(){
        return running;
    }
    public boolean isPainted(){
        return painted;
    }
    /**
     * Mode 1 and 2 pick the slide direction in paint; any other value draws nothing. Each call
     * creates a new Timer whose first tick comes after 10 ms.
     */
    public void start(int mode){
        this.mode = mode;
        painted = false;
        running = true;
        offset = 0;
        timer = new Timer();
        timer.schedule(new RepeatTask(this), 10, 10);
    }
    public void paint(Graphics g, Image a, Image b){
        // Set before the offset check, so isPainted turns true even on a call that draws nothing.
        painted = true;
        // At offset 0 one slice of either mode is empty, which createImage refuses; a repaint that
        // was queued before start can come before the first step, and it draws no slide.
        if(offset == 0){
            return;
        }
        if(mode == 1){
            // Mode 1: image a is shifted left by offset and the leading part of image b fills the
            // rest from x = width - offset. With width 240 and offset 60, b's 60-pixel slice
            // starts at x 180.
            Rect ra = rectA.takeRight(offset);
            Rect rb = rectB.takeLeft(canvas.getWidth()-offset);
            Image pa = Image.createImage(a, ra.x(), ra.y(), ra.width(), ra.height(), 0);
            g.drawImage(pa, 0, 0, Graphics.TOP|Graphics.LEFT);
            Image pb = Image.createImage(b, rb.x(), rb.y(), rb.width(), rb.height(), 0);
            g.drawImage(pb, canvas.getWidth()-offset, 0, Graphics.TOP|Graphics.LEFT);
        }else if(mode == 2){
            // Mode 2 mirrors mode 1: the slice of image a is drawn at x = offset and the slice of
            // image b at x 0.
            Rect ra = rectA.takeLeft(offset);
            Rect rb = rectB.takeRight(canvas.getWidth()-offset);
            Image pa = Image.createImage(a, ra.x(), ra.y(), ra.width(), ra.height(), 0);
            g.drawImage(pa, offset, 0, Graphics.TOP|Graphics.LEFT);
            Image pb = Image.createImage(b, rb.x(), rb.y(), rb.width(), rb.height(), 0);
            g.drawImage(pb, 0, 0, Graphics.TOP|Graphics.LEFT);
        }
    }
    public void resetRects(){
        rectA = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        rectB = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
    }
    public SlideTransition(){
    }
    // Maps device-specific key codes to common values; positive codes stored as digit keys map to '0'..'9'
    public static int mapKeyCode(int keyCode){
        switch(keyCode){
            case -203:
            case -24:
            case -22:
            case -19:
            case -7:
            case 79:
            case 80:
            case 111:
            case 112:
                return -7;
            case -202:
            case -21:
            case -6:
            case 81:
            case 113:
                return -6;
            case -10:
                return -10;
            case -8:
            case 8:
                return -8;
            case -5:
            case 10:
                return -5;
            case -4:
            case 5:
                return -4;
            case -3:
            case 2:
                return -3;
            case -2:
            case 6:
                return -2;
            case -1:
            case 1:
                return -1;
            default:
                // Canvas.KEY_NUM0 to KEY_NUM9 are the character codes 48 to 57.
                if(keyCode > 0){
                    if(keyCode == PersistentStore.number0){
                        return Canvas.KEY_NUM0;
                    }else if(keyCode == PersistentStore.number1){
                        return Canvas.KEY_NUM1;
                    }else if(keyCode == PersistentStore.number2){
                        return Canvas.KEY_NUM2;
                    }else if(keyCode == PersistentStore.number3){
                        return Canvas.KEY_NUM3;
                    }else if(keyCode == PersistentStore.number4){
                        return Canvas.KEY_NUM4;
                    }else if(keyCode == PersistentStore.number5){
                        return Canvas.KEY_NUM5;
                    }else if(keyCode == PersistentStore.number6){
                        return Canvas.KEY_NUM6;
                    }else if(keyCode == PersistentStore.number7){
                        return Canvas.KEY_NUM7;
                    }else if(keyCode == PersistentStore.number8){
                        return Canvas.KEY_NUM8;
                    }else if(keyCode == PersistentStore.number9){
                        return Canvas.KEY_NUM9;
                    }else
                        return keyCode;
                }else{
                    return keyCode;
                }
        }
    }
}
