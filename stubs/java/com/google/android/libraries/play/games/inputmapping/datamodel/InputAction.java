/* Stand-in for the Play Games PC Input SDK's data model (not served). */
package com.google.android.libraries.play.games.inputmapping.datamodel;

public record InputAction(String actionLabel, long uniqueId, InputControls inputControls)
{
	public static InputAction create(String actionLabel, long uniqueId, InputControls inputControls)
	{
		return new InputAction(actionLabel, uniqueId, inputControls);
	}
}
