/*
 * Extends DelegatingBridge so that scroll progress also reaches b0_2.f. All three page callbacks
 * then go to the same source.
 */
package app.ui;

import app.ui.b0_2;

public final class SourceBridge extends DelegatingBridge
{
	public final b0_2 source2;
	
	public SourceBridge(b0_2 source)
	{
		super(source);
		source2 = source;
	}

	@Override
	final public void onScrolled(int position, float positionOffset)
	{
		b0_2.f(source2, position, positionOffset);
	}

}
