/* Stand-in for the Play Games PC Input SDK's data model (not served). */
package com.google.android.libraries.play.games.inputmapping.datamodel;

public record InputGroup(String groupLabel, java.util.List<InputAction> inputActions)
{
	public static InputGroup create(String groupLabel, java.util.List<InputAction> inputActions)
	{
		return new InputGroup(groupLabel, inputActions);
	}
}
