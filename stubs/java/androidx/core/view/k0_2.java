/* Stand-in for androidx.core's WindowInsetsControllerCompat.Impl26 (an AAR, not served). */
package androidx.core.view;

import android.view.Window;

import ui.ViewHelper;

public class k0_2 extends j0_2
{
	public k0_2(Window window, ViewHelper view)
	{
		super(window, view);
	}
}
