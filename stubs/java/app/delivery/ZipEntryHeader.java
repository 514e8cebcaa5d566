/* Stand-in for Play Core's zip local-header record (an AAR, not served): what ZipEntryParser.buildEntry returns. */
package app.delivery;

public final class ZipEntryHeader
{
	public ZipEntryHeader(String name, long compressedSize, int compressionMethod, boolean partial, boolean badSignature, byte[] header)
	{
	}
}
