/* Stand-in for Play's in-app review (an AAR, not served). */
package com.google.android.play.core.review;

public class ReviewInfo
{
}
