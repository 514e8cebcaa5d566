/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the listener that hands a
   failure back to the glue: kind 0 from the warm-up, 1 from the token request. */
package unnamed;

import com.dorralio.cat22.CDPlayIntegrityGlue;
import com.google.android.gms.tasks.OnFailureListener;

public class jr implements OnFailureListener
{
	private final Object glue;
	private final int kind;

	public jr(Object glue, int kind)
	{
		this.glue = glue;
		this.kind = kind;
	}

	@Override
	public void onFailure(Exception e)
	{
		if (kind == 0)
			CDPlayIntegrityGlue.c((CDPlayIntegrityGlue) glue, e);
		else
			CDPlayIntegrityGlue.d((CDPlayIntegrityGlue) glue, e);
	}
}
