/* Stand-in for zxing-android-embedded's scanner view (an AAR, not served). */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class CompoundBarcodeView extends DecoratedBarcodeView
{
	public CompoundBarcodeView(Context context) { super(context); }
	public CompoundBarcodeView(Context context, AttributeSet attrs) { super(context, attrs); }
}
