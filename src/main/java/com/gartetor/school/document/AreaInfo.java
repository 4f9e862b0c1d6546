package com.gartetor.school.document;

/**
 * A service area: its id, the path suffix of its portal, its name and the host of each of its
 * services (portal, books, foreign books, journals, newspapers, full text, client services).
 */
public class AreaInfo {
	public int areaId;
	public String pathSuffix;
	public String areaName;
	public String mainHost;
	public String bookHost;
	public String engHost;
	public String journalHost;
	public String newspaperHost;
	public String qwHost;
	public String mcHost;

	/**
	 * Ten positional arguments, seven of them host Strings. Swapped hosts still compile, so
	 * callers must keep this order.
	 */
	public AreaInfo(int areaId, String pathSuffix, String areaName, String mainHost,
			String bookHost, String engHost, String journalHost, String newspaperHost,
			String qwHost, String mcHost) {
		this.areaId = areaId;
		this.pathSuffix = pathSuffix;
		this.areaName = areaName;
		this.mainHost = mainHost;
		this.bookHost = bookHost;
		this.engHost = engHost;
		this.journalHost = journalHost;
		this.newspaperHost = newspaperHost;
		this.qwHost = qwHost;
		this.mcHost = mcHost;
	}
}
