package com.gartetor.school.document;

/**
 * A library (school) the app logs in to: its id, name, portal and catalogue search addresses,
 * the area it belongs to and its type, with the further descriptive fields the records carry.
 */
public class SchoolInfo {
	public int id;
	public String name;
	public String url;
	public String searchUrl;
	public String searchHost;
	public int areaId;
	public int type;
	public String logoUrl;
	public String pinyin;
	public String shortName;
	public String description;
	public int order;
	public String opacUrl;
	public String phone;
	public String address;

	/**
	 * Fifteen positional arguments, mostly Strings and ints of the same types. The compiler can't
	 * catch two of them swapped, so the order must match the fields.
	 */
	public SchoolInfo(int id, String name, String url, String searchUrl, String searchHost,
			int areaId, int type, String logoUrl, String pinyin, String shortName,
			String description, int order, String opacUrl, String phone, String address) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.searchUrl = searchUrl;
		this.searchHost = searchHost;
		this.areaId = areaId;
		this.type = type;
		this.logoUrl = logoUrl;
		this.pinyin = pinyin;
		this.shortName = shortName;
		this.description = description;
		this.order = order;
		this.opacUrl = opacUrl;
		this.phone = phone;
		this.address = address;
	}
}
