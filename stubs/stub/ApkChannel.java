/*
 * Stand-in support for the channel readers (ByteDance Hume, Kuaishou TurboHelper, Tencent VasDolly): the
 * packaging tools write the ad channel into the APK; these stand-ins read it from the APK's zip comment.
 * An APK without a comment, or one that cannot be read, has no channel: "".
 */
package stub;

import android.content.Context;

import java.util.zip.ZipFile;

public final class ApkChannel {
    public static String read(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
