/* Stand-in for the Play Games PC Input SDK's data model (not served). */
package com.google.android.libraries.play.games.inputmapping.datamodel;

public record InputControls(java.util.List<Integer> keycodes, java.util.List<Integer> mouseActions)
{
	public static InputControls create(java.util.List<Integer> keycodes, java.util.List<Integer> mouseActions)
	{
		return new InputControls(keycodes, mouseActions);
	}
}
