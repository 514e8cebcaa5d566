/* Stand-in for the app's merged activity-result contracts (androidx.activity / zxing-android-embedded,
   AARs, not served); kind 4 is the scanner's contract: scan options in, scan result out. */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.google.zxing.client.android.Intents;

import java.util.Map;

import f5.s_2;
import f5.t_2;

public class X_2 extends ActivityResultContract<t_2, s_2>
{
	public X_2(int kind)
	{
	}

	@Override
	public Intent createIntent(Context context, t_2 options)
	{
		Intent intent = new Intent(context, options.c);
		intent.setAction(Intents.Scan.ACTION);
		if (options.b != null)
			intent.putExtra("SCAN_FORMATS", String.join(",", options.b));
		for (Map.Entry<String, Object> extra : options.a.entrySet())
		{
			Object value = extra.getValue();
			if (value instanceof Boolean)
				intent.putExtra(extra.getKey(), (Boolean) value);
			else
				intent.putExtra(extra.getKey(), String.valueOf(value));
		}
		return intent;
	}

	@Override
	public s_2 parseResult(int resultCode, Intent intent)
	{
		s_2 result = new s_2();
		if (resultCode == Activity.RESULT_OK && intent != null)
		{
			result.a = intent.getStringExtra(Intents.Scan.RESULT);
			result.b = intent.getStringExtra(Intents.Scan.RESULT_FORMAT);
			result.c = intent.getByteArrayExtra(Intents.Scan.RESULT_BYTES);
		}
		return result;
	}
}
