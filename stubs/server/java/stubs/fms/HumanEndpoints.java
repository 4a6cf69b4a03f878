// Stand-in for the face-management server's human service (remoteHumanService): face libraries, searching people
// by picture or by name, ID number and sex, one-to-one compare, and finding faces in an uploaded picture.
package stubs.fms;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.fms.FmsServer.REST;
import static stubs.fms.FmsServer.fail;
import static stubs.fms.FmsServer.ok;
import static stubs.fms.FmsServer.urlDecoded;

class HumanEndpoints {

    /** Likeness (0..1) from which a one-to-one compare counts as the same person. */
    static final double SAME_PERSON_THRESHOLD = 0.8;

    static void register(FmsServer server) {
        String human = REST + "remoteHumanService/";
        server.on(human + "findListLibs", r -> findListLibs(server, r.query.get("typeId")));
        server.on(human + "findhumansFromUploadPic", r -> {
            server.pictureSearches.add(r.json());
            return findHumans(server, r.json());
        });
        server.on(human + "findHumans", r -> findHumans(server, toJson(r.query)));
        server.on(human + "app1Compare1", r -> compare(server, r.json()));
        server.on(human + "getFaceListFromUploadPic", r -> faceList(server, r));
    }

    static Object findListLibs(FmsServer server, String typeId) {
        List<Map<String, Object>> libs = new ArrayList<>();
        for (Map<String, Object> lib : server.seed.libs) {
            if (typeId == null || typeId.equals(str(lib.get("typeId")))) {
                libs.add(lib);
            }
        }
        return ok("list", libs);
    }

