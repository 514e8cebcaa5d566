/* Stand-in for the Play Games PC Input SDK's data model (not served). */
package com.google.android.libraries.play.games.inputmapping.datamodel;

public record MouseSettings(boolean allowMouseSensitivityAdjustment, boolean invertMouseMovement)
{
	public static MouseSettings create(boolean allowMouseSensitivityAdjustment, boolean invertMouseMovement)
	{
		return new MouseSettings(allowMouseSensitivityAdjustment, invertMouseMovement);
	}
}
