/* Stand-in for zxing-android-embedded's capture screen (an AAR, not served): an Activity whose
   onCreate lays out the scanner view that initializeContent() gives. No camera. */
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initializeContent();
	}

	protected DecoratedBarcodeView initializeContent()
	{
		DecoratedBarcodeView view = new CompoundBarcodeView(this);
		setContentView(view);
		return view;
	}
}
