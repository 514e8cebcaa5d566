/* Stand-in for androidx.core's WindowInsetsControllerCompat.Impl30 (an AAR, not served): the
   platform's WindowInsetsController. */
package androidx.core.view;

import android.view.Window;
import android.view.WindowInsetsController;

import compat.InsetsController;
import ui.ViewHelper;

public class l0_2 implements InsetsController
{
	private final WindowInsetsController controller;

	public l0_2(Window window, ViewHelper view)
	{
		controller = window.getInsetsController();
	}

	@Override
	public void hide(int types)
	{
		controller.hide(types);
	}

	@Override
	public void applyBehavior()
	{
		controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	}
}
