/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the packs on this machine, one
   folder each under files/assetpacks. */
package x2;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class w_2
{
	private final File root;

	public w_2(Context context)
	{
		root = new File(context.getFilesDir(), "assetpacks");
	}

	/** The pack's folder, or null if the pack is not here. */
	public Object m(String pack) throws IOException
	{
		File folder = new File(root, pack);
		return folder.isDirectory() ? folder : null;
	}

	public A_2 i(String pack) throws IOException
	{
		File folder = (File) m(pack);
		return folder == null ? null : new A_2(folder.getCanonicalPath());
	}

	/** The packs here, each with its folder. */
	public HashMap o()
	{
		HashMap<String, String> folders = new HashMap<>();
		File[] packs = root.listFiles(File::isDirectory);
		if (packs != null)
			for (File pack : packs)
				folders.put(pack.getName(), pack.getPath());
		return folders;
	}

	long size(File file)
	{
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += size(child);
		return size;
	}
}
