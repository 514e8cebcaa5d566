/* Stand-in for Play's in-app review (an AAR, not served). */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory
{
	private ReviewManagerFactory() {}

	public static ReviewManager create(Context context)
	{
		return new ReviewManager();
	}
}
