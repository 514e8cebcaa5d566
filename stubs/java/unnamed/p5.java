/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the listener that hands a
   token provider back to the glue (kind 1). */
package unnamed;

import com.dorralio.cat22.CDPlayIntegrityGlue;
import com.google.android.gms.tasks.OnSuccessListener;

public class p5 implements OnSuccessListener<Object>
{
	private final Object glue;
	private final Object nonce;

	public p5(int kind, Object glue, Object nonce)
	{
		this.glue = glue;
		this.nonce = nonce;
	}

	@Override
	public void onSuccess(Object provider)
	{
		CDPlayIntegrityGlue.b((CDPlayIntegrityGlue) glue, (String) nonce, (wc3) provider);
	}
}
