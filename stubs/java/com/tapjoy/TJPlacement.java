/* Stand-in for Tapjoy's TJPlacement (com.tapjoy, an AAR, not served): a request reaches the
   service and finds no content. */
package com.tapjoy;

public class TJPlacement
{
	private final String name;
	TJPlacementListener listener;

	TJPlacement(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void requestContent()
	{
		Tapjoy.log("requestContent(" + name + ")");
		Tapjoy.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onRequestSuccess(TJPlacement.this);
			}
		});
	}

	public boolean isContentReady()
	{
		return false;
	}

	public void showContent()
	{
	}
}
