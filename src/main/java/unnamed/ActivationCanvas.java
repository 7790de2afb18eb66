/*
 * Shows payment and activation instructions one screenful at a time, collects a numeric activation
 * code, and sends it with a device identifier to a server over HTTP. The constructor builds the
 * identifier once. paint draws either the instruction pages or the outcome of the last request
 * into an off-screen image, and keyPressed drives paging, code entry and the request. Pointer
 * handlers turn taps and vertical swipes into the same key codes, so touch and keys share one
 * path. The showResult flag chooses which of the two views is drawn and which keys are accepted.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quran.Quran;

public final class ActivationCanvas extends InputScreen {

  public ActivationCanvas() {
    super(Quran.instance.getDisplay());

    /*
     * Build a device identifier from the first available IMEI-like property,
     * followed by the SMSC number when present
     */
    if ((deviceId = System.getProperty("phone.imei")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else if ((deviceId = System.getProperty("com.nokia.IMEI")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else if ((deviceId = System.getProperty("com.nokia.mid.imei")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else if ((deviceId = System.getProperty("com.sonyericsson.imei")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else if ((deviceId = System.getProperty("IMEI")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else if ((deviceId = System.getProperty("com.motorola.IMEI")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else if ((deviceId = System.getProperty("com.samsung.imei")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else if ((deviceId = System.getProperty("com.siemens.imei")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else if ((deviceId = System.getProperty("microedition.platform")) != null) {
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += "-" + System.getProperty("wireless.messaging.sms.smsc");
      }
    }
    else {
      // When no identifying property exists, the id starts with "unknown-" and the SMSC, if
      // present, follows directly, because the dash is already part of the prefix.
      deviceId = "unknown-";
      
      if (System.getProperty("wireless.messaging.sms.smsc") != null) {
        deviceId += System.getProperty("wireless.messaging.sms.smsc");
      }
    }

    /*
     * The identifier becomes part of the activation URL, so slashes, plus
     * signs and spaces are replaced with '-'
     */
    deviceId = deviceId.replace('/', '-');
    deviceId = deviceId.replace('+', '-');
    deviceId = deviceId.replace(' ', '-');
    
    /*
     * Prefix with the software version; the identifier is sent to the
     * activation server
     */
    deviceId = "v.1.0.5-" + deviceId;
    
    denied = false;
    activated = false;
    showResult = false;
    cursor = 0;
    
    // stepStates[n] holds the first instruction block shown on page n. Page 0 starts at block 0,
    // and each paint of page n writes the start of page n + 1.
    stepStates = new int[6];

    for (int i = 0; i < 6; i++) {
      stepStates[i] = 0;
    }
    
    step = 0;
    // The box fits one line of the primary font with 2 pixels of padding above and below.
    // contentBottom is where instruction text must stop so the code box and the soft-key bar still
    // fit.
    boxHeight = TextUtil.primaryFont.getAscent() + 4;
    contentBottom = getHeight() - boxHeight - UiManager.getBarHeight();
    // Digits typed for the activation code accumulate in this input object, and its toString value
    // is what gets drawn and sent.
    code = new MultiTapInput(1);

    // Drawing starts in a shared image from Icons. sizeChanged replaces it with an image of the
    // new size.
    buffer = Icons.spareBuffer;
  }

  protected final void paint(Graphics screen) {
    Graphics graphics = buffer.getGraphics();
    graphics.setColor(Palette.getColor(24));
    graphics.fillRect(0, 0, getWidth(), getHeight());
    graphics.setColor(Palette.getColor(27));
    graphics.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
    graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

    if (showResult) {
      int textX = 5;
      int textWidth = getWidth() - 10;

      if (activated) {
        TextUtil.drawTextAligned(graphics, "Thanks. Activation success !!!", textX, 10, textWidth, contentBottom);
      }
      else if (denied) {
        TextUtil.drawTextAligned(graphics, "Activation denied. Check your activation code whether already used before or not filled properly !!!", textX, 10,
            textWidth, contentBottom);
      }
      else {
        // The general failure line is followed, 2 pixels lower, by the stored HTTP response
        // message or exception message.
        int textY = TextUtil.drawTextAligned(graphics, "Activation failed !!!", textX, 10, textWidth, contentBottom) + 2;
        TextUtil.drawTextAligned(graphics, errorMessage, textX, textY, textWidth, contentBottom);
      }

      UiManager.drawOkBar(this, graphics);
    }
    else {
      boxY = 0;
      int textX = 5;
      int textY = 10;
      int textWidth = getWidth() - 10;

      // Each block is drawn only if its index is at least the page's starting step and text still
      // fits above contentBottom. drawTextAligned returns the y below what it drew, so blocks
      // stack. For example, when stepStates[cursor] is 3, blocks 0 to 2 are skipped and block 3 is
      // drawn at y = 10.
      if (stepStates[cursor] <= 0) {
        textY = TextUtil.drawTextAligned(graphics, "Please be sure you've transferred $ 5.00 to the paypal account below:", textX, 10, textWidth, contentBottom) + 5;
        step = 0;
      }
      if (textY < contentBottom && stepStates[cursor] <= 1) {
        textY = TextUtil.drawTextAligned(graphics, "Email: payments@vendor.example", textX, textY, textWidth, contentBottom) + 2;
        step = 1;
      }
      if (textY < contentBottom && stepStates[cursor] <= 2) {
        textY = TextUtil.drawTextAligned(graphics, "We accept Visa, MasterCard, Paypal. Please visit http://shop.vendor.example, then klik 'Buy Now' button", textX, textY, textWidth,
            contentBottom) + 5;
        step = 2;
      }
      if (textY < contentBottom && stepStates[cursor] <= 3) {
        textY = TextUtil.drawTextAligned(graphics, "Send your transfer data and your mobile phone number to:", textX, textY, textWidth, contentBottom) + 2;
        step = 3;
      }
      if (textY < contentBottom && stepStates[cursor] <= 4) {
        textY = TextUtil.drawTextAligned(graphics, "Email: support@vendor.example", textX, textY, textWidth, contentBottom) + 5;
        step = 4;
      }
      if (textY < contentBottom && stepStates[cursor] <= 5) {
        textY = TextUtil.drawTextAligned(graphics, "You will be received replied email that contain activation code that you must filled on the below box", textX, textY, textWidth, contentBottom) + 5;
        step = 5;
      }

      // The code box appears only once the last block has been drawn on this page with room left.
      // Otherwise boxY stays 0, which keyPressed and pointerReleased read as the box being off
      // screen.
      if (step == 5 && textY < contentBottom) {
        boxY = textY;
        graphics.setColor(Palette.getColor(4));
        graphics.fillRect(5, boxY, getWidth() - 10, boxHeight);
        graphics.setColor(Palette.getColor(26));
        graphics.drawRect(5, boxY, getWidth() - 10, boxHeight);

        TextUtil.drawTextLarge(graphics, code.toString() + "_", 10, boxY + 2);
      }
      
      // The last block drawn becomes the start of the next page, so that block is shown again at
      // the top after scrolling down.
      stepStates[cursor + 1] = step;
      UiManager.drawActivateBar(this, graphics);
      
      // The down arrow hints that more text follows whenever the code box is not on this page.
      if (boxY == 0) {
        graphics.drawImage(Icons.moreDownArrow, getWidth() / 2 - 4, getHeight() - 8, 0);
      }
    }
    
    // The finished frame is copied to the screen in one call.
    screen.drawImage(buffer, 0, 0, 0);
  }

  protected final void keyPressed(int keyCode) {
    if (showResult) {
      // In the result view only -7 acts, and tapping the right third of the bar also produces it.
      // After a success it leaves for the main view. Otherwise it returns to the instructions with
      // the typed code kept.
      if (SlideTransition.mapKeyCode(keyCode) == -7) {
        denied = false;
        showResult = false;
        if (activated) {
          Quran.instance.gotoView();
        }
        else {
          repaint();
        }
      }
    }
    else {
      if (SlideTransition.mapKeyCode(keyCode) == -6) {
        String url;

        // The code follows a literal "y" in the path, and the identifier forms the last segment.
        // The fixed segment "platform" is sent when the identifier is empty.
        if (deviceId != null && deviceId.length() > 0) {
          url = "http://shop.vendor.example/index.php/activator/activateiden/y"
              + code.toString() + "/" + deviceId;
        } else {
          url = "http://shop.vendor.example/index.php/activator/activateiden/y"
              + code.toString() + "/platform";
        }

        // showResult is set before the request, so the next paint shows the result view whatever
        // the outcome. Clearing errorMessage keeps an earlier failure text from appearing again.
        errorMessage = "";
        showResult = true;

        try {
          // The connection is opened and read inside keyPressed, so this call returns only after
          // the reply arrives or an exception is thrown.
          HttpConnection httpConn = (HttpConnection)Connector.open(url, Connector.READ_WRITE);

          if (httpConn.getResponseCode() == HttpConnection.HTTP_OK) {
            InputStream iStrm = httpConn.openInputStream();

            // Read at most 128 bytes of the reply
            byte[] buffer = new byte[128];
            int counter = 0;
            int dataByte;

            // The loop is needed because read may return fewer bytes than requested. It stops once
            // 128 bytes are read or read returns -1 at end of stream.
            while (counter < buffer.length
                && (dataByte = iStrm.read(buffer, counter, buffer.length - counter)) >= 0) {
              counter += dataByte;
            }

            iStrm.close();

            String hasilTransFM = new String(buffer, 0, counter);
            
            // denied is set for any reply with status 200 and stays set if activateLicense rejects
            // the text. When the license is accepted, activated is checked first in paint, so the
            // success text wins.
            denied = true;
            if (PersistentStore.activateLicense(hasilTransFM)) {
              UiManager.enterMenu();
              activated = true;
            }
          }
          else {
            // A status other than 200 is reported with the server's response message, and no
            // license check takes place.
            errorMessage = "Response: " + httpConn.getResponseMessage();
          }

          httpConn.close();
        }
        catch (IOException e) {
          errorMessage = "Exception: " + e.getMessage();
        }

        repaint();
      }
      else if (SlideTransition.mapKeyCode(keyCode) == -7) {
        Quran.instance.gotoView();
      }
      else if (SlideTransition.mapKeyCode(keyCode) == -2) {
        // Paging down is allowed only while the code box is off screen. This keeps the last page
        // from scrolling past the box.
        if (boxY == 0) {
          cursor++;
          repaint();
        }
      }
      else if (SlideTransition.mapKeyCode(keyCode) == -1) {
        // cursor never goes below 0, the first page.
        if (cursor > 0) {
          cursor--;
          repaint();
        }
      }
      else if (SlideTransition.mapKeyCode(keyCode) == -8) {
        // After removing the last character, only the code box is redrawn in the buffer, at the
        // current boxY.
        code.backspace();

        Graphics graphics = buffer.getGraphics();
        graphics.setColor(Palette.getColor(4));
        graphics.fillRect(5, boxY, getWidth() - 10, boxHeight);
        graphics.setColor(Palette.getColor(26));
        graphics.drawRect(5, boxY, getWidth() - 10, boxHeight);

        TextUtil.drawTextLarge(graphics, code.toString() + "_", 10, boxY + 2);
        repaint();
      }
      else if (SlideTransition.mapKeyCode(keyCode) >= 48 && SlideTransition.mapKeyCode(keyCode) <= 57) {
        // Digit keys 48 to 57 go to the input object, then the box is redrawn the same way as for
        // -8.
        code.pressKey(SlideTransition.mapKeyCode(keyCode));

        Graphics graphics = buffer.getGraphics();
        graphics.setColor(Palette.getColor(4));
        graphics.fillRect(5, boxY, getWidth() - 10, boxHeight);
        graphics.setColor(Palette.getColor(26));
        graphics.drawRect(5, boxY, getWidth() - 10, boxHeight);

        TextUtil.drawTextLarge(graphics, code.toString() + "_", 10, boxY + 2);
        repaint();
      }
      else {
        // Any other key opens the InputScreen text entry for the code.
        showInput(code, "Activation Code: ");
      }
    }
  }

  protected final void pointerPressed(int x, int y) {
    pressX = x;
    pressY = y;

    int width = getWidth() / 3;

    // A touch that starts in the outer third of the bar on either side marks that soft key as
    // pressed. pointerReleased clears it again.
    if (pressX < width && pressY > getHeight() - UiManager.getBarHeight()) {
      UiManager.setSoftKeyState(this, UiManager.LEFT);
    }
    else if (pressX > getWidth() - width && pressY > getHeight() - UiManager.getBarHeight()) {
      UiManager.setSoftKeyState(this, UiManager.RIGHT);
    }
  }

  protected final void pointerReleased(int x, int y) {
    releaseX = x;
    releaseY = y;

    if (UiManager.hasSoftKeyPress()) {
      UiManager.clearSoftKeyState(this);
    }

    int width = getWidth() / 3;
 
    // A vertical move over 25 pixels counts as a swipe. Dragging down pages up with -1, and
    // dragging up pages down with -2. For example, a press at y = 200 and release at y = 150 gives
    // 50, so -2 is sent.
    if (releaseY - pressY > 25) {
      keyPressed(-1);
    }
    else if (pressY - releaseY > 25) {
      keyPressed(-2);
    }
    else if (releaseX < width && releaseY > getHeight() - UiManager.getBarHeight()) {
      // Releasing in the left third of the bar sends -6, which starts the activation request. The
      // right third sends -7.
      keyPressed(-6);
    }
    else if (releaseX > getWidth() - width && releaseY > getHeight() - UiManager.getBarHeight()) {
      keyPressed(-7);
    }
    else if (boxY > 0 && releaseX > 5 && releaseX < getWidth() - 10 &&
    releaseY > boxY && releaseY < boxY + boxHeight) {
      // A tap inside the visible code box opens text entry, the same as an unmapped key.
      showInput(code, "Activation Code: ");
    }
  }

  protected final void pointerDragged(int x, int y) {
  }

  protected final void sizeChanged(int width, int height) {
    // A new image of the new size replaces the buffer. contentBottom is recomputed, and paging
    // restarts at page 0 because the old page starts no longer match.
    buffer = Image.createImage(width, height);
    contentBottom = height - boxHeight - UiManager.getBarHeight();
    cursor = 0;
  }

  /**
   * Page start blocks, indexed by page number and filled in by paint as pages are shown.
   */
  private int[] stepStates;
  private int cursor, step;
  /**
   * Top of the code box on the current page, or 0 when the box is not drawn.
   */
  private int boxY;
  private int boxHeight, contentBottom;
  
  private String deviceId;
  private String errorMessage;
  
  private Image buffer;
  /**
   * activated and denied describe the last request's outcome, and showResult selects the result
   * view over the instructions.
   */
  private boolean denied, activated, showResult;

  private int pressX = 0;
  private int pressY = 0;
  private int releaseX = 0;
  private int releaseY = 0;

  private MultiTapInput code;
}
