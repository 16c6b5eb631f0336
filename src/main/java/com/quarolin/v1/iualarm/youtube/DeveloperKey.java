package com.quarolin.v1.iualarm.youtube;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

	/**
	 * Placeholder value; initialize fails until a real key is set here.
	 */
	public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

	public static final String YOUTUBE_V3_KEY = "YOUR_YOUTUBE_API_KEY";
}
