/*
 * Sends page selection and scroll state changes to static methods on b0_2, passing the source
 * along. onScrolled keeps ViewBridge's empty handler.
 */
package app.ui;

import app.ui.b0_2;

public class DelegatingBridge extends ViewBridge {
	public final b0_2 source;

    public DelegatingBridge(b0_2 source) {
		super((Object)source, 0);
		this.source = source;
	}

	@Override
	public final void onPageSelected(int position) {
		b0_2.e(this.source, position);
	}

	@Override
	public final void onScrollStateChanged(int state)
	{
		b0_2.d(this.source, state);
	}
}
