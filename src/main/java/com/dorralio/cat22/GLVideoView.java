package com.dorralio.cat22;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.widget.VideoView;

import java.io.File;

/**
 * The embedded player's view: a VideoView that plays a path either as a URL or as a local file,
 * and that hands its frames to the engine's texture instead of its own surface when one is set.
 */
public class GLVideoView extends VideoView
{
	private boolean mLocalFile = false;
	private CDSurfaceTexture mSurfaceTexture = null;

	public GLVideoView(Context context)
	{
		super(context);
	}

	public void setPlayLocalFile()
	{
		mLocalFile = true;
	}

	public void setSurfaceTexture(CDSurfaceTexture surfaceTexture)
	{
		mSurfaceTexture = surfaceTexture;
	}

	@Override
	public void setVideoPath(String path)
	{
		if (mLocalFile)
			setVideoURI(Uri.fromFile(new File(path)));
		else
			super.setVideoPath(path);
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener)
	{
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				if (mSurfaceTexture != null && mp != null)
					mp.setSurface(new Surface(mSurfaceTexture));
				if (listener != null)
					listener.onPrepared(mp);
			}
		});
	}
}
