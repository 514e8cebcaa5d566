package com.dorralio.cat22;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.localytics.android.Localytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class CDLocalyticsGlue
{
	private static final boolean DEBUG = false;
	private static final String TAG = CDLocalyticsGlue.class.getSimpleName();
	private HashMap<String,String> values;
	private HashMap<String,String> properties;
	private Activity activity;
	private boolean sessionIntegrated = false;
	private List<String> customDimensions = null;

	
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		this.activity = activity;
	}
	
	
	public void onResume()
	{
		if(sessionIntegrated)
			Localytics.openSession();
	}

	public void onPause()
	{
		if(sessionIntegrated)
		{
			Localytics.closeSession();
			Localytics.upload();
		}
	}

    public void addCustomDimension(int dimensionIndex, final String dimensionName, String dimensionDefaultValue) {
        if ( customDimensions == null) {
            customDimensions = new ArrayList<String>();
        }

        while (customDimensions.size() <= dimensionIndex) {
            customDimensions.add(null);
        }
        customDimensions.set( dimensionIndex, dimensionDefaultValue);
    }

	public void setCustomDimension( int dimensionIndex, final String dimensionValue) {
        if (customDimensions != null) {
            customDimensions.set( dimensionIndex, dimensionValue);
            Localytics.setCustomDimension( dimensionIndex, dimensionValue);
        }
    }

	public void startSession(final String localyticsAppKey)
	{
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Run garbage collection and finalization before integrating
				System.gc();
				System.runFinalization();
				System.gc();

				synchronized(LifeCycleEvents.getGameInstance())
				{
					try
					{
						Localytics.integrate(activity.getApplication(), localyticsAppKey);
						if (customDimensions != null) {
                            for ( int i = 0; i < customDimensions.size(); i++) {
                                Localytics.setCustomDimension( i, customDimensions.get(i));
                            }
						}
						Localytics.openSession();
						Localytics.upload();
						CDLocalyticsGlue.this.sessionIntegrated = true;
					}
					catch(Exception ex)
					{
						Log.e(TAG, "startSession() Exception: " + ex.toString());
						ex.printStackTrace();
					}

				}
			}
		});
	}


	public void tagEvent(final String eventName, final long customerValueIncrease)
	{
		if(sessionIntegrated)
		{
			Localytics.tagEvent(eventName, null, customerValueIncrease);
		}
	}
	
	
	public void tagScreen(final String screenName)
	{
		if(sessionIntegrated)
		{
			Localytics.tagScreen(screenName);
		}
	}
	
	
	public void newMap()
	{
		values = new HashMap<String, String>();
	}
	
	
	public void mapPut(final String key, final String value)
	{
		if(values != null)
			values.put(key, value);
	}
	
	
	public void newPropertiesMap()
	{
		properties = new HashMap<String, String>();
	}
	
	
	public void mapPropertiesPut(final String key, final String value)
	{
		if(properties != null)
			properties.put(key, value);
	}
	
	
	public void tagEventWithMap(final String eventName, final long customerValueIncrease)
	{
		if(sessionIntegrated)
		{
			Localytics.tagEvent(eventName, values, customerValueIncrease);
		}
	}
	
	
	public void tagEventWithMapAndProperties(final String eventName)
	{
		// Not supported here; use tagEventWithMap( eventName, customerValueIncrease ) instead
	}

	
	public void setPlayerID(final String playerID)
	{
		if(sessionIntegrated)
		{
			Localytics.setCustomerId(playerID);
		}
	}
	
	
	public void setProfileString(final String attributeName, final String attribute)
	{
		if(sessionIntegrated)
		{
			Localytics.setProfileAttribute(attributeName, attribute);
		}
	}
	
	
	public void setProfileValue(final String attributeName, final long attribute)
	{
		if(sessionIntegrated)
		{
			Localytics.setProfileAttribute(attributeName, attribute);
		}
	}
	
	
	public void setProfileDate(final String attributeName, final String dateString)
	{
		if(sessionIntegrated)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC")); 
	
			try
			{
				Date parsedDate = sdf.parse(dateString);

				Localytics.setProfileAttribute(attributeName, parsedDate);	
			} 
			catch (ParseException ex)
			{
				Log.e(TAG, "setProfileDate() Exception: " + ex.toString());
				ex.printStackTrace();
			}
		}
	}

}
