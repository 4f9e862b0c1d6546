package app.main;

/**
 * The micro-video screen's server addresses, and the resource type its lists ask for (4, the
 * video channel).
 */
public class VideoConstants {
	/**
	 * Fills the type in LIST_URL for the micro-video lists.
	 */
	public static final int RESOURCE_TYPE = 4;
	public static final String CATEGORY_URL = "http://m.reading.example/apis/video/categories.jspx";
	/** Where the video files are, by file name. */
	public static final String VIDEO_URL = "http://m.reading.example/video/";
	/**
	 * The first %d takes the category id, the second the resource type, e.g. category 12, type 4
	 * gives "cateId=12&type=4".
	 */
	public static final String LIST_URL = "http://m.reading.example/apis/video/list.jspx?cateId=%d&type=%d";
}
