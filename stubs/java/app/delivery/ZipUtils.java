/* Stand-in for Play Core's zip helpers (an AAR, not served): the little-endian reads of ZipEntryParser. */
package app.delivery;

public final class ZipUtils
{
	public static int readUnsignedShort(byte[] data, int offset)
	{
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
	}
}
