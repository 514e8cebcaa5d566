/* Shell for Helpshift's screen launcher (an AAR, not served), which app.concurrent.DispatchTask's
   kind 8 names: nothing posts kind 8 here, so it does nothing. */
package func;

public class ScreenLauncher
{
	public static void open(ScreenLauncher launcher, String argument, Class<?> screen)
	{
	}
}
