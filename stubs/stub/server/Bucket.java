/*
 * Stand-in for the key/value bucket at https://auth.example/api/bucket/value and the file it points at: the
 * bridge (UnityMainActivity.updateUnityCommandLineArguments) asks the bucket for "modelinfopath", gets
 * {"value":"<url>"}, then fetches the comma list of phone models that must run OpenGL ES 3.0 from that url.
 */
package stub.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Bucket {
    /** The bucket's entries, key to value. */
    public static final Map<String, String> values = new ConcurrentHashMap<>();
    /** The model list file that "modelinfopath" names. */
    public static volatile String models = "V1836A,V1932A,V1981A,V2049A,V1921A,DT1902A";

    public static void register(StubServer s) {
        values.put("modelinfopath", "https://cdn.example/opengl/models.txt");
        s.route("/api/bucket/value", r -> {
            String value = values.get(String.valueOf(r.param("key")));
            return value == null ? StubServer.Response.text(404, "text/plain", "no key " + r.param("key"))
                    : StubServer.Response.json(Map.of("value", value));
        });
        s.route("/opengl/models.txt", r -> StubServer.Response.text(200, "text/plain", models));
    }
}
