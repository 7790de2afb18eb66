package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

/**
 * Base for full-screen canvases that can open a system text box to edit a field.
 */
public abstract class InputScreen extends Canvas
{
	private InputBox inputBox;

	/**
	 * Mulakan skrin kemasukan.
	 * 
	 * @param display Paparan utama yang digunakan.
	 */
	public InputScreen(Display display)
	{
		setFullScreenMode(true);

		// Teruskan arahan acara kotak teks ke skrin masukan ini.
		inputBox = new InputBox(display, this);
	}

	/**
	 * Paparkan kotak teks untuk menyunting kandungan medan masukan.
	 * 
	 * @param inputField Medan masukan yang digunakan.
	 * @param label Label yang diletakkan di atas teks.
	 */
	public final void showInput(MultiTapInput inputField, String label)
	{
		inputBox.multiTap = inputField;
		inputBox.textBox.setTitle(label);

		// Mode 1 is numeric-only. The constraint is never reset to ANY here, so it carries over to
		// later calls for non-numeric fields.
		if (inputField.getMode() == 1) inputBox.textBox.setConstraints(TextField.NUMERIC);

		inputBox.text = inputField.toString();
		inputBox.textBox.setString(inputBox.text);

		inputBox.display.setCurrent(inputBox.textBox);
	}
}
