/*
 * Stand-in for the data agent of the CCData SDK (com.alralia.ccdata; the bridge names http://data-agent.example):
 * GET /sdk/config answers the agent's reporting settings and its clock; POST /data/batch takes the JSON array of
 * event rows and keeps every row in `rows`. A body that is not a JSON array is refused with HTTP 400, so the SDK
 * keeps that batch.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DataServer {
    /** The settings the agent hands out. */
    public static volatile int batchSize = 50;
    public static volatile long batchIntervalSec = 60, usageTimeIntervalSec = 60;
    /** Every event row received, oldest first. */
    public static final List<JsonObject> rows = new CopyOnWriteArrayList<>();

    public static void register(StubServer s) {
        s.route("/sdk/config", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("batchIntervalSec", batchIntervalSec);
            data.put("batchSize", batchSize);
            data.put("currentTimeMs", System.currentTimeMillis());
            data.put("usageTimeIntervalSec", usageTimeIntervalSec);
            return StubServer.ok(data);
        });
        s.route("/data/batch", r -> {
            JsonArray batch = null;
            try {
                batch = StubServer.GSON.fromJson(r.body, JsonArray.class);
            } catch (RuntimeException ignored) {
            }
            if (!"POST".equals(r.method) || batch == null) {
                return StubServer.Response.text(400, "text/plain", "expected a JSON array of events");
            }
            for (JsonElement row : batch) {
                rows.add(row.getAsJsonObject());
            }
            return StubServer.ok(batch.size());
        });
    }
}
