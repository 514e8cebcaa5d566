/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the listener that hands a token
   back to the glue (kind 20). */
package unnamed;

import com.dorralio.cat22.CDPlayIntegrityGlue;
import com.google.android.gms.tasks.OnSuccessListener;

public class d9 implements OnSuccessListener<Object>
{
	public d9(int kind)
	{
	}

	@Override
	public void onSuccess(Object token)
	{
		CDPlayIntegrityGlue.a((vc3) token);
	}
}
