/* Stand-in for zxing-android-embedded's scanner view (an AAR, not served): an empty frame. */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout
{
	public DecoratedBarcodeView(Context context) { super(context); }
	public DecoratedBarcodeView(Context context, AttributeSet attrs) { super(context, attrs); }
}
