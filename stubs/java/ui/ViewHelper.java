/* Stand-in for androidx.core's SoftwareKeyboardControllerCompat (an AAR, not served). */
package ui;

import android.view.View;

public class ViewHelper
{
	public ViewHelper(View view)
	{
	}
}
