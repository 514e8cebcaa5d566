/*
 * Receives page events: a newly selected position, scroll progress within a position, and scroll
 * state changes.
 */
package app.ui;

public interface AnimationCallback
{
	void onPageSelected(int position);

	void onScrolled(int position, float positionOffset);

	void onScrollStateChanged(int state);
}
