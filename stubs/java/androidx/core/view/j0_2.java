/* Stand-in for androidx.core's WindowInsetsControllerCompat.Impl20 (an AAR, not served): hides the
   system bars through the decor view's system-UI flags. */
package androidx.core.view;

import android.view.View;
import android.view.Window;

import compat.InsetsController;
import ui.ViewHelper;

@SuppressWarnings("deprecation")
public class j0_2 implements InsetsController
{
	protected final Window window;

	public j0_2(Window window, ViewHelper view)
	{
		this.window = window;
	}

	private void addFlags(int flags)
	{
		View decor = window.getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
	}

	@Override
	public void hide(int types)
	{
		if ((types & 1) != 0)
			addFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
		if ((types & 2) != 0)
			addFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@Override
	public void applyBehavior()
	{
		addFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
