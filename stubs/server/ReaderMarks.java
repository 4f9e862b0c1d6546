package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reading server's bookmark and note sync (/reader/marks.jspx): keeps each signed-in user's
 * marks by kind and id with their action and JSON, as received; answers result 1 once kept,
 * 0 without a user.
 */
public class ReaderMarks {
    public static final Map<String, Map<String, String>> MARKS = new LinkedHashMap<String, Map<String, String>>();

    static synchronized byte[] sync(StandInServer.Request request) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        String uid = request.params.get("uid");
        boolean known = uid != null && !uid.isEmpty();
        answer.put("result", known ? 1 : 0);
        if (known) {
            MARKS.put(uid + "/" + request.params.get("kind") + "/" + request.params.get("id"), request.params);
        }
        return StandInServer.json(answer);
    }
}
