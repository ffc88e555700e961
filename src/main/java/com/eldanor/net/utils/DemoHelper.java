package com.eldanor.net.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.eldanor.net.core.PrefUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 通过移动安全联盟（MSA）SDK 获取 OAID。证书取 assets 中的 "包名.cert.pem"，没有时用服务器下发并保存的证书。
 */
public class DemoHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void onIdsValid(String ids);

        void onFail();
    }

    private final AppIdsUpdater appIdsUpdater;

    public DemoHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        String certificate = loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");
        if (certificate.isEmpty()) {
            certificate = PrefUtil.getInstance(context).getOaidCertificate();
        }
        if (!MdidSdkHelper.InitCert(context, certificate)) {
            appIdsUpdater.onFail();
            return;
        }
        if (MdidSdkHelper.InitSdk(context, false, this) != MdidSdkHelper.INIT_INFO_RESULT_OK) {
            appIdsUpdater.onFail();
        }
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        if (supplier != null && supplier.isSupported() && supplier.getOAID() != null) {
            appIdsUpdater.onIdsValid(supplier.getOAID());
        } else {
            appIdsUpdater.onFail();
        }
    }

    /** 读 assets 中的证书，没有时返回空串 */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try (InputStream in = context.getAssets().open(assetFileName)) {
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                builder.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
