/* Stand-in for the Play Games PC Input SDK's data model (not served). */
package com.google.android.libraries.play.games.inputmapping.datamodel;

public record InputMap(java.util.List<InputGroup> inputGroups, MouseSettings mouseSettings)
{
	public static InputMap create(java.util.List<InputGroup> inputGroups, MouseSettings mouseSettings)
	{
		return new InputMap(inputGroups, mouseSettings);
	}
}
