/* Stand-in for androidx.core's FileProvider (an AAR, not served): hands out content URIs
   (content://<package>.fileprovider/root/<absolute path>, the one root-path entry of
   res/xml/provider_paths.xml) for files, and opens them for reading. */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider
{
	private static final String ROOT = "root";

	public static Uri d(Context context, File file)
	{
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fileprovider")
			.appendPath(ROOT).appendEncodedPath(Uri.encode(file.getAbsolutePath(), "/").substring(1)).build();
	}

	private static File fileOf(Uri uri)
	{
		return new File(uri.getPath().substring(ROOT.length() + 1));
	}

	@Override
	public boolean onCreate() { return true; }

	@Override
	public String getType(Uri uri)
	{
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }

	@Override
	public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException("read-only"); }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) { throw new UnsupportedOperationException("read-only"); }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { throw new UnsupportedOperationException("read-only"); }
}
