package app.main.message;

import com.google.gson.JsonObject;

/**
 * A message's body: type 8 is an HTML page, 7 a note. content keeps the message as the server
 * sent it, a JSON text whose "content" key holds what is shown.
 */
public class MessageBody {
	public long id;
	public int type;
	public String content;

	public MessageBody(long id, int type, String content) {
		this.id = id;
		this.type = type;
		this.content = content;
	}

	/** The body of the "msg" object of a messageDetail answer. */
	public MessageBody(JsonObject msg) {
		// content keeps the whole msg object as JSON text; without "id" or "type" the get() call
		// returns null and this throws.
		this(msg.get("id").getAsLong(), msg.get("type").getAsInt(), msg.toString());
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
