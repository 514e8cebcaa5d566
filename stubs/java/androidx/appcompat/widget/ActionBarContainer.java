/* Stand-in for appcompat's ActionBarContainer (an AAR, not served): the backgrounds ActionBarBackground draws. */
package androidx.appcompat.widget;

import android.graphics.drawable.Drawable;

public class ActionBarContainer
{
	public Drawable e_4;
	public Drawable f;
	public Drawable g;
	public boolean h;
	public boolean i;
}
