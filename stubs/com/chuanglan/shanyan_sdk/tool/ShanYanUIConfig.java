/*
 * Stand-in for the Chuanglan ShanYan one-key login SDK (closed): the auth page's look, kept as a map of the
 * settings given (name -> values). The stand-in auth page draws nothing; a custom view's click listener is kept
 * so that OneKeyLoginManager.clickCustomView can play its tap.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShanYanUIConfig {
    public final Map<String, String> settings;
    public final View customView;
    public final ShanYanCustomInterface customClick;

    private ShanYanUIConfig(Builder builder) {
        settings = builder.settings;
        customView = builder.customView;
        customClick = builder.customClick;
    }

    public static class Builder {
        private final Map<String, String> settings = new LinkedHashMap<>();
        private View customView;
        private ShanYanCustomInterface customClick;

        /**
         * Each setter stores the string form of its arguments under its own name, so a repeated
         * call replaces the earlier one and a drawable keeps only its toString text, whereas the
         * SDK applies these settings to the auth page it draws.
         */
        private Builder put(String name, Object... values) {
            settings.put(name, Arrays.toString(values));
            return this;
        }

        public Builder setDialogTheme(boolean v0, int v1, int v2, int v3, int v4, boolean v5) { return put("setDialogTheme", v0, v1, v2, v3, v4, v5); }
        public Builder setAuthBGImgPath(Drawable v0) { return put("setAuthBGImgPath", v0); }
        public Builder setDialogDimAmount(float v0) { return put("setDialogDimAmount", v0); }
        public Builder setNavColor(int v0) { return put("setNavColor", v0); }
        public Builder setNavText(String v0) { return put("setNavText", v0); }
        public Builder setNavTextColor(int v0) { return put("setNavTextColor", v0); }
        public Builder setNavReturnImgPath(Drawable v0) { return put("setNavReturnImgPath", v0); }
        public Builder setNavReturnBtnWidth(int v0) { return put("setNavReturnBtnWidth", v0); }
        public Builder setNavReturnBtnHeight(int v0) { return put("setNavReturnBtnHeight", v0); }
        public Builder setNavReturnBtnOffsetRightX(int v0) { return put("setNavReturnBtnOffsetRightX", v0); }
        public Builder setNavReturnBtnOffsetY(int v0) { return put("setNavReturnBtnOffsetY", v0); }
        public Builder setAuthNavHidden(boolean v0) { return put("setAuthNavHidden", v0); }
        public Builder setLogoImgPath(Drawable v0) { return put("setLogoImgPath", v0); }
        public Builder setLogoWidth(int v0) { return put("setLogoWidth", v0); }
        public Builder setLogoHeight(int v0) { return put("setLogoHeight", v0); }
        public Builder setLogoOffsetY(int v0) { return put("setLogoOffsetY", v0); }
        public Builder setLogoHidden(boolean v0) { return put("setLogoHidden", v0); }
        public Builder setNumberColor(int v0) { return put("setNumberColor", v0); }
        public Builder setNumFieldOffsetY(int v0) { return put("setNumFieldOffsetY", v0); }
        public Builder setNumberSize(int v0) { return put("setNumberSize", v0); }
        public Builder setNumberBold(boolean v0) { return put("setNumberBold", v0); }
        public Builder setSloganHidden(boolean v0) { return put("setSloganHidden", v0); }
        public Builder setSloganOffsetY(int v0) { return put("setSloganOffsetY", v0); }
        public Builder setSloganTextSize(int v0) { return put("setSloganTextSize", v0); }
        public Builder setLogBtnText(String v0) { return put("setLogBtnText", v0); }
        public Builder setLogBtnTextColor(int v0) { return put("setLogBtnTextColor", v0); }
        public Builder setLogBtnImgPath(Drawable v0) { return put("setLogBtnImgPath", v0); }
        public Builder setLogBtnOffsetY(int v0) { return put("setLogBtnOffsetY", v0); }
        public Builder setLogBtnOffsetBottomY(int v0) { return put("setLogBtnOffsetBottomY", v0); }
        public Builder setLogBtnTextSize(int v0) { return put("setLogBtnTextSize", v0); }
        public Builder setLogBtnTextBold(boolean v0) { return put("setLogBtnTextBold", v0); }
        public Builder setLogBtnWidth(int v0) { return put("setLogBtnWidth", v0); }
        public Builder setLogBtnHeight(int v0) { return put("setLogBtnHeight", v0); }
        public Builder setAppPrivacyOne(String v0, String v1) { return put("setAppPrivacyOne", v0, v1); }
        public Builder setAppPrivacyTwo(String v0, String v1) { return put("setAppPrivacyTwo", v0, v1); }
        public Builder setAppPrivacyColor(int v0, int v1) { return put("setAppPrivacyColor", v0, v1); }
        public Builder setPrivacyText(String v0, String v1, String v2, String v3, String v4) { return put("setPrivacyText", v0, v1, v2, v3, v4); }
        public Builder setUncheckedImgPath(Drawable v0) { return put("setUncheckedImgPath", v0); }
        public Builder setCheckedImgPath(Drawable v0) { return put("setCheckedImgPath", v0); }
        public Builder setCheckBoxHidden(boolean v0) { return put("setCheckBoxHidden", v0); }
        public Builder setPrivacyState(boolean v0) { return put("setPrivacyState", v0); }
        public Builder setCheckBoxWH(int v0, int v1) { return put("setCheckBoxWH", v0, v1); }
        public Builder setcheckBoxOffsetXY(int v0, int v1) { return put("setcheckBoxOffsetXY", v0, v1); }
        public Builder setCheckBoxMargin(int v0, int v1, int v2, int v3) { return put("setCheckBoxMargin", v0, v1, v2, v3); }
        public Builder setPrivacyOffsetX(int v0) { return put("setPrivacyOffsetX", v0); }
        public Builder setPrivacyOffsetBottomY(int v0) { return put("setPrivacyOffsetBottomY", v0); }
        public Builder setPrivacyOffsetGravityLeft(boolean v0) { return put("setPrivacyOffsetGravityLeft", v0); }
        public Builder setPrivacyTextSize(int v0) { return put("setPrivacyTextSize", v0); }
        public Builder setPrivacyStatusBarHidden(boolean v0) { return put("setPrivacyStatusBarHidden", v0); }
        public Builder setPrivacyCustomToastText(String v0) { return put("setPrivacyCustomToastText", v0); }
        public Builder setBackPressedAvailable(boolean v0) { return put("setBackPressedAvailable", v0); }
        /**
         * Each call overwrites the kept view and listener, so only the latest custom view can be
         * clicked through clickCustomView, whereas the SDK adds every view passed to the auth
         * page; the two booleans are only recorded.
         */
        public Builder addCustomView(View v0, boolean v1, boolean v2, ShanYanCustomInterface v3) {
            customView = v0;
            customClick = v3;
            return put("addCustomView", v0, v1, v2, v3);
        }


        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
