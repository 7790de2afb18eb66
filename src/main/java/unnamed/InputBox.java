package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Wraps a system TextBox to edit a MultiTapInput's text, then returns to the owning screen.
 */
public final class InputBox implements CommandListener
{
	private Command okCommand;
	private Command cancelCommand;
	Display display;
	private InputScreen owner;
	/**
	 * This must be set, which showInput() does, before OK is pressed. Otherwise commandAction()
	 * fails and only prints the trace.
	 */
	MultiTapInput multiTap;
	TextBox textBox;
	String text;

	/**
	 * Mulakan kelas.
	 * 
	 * @param display Paparan utama yang digunakan.
	 * @param owner Skrin yang dipaparkan semula selepas kotak teks ditutup.
	 */
	public InputBox(Display display, InputScreen owner)
	{
		okCommand = new Command("Ok", Command.OK, 1);
		cancelCommand = new Command("Batal", Command.CANCEL, 2);
		this.display = display;
		this.owner = owner;

		// Input is limited to 256 characters.
		textBox = new TextBox("Silakan tulis data masukannya:", null, 256, TextField.ANY);
		// Tambah arahan untuk kotak teks ini.
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);
		//Terima acara daripada kotak teks.
		textBox.setCommandListener(this);
	}

	/**
	 * Proses arahan Ok atau Batal daripada kotak teks.
	 * 
	 * @param command Arahan untuk memproses.
	 * @param s Paparan yang menghantar arahan.
	 */
	public final void commandAction(Command command, Displayable s)
	{
		try
		{
			if (command == okCommand)
			{
				text = textBox.getString();
				multiTap.text.delete(0, multiTap.text.length());
				multiTap.text.append(text);
				// Kursor menunjuk ke aksara terakhir.
				multiTap.cursor = text.length() - 1;
				// Repaints before the switch so the owner shows the edited text when it becomes
				// visible.
				owner.repaint();
				display.setCurrent(owner);
			}
			else if (command == cancelCommand)
			{
				display.setCurrent(owner);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
