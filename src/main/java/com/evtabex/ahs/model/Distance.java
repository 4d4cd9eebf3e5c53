/*
 * Holds a route distance as display text and in metres; toString joins both, so text "1.2 km" with
 * value 1234 gives "1.2 km (1234 m)".
 */
package com.evtabex.ahs.model;

/**
 * The distance of a Directions route leg: text as shown by the service, value in metres.
 */
public class Distance
{
	public String text;
	public long value;

	public long getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return text + " (" + value + " m)";
	}
}
