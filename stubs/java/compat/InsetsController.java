/* Stand-in for androidx.core's WindowInsetsControllerCompat.Impl (an AAR, not served). */
package compat;

public interface InsetsController
{
	void hide(int types);

	void applyBehavior();
}
