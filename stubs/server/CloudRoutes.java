package server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cloud disk on the stand-in server, on the records of cloud.json (folders and files, each
 * with its owner and folder; a shared folder is a "disk" anyone may open): the hot disks, a
 * user's folders, search by name and type, download, delete, and multipart upload, whose files
 * are kept with the records so later listings show them. md5 and size are those of the bytes.
 */
class CloudRoutes {
    static final String BASE = "http://cloud.m.reading.example/cloud/";

    static class Item {
        String fileId, uid, parentId, name, description, source, cover, modifiedDate, content;
        boolean isDirectory, isShared;
        int hot;
        transient byte[] data;

        byte[] bytes() {
            return data != null ? data : content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
        }
    }

    final List<Item> items;
    final List<Map<String, String>> users;
    int uploads;

    CloudRoutes() throws IOException {
        items = StandInServer.read("cloud.json", new TypeToken<List<Item>>() {}.getType());
        users = StandInServer.read("users.json", new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    void register(Map<String, StandInServer.Route> routes) {
        routes.put("/cloud/hot", this::hot);
        routes.put("/cloud/list", this::list);
        routes.put("/cloud/search", this::search);
        routes.put("/cloud/upload", this::upload);
        routes.put("/cloud/delete", this::delete);
        routes.put("/cloud/download", r -> {
            Item item = find(r.params.get("fileId"));
            return item == null || item.isDirectory || !readable(item, r.params.get("uid")) ? null : item.bytes();
        });
        routes.put("/cloud/cover", r -> {
            Item item = find(r.params.get("id"));
            return item == null || item.cover == null ? null
                    : Files.readAllBytes(new File(StandInServer.DATA, item.cover).toPath());
        });
    }

    /** Shared folders, most used first. */
    byte[] hot(StandInServer.Request r) {
        List<Item> disks = new ArrayList<Item>();
        for (Item item : items) {
            if (item.isDirectory && item.isShared) {
                disks.add(item);
            }
        }
        disks.sort((a, b) -> b.hot - a.hot);
        return files(disks, r.params.get("uid"));
    }

    /** A folder's items, folders first; the user's top level for folderId 0 or none. */
    byte[] list(StandInServer.Request r) {
        String uid = r.params.get("uid");
        String folderId = r.params.get("folderId");
        boolean top = folderId == null || folderId.isEmpty() || folderId.equals("0");
        if (top && user(uid) == null) {
            return error("请先登录");
        }
        Item folder = find(folderId);
        if (!top && (folder == null || !folder.isDirectory)) {
            return error("目录不存在");
        }
        if (!top && !readable(folder, uid)) {
            return error("无权访问该目录");
        }
        List<Item> found = new ArrayList<Item>();
        for (Item item : items) {
            if (top ? item.parentId.equals("0") && item.uid.equals(uid) : item.parentId.equals(folderId)) {
                found.add(item);
            }
        }
        found.sort((a, b) -> Boolean.compare(b.isDirectory, a.isDirectory));
        return files(found, uid);
    }

    /** type 2: shared folders by name or description; otherwise files the user may read, by name. */
    byte[] search(StandInServer.Request r) {
        String uid = r.params.get("uid");
        String keyword = r.params.get("keyword");
        boolean disks = "2".equals(r.params.get("type"));
        List<Item> found = new ArrayList<Item>();
        for (Item item : items) {
            boolean named = item.name.contains(keyword)
                    || disks && item.description != null && item.description.contains(keyword);
            if (named && (disks ? item.isDirectory && item.isShared : !item.isDirectory && readable(item, uid))) {
                found.add(item);
            }
        }
        return files(found, uid);
    }

    /** multipart: uid, folderId (0 = top level) and the file; the user must own the folder. */
    byte[] upload(StandInServer.Request r) {
        Map<String, Object> parts = multipart(r);
        String uid = (String) parts.get("uid");
        String folderId = (String) parts.get("folderId");
        Item folder = find(folderId);
        byte[] data = (byte[]) parts.get("file");
        if (user(uid) == null) {
            return error("请先登录");
        }
        if (!"0".equals(folderId) && (folder == null || !folder.isDirectory || !folder.uid.equals(uid))) {
            return error("目录不存在");
        }
        if (data == null || data.length == 0) {
            return error("文件为空");
        }
        Item item = new Item();
        item.fileId = "u" + (++uploads);
        item.uid = uid;
        item.parentId = folderId;
        item.name = (String) parts.get("filename");
        item.source = user(uid).get("name");
        item.data = data;
        items.add(item);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", 1);
        answer.put("fileId", item.fileId);
        return StandInServer.json(answer);
    }

    /** Removes an item of the user's with everything under it. */
    byte[] delete(StandInServer.Request r) {
        Item item = find(r.params.get("fileId"));
        if (item == null || !item.uid.equals(r.params.get("uid"))) {
            return error("无权删除");
        }
        List<Item> gone = new ArrayList<Item>();
        for (Item each : items) {
            for (Item p = each; p != null; p = find(p.parentId)) {
                if (p == item) {
                    gone.add(each);
                }
            }
        }
        items.removeAll(gone);
        return StandInServer.json(Map.of("result", 1));
    }

    Item find(String fileId) {
        for (Item item : items) {
            if (item.fileId.equals(fileId)) {
                return item;
            }
        }
        return null;
    }

    Map<String, String> user(String uid) {
        for (Map<String, String> user : users) {
            if (user.get("uid").equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** The owner's, or inside a shared folder. */
    boolean readable(Item item, String uid) {
        for (Item p = item; p != null; p = find(p.parentId)) {
            if (p.isShared || p.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    byte[] files(List<Item> found, String uid) {
        List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
        for (Item item : found) {
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("fileId", item.fileId);
            f.put("name", item.name);
            f.put("parentId", item.parentId);
            f.put("folderId", item.parentId);
            f.put("isDirectory", item.isDirectory);
            f.put("isShared", item.isShared);
            f.put("description", item.description);
            f.put("source", item.source);
            f.put("modifiedDate", item.modifiedDate);
            if (item.cover != null) {
                f.put("thumbUrl", BASE + "cover?id=" + item.fileId);
            }
            if (!item.isDirectory) {
                byte[] bytes = item.bytes();
                f.put("suffix", item.name.substring(item.name.lastIndexOf('.') + 1));
                f.put("md5", md5(bytes));
                f.put("size", bytes.length < 1024 ? bytes.length + "B"
                        : String.format(Locale.US, "%.1fKB", bytes.length / 1024.0));
                f.put("downloadUrl", BASE + "download?fileId=" + item.fileId + "&uid=" + uid);
            }
            files.add(f);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", 1);
        answer.put("files", files);
        return StandInServer.json(answer);
    }

    static byte[] error(String message) {
        return StandInServer.json(Map.of("result", 0, "errorMsg", message));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form fields as Strings, the file part's bytes under its name and its name under "filename". */
    static Map<String, Object> multipart(StandInServer.Request r) {
        Map<String, Object> parts = new HashMap<String, Object>();
        String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = new String(part.substring(0, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            name.find();
            if (file.find()) {
                parts.put("filename", file.group(1));
                parts.put(name.group(1), value);
            } else {
                parts.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        return parts;
    }
}
