package app.main.message;

import java.io.Serializable;

/**
 * A message's header as the message list gives it (Gson fills the fields from the JSON keys):
 * its id, title, category and whether the reader has opened it. The body is fetched apart.
 */
public class PushMessage implements Serializable {
	public long id;
	public String title;
	public Category category;
	public boolean read;

	public long getId() {
		return id;
	}

	public Category getCategory() {
		return category;
	}

	/**
	 * Must stay Serializable too, or passing a PushMessage in an Intent throws.
	 */
	public static class Category implements Serializable {
		public String name;

		public String getName() {
			return name;
		}
	}
}
