/* Stand-in for the Play Games PC Input SDK (not served): keeps the app's input-map provider. */
package com.google.android.libraries.play.games.inputmapping;

public class InputMappingClient
{
	InputMappingProvider provider;

	public void setInputMappingProvider(InputMappingProvider provider)
	{
		this.provider = provider;
	}

	public void clearInputMappingProvider()
	{
		provider = null;
	}
}
