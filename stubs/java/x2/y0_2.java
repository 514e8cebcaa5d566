/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the asset pack service. Play has
   no pack to serve here: a pack counts only when storage holds it, and a fetch of a pack that is
   not here fails (PACK_UNAVAILABLE, -2), after the call returns. */
package x2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class y0_2
{
	private final com.google.android.play.core.assetpacks.a_2 manager;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public y0_2(com.google.android.play.core.assetpacks.a_2 manager)
	{
		this.manager = manager;
	}

	/** Fetch: each pack's updates go to the state listeners. */
	public void a(List<String> packs, Map localFolders)
	{
		for (String pack : packs)
			handler.post(() -> {
				File folder;
				try
				{
					folder = (File) manager.a.m(pack);
				}
				catch (IOException e)
				{
					folder = null;
				}
				if (folder == null)
				{
					manager.b.b(new B_2(pack, 5, -2, 0, 0));
					return;
				}
				long size = manager.a.size(folder);
				manager.b.b(new B_2(pack, 2, 0, size, size));
				manager.b.b(new B_2(pack, 4, 0, size, size));
			});
	}

	/** The packs' states: not installed (8) as far as Play knows, then mapped by what storage holds. */
	public Task<C_2> d(List<String> packs, v_2 mapper, Map localFolders)
	{
		Map<String, B_2> states = new HashMap<>();
		for (String pack : packs)
			states.put(pack, new B_2(pack, mapper.a(8, pack), 0, 0, 0));
		return Tasks.forResult(new C_2(states));
	}
}