    /**
     * With a picture (file64): the people of the chosen libraries (facelibId, comma separated) whose likeness (sent as
     * 0..1) lies in [similarityMin, similarityMax] percent, best first, at most resultSize. Without one: the people whose name
     * contains humanName and whose ID number is credentialsNum (each when given). Both filter by sex (-1 all) and
     * credentialsType (-1 all) and are paged by pageNum and pageSize; the records of one person are related in the page.
     */
    @SuppressWarnings("unchecked")
    static Object findHumans(FmsServer server, JsonObject req) throws Exception {
        String file64 = text(req, "file64");
        byte[] picture = file64.isEmpty() ? null : Base64.getMimeDecoder().decode(file64);
        List<String> libIds = text(req, "facelibId").isEmpty() ? null : Arrays.asList(text(req, "facelibId").split(","));
        String name = urlDecoded(text(req, "humanName"));
        String idNumber = text(req, "credentialsNum");
        int sex = number(req, "sex", -1);
        int credentialsType = number(req, "credentialsType", -1);
        double min = number(req, "similarityMin", 0);
        double max = number(req, "similarityMax", 100);

        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> person : server.seed.people()) {
            if ((sex > 0 && sex != number(person.get("sex")))
                    || (credentialsType >= 0 && credentialsType != number(person.get("credentialsType")))
                    || (libIds != null && !libIds.contains(str(person.get("listLibId"))))
                    || (!name.isEmpty() && !str(person.get("humanName")).contains(name))
                    || (!idNumber.isEmpty() && !idNumber.equalsIgnoreCase(str(person.get("credentialsNum"))))) {
                continue;
            }
            Map<String, Object> record = record(server, person);
            if (picture != null) {
                double similarity = Math.round(Likeness.of(picture, server.picture(str(person.get("picture")))) * 10000) / 10000.0;
                if (similarity * 100 < min || similarity * 100 > max) {
                    continue;
                }
                record.put("similarity", similarity);
            }
            found.add(record);
        }
        if (picture != null) {
            found.sort((a, b) -> Double.compare((Double) b.get("similarity"), (Double) a.get("similarity")));
            int resultSize = number(req, "resultSize", found.size());
            if (resultSize > 0 && found.size() > resultSize) {
                found = new ArrayList<>(found.subList(0, resultSize));
            }
        }
        Map<String, Object> page = page(found, number(req, "pageNum", 1), number(req, "pageSize", 10));
        relate((List<Map<String, Object>>) page.get("list"));
        return ok("page", page);
    }

    /** relationPositions: the positions of the other records of the same person (same ID number) in the list. */
    static void relate(List<Map<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            List<Integer> positions = new ArrayList<>();
            String idNumber = str(list.get(i).get("credentialsNum"));
            for (int j = 0; j < list.size(); j++) {
                if (j != i && !idNumber.isEmpty() && idNumber.equalsIgnoreCase(str(list.get(j).get("credentialsNum")))) {
                    positions.add(j);
                }
            }
            list.get(i).put("relationPositions", positions);
        }
    }

    static Map<String, Object> page(List<Map<String, Object>> all, int pageNum, int pageSize) {
        pageSize = Math.max(pageSize, 1);
        pageNum = Math.max(pageNum, 1);
        int from = Math.min((pageNum - 1) * pageSize, all.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", all.subList(from, Math.min(from + pageSize, all.size())));
        page.put("start", from);
        page.put("total", all.size());
        page.put("current", pageNum);
        page.put("currentPageNo", pageNum);
        page.put("size", pageSize);
        page.put("pages", (all.size() + pageSize - 1) / pageSize);
        return page;
    }

    /** A person as the app reads it (FacePicInfoBean), the picture as a URL on the storage address. */
    static Map<String, Object> record(FmsServer server, Map<String, Object> person) {
        Map<String, Object> record = new LinkedHashMap<>(person);
        record.remove("picture");
        for (Map<String, Object> lib : server.seed.libs) {
            if (str(lib.get("listLibId")).equals(str(person.get("listLibId")))) {
                record.put("listLibName", lib.get("listLibName"));
            }
        }
        Map<String, String> pics = new HashMap<>();
        // full URLs on the storage address (this server): the app shows them as they come
        String url = "http://" + server.getAddress() + FmsServer.PICTURES + person.get("picture");
        pics.put("bkgPicUrl", url);
        pics.put("facePicUrl", url);
        record.put("humanPics", Collections.singletonList(pics));
        Map<String, String> transData = new HashMap<>();
        transData.put("taskId", UUID.randomUUID().toString());
        record.put("transData", transData);
        return record;
    }

    /** Compares the two pictures, stores them and the task, and answers with their URLs and the task id. */
    static Object compare(FmsServer server, JsonObject req) {
        if (text(req, "img1").isEmpty() || text(req, "img2").isEmpty()) {
            return fail(1, "图片为空");
        }
        byte[] one = Base64.getMimeDecoder().decode(text(req, "img1"));
        byte[] two = Base64.getMimeDecoder().decode(text(req, "img2"));
        double similarity = Math.round(Likeness.of(one, two) * 10000) / 10000.0;
        Map<String, String> task = new LinkedHashMap<>();
        task.put("taskId", UUID.randomUUID().toString());
        task.put("userId", text(req, "userId"));
        task.put("imgUrlOne", server.storePicture(one));
        task.put("imgUrlTwo", server.storePicture(two));
        task.put("similarity", String.valueOf(similarity));
        server.compareTasks.add(task);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isOneSelf", similarity >= SAME_PERSON_THRESHOLD ? "1" : "0");
        data.put("similarity", String.valueOf(similarity));
        data.put("imgUrlOne", task.get("imgUrlOne"));
        data.put("imgUrlTwo", task.get("imgUrlTwo"));
        data.put("transMap", Collections.singletonMap("taskId", task.get("taskId")));
        return ok("data", data);
    }

    /** The uploaded picture (multipart part "file") counts as one face: it is stored and its URL listed. */
    static Object faceList(FmsServer server, FmsServer.Request r) {
        byte[] file = Multipart.part(r.body, r.contentType, "file");
        if (file == null) {
            return fail(1, "no file");
        }
        Map<String, Object> reply = ok("list", Collections.singletonList(server.storePicture(file)));
        return reply;
    }

    private static JsonObject toJson(Map<String, String> query) {
        JsonObject o = new JsonObject();
        query.forEach(o::addProperty);
        return o;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(JsonObject o, String name, int def) {
        String t = text(o, name);
        return t.isEmpty() ? def : (int) Double.parseDouble(t);
    }

    private static int number(Object value) {
        return value == null ? -1 : (int) Double.parseDouble(str(value));
    }

    private static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }
}
