package com.dorralio.cat22;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/// <summary>
/// The service that checks the licence and downloads the expansion files, with this game's key
/// </summary>
public class CDGoogleExpansionDownloaderService extends DownloaderService
{
	private static final byte[] SALT = new byte[] { 12, 74, -21, 33, 7, -95, 61, 28, -3, 110, -54, 45, 9, -77, 88, 19, -40, 66, 2, -118 };

	@Override
	public String getPublicKey()
	{
		return CDGoogleExpansionGlue.mGooglePlayPublicKey;
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName()
	{
		return CDGoogleExpansionDownloaderAlarmReceiver.class.getName();
	}
}
