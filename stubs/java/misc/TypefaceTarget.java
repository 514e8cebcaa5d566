/* Shell for a font loader (kind 4), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package misc;

import android.graphics.Typeface;

public interface TypefaceTarget
{
	void applyTypeface(Typeface typeface);
}
