/* Stand-in for ironSource's IronSourceSegment (an AAR, not served). */
package com.ironsource.mediationsdk;

public class IronSourceSegment
{
	private int age;

	public void setAge(int age)
	{
		this.age = age;
	}

	@Override
	public String toString()
	{
		return "age=" + age;
	}
}
