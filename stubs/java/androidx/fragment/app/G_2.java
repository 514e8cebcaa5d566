/* Stand-in for androidx FragmentActivity (an AAR, not served): an Activity that launches
   activity-result contracts with startActivityForResult and hands each result to its callback,
   and whose fragment manager is the platform's. */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

public class G_2 extends Activity
{
	private static final int FIRST_REQUEST_CODE = 0x10000;
	private final List<Registration<?, ?>> mRegistrations = new ArrayList<>();

	private static final class Registration<I, O>
	{
		final ActivityResultContract<I, O> contract;
		final ActivityResultCallback<O> callback;

		Registration(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback)
		{
			this.contract = contract;
			this.callback = callback;
		}

		void deliver(int resultCode, Intent data)
		{
			callback.onActivityResult(contract.parseResult(resultCode, data));
		}
	}

	public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback)
	{
		final int requestCode = FIRST_REQUEST_CODE + mRegistrations.size();
		mRegistrations.add(new Registration<>(contract, callback));
		return input -> startActivityForResult(contract.createIntent(this, input), requestCode);
	}

	@SuppressWarnings("deprecation")
	public b0_2 getSupportFragmentManager()
	{
		return new b0_2(getFragmentManager());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		int index = requestCode - FIRST_REQUEST_CODE;
		if (index >= 0 && index < mRegistrations.size())
			mRegistrations.get(index).deliver(resultCode, data);
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
}
