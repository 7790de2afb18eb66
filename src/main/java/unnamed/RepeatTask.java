/*
 * Timer task whose every run calls advance on its SlideTransition.
 */
package unnamed;

public final class RepeatTask extends java.util.TimerTask
{
	private SlideTransition canvas;
	public RepeatTask(SlideTransition owner)
	{
		canvas = owner;
	}
	public final void run()
	{
		canvas.advance();
	}
}
