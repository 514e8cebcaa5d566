/* Stand-in for the Play Games PC Input SDK (not served): keeps the app's input-map provider. */
package com.google.android.libraries.play.games.inputmapping;

public class InputMappingClient
{
	InputMappingProvider provider;

	public void setInputMappingProvider(InputMappingProvider provider)
	{
		this.provider = provider;
	}

	/** What the Play Games PC host asks for the app's input map. */
	public InputMappingProvider getInputMappingProvider()
	{
		return provider;
	}

	public void clearInputMappingProvider()
	{
		provider = null;
	}
}
