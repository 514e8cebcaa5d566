/* Stand-in for Play's in-app review (an AAR, not served): the flow is granted and ends without a
   review screen, as Play does when it decides not to show one. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager
{
	public Task<ReviewInfo> requestReviewFlow()
	{
		return Tasks.forResult(new ReviewInfo());
	}

	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info)
	{
		return Tasks.forResult(null);
	}
}
