/*
 * Builds two ShanYanUIConfig layouts for one-tap phone-number login: a dialog with a custom image
 * view and a privacy checkbox, and a variant whose dialog and button widths follow the screen
 * width. Both read drawables by name through ResourcesId. The dialog variant also turns each
 * numeric size into a dimen resource lookup via getSizeDp or getSizeSp. getBrandLogo names a
 * cached logo file, which the dialog variant prefers over the bundled logo whenever that file
 * decodes.
 */
package com.eldanor.net.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.eldanor.net.net.ResourceConfig;

import java.io.File;

public class ConfigUtils {

    /**
     * Looks up a dimen resource whose name is built from the number, so 288 reads
     * "sdk_generic_use_v4_288". The number is a key, not a size, and the resolved value is
     * truncated to int.
     */
    public static int getSizeDp(Context context, int origin) {

        String name = "sdk_generic_use_v4_" + origin;
        int id = ResourcesId.getInstance(context).findDimenIdByName(name);
        float ori = ResourceUtils.getXmlDef(context, id);
        return (int) ori;
    }

    /**
     * Does the same lookup with an "sp" suffix, so 60 reads "sdk_generic_use_v4_60sp"; these
     * results are used for text sizes.
     */
    private static int getSizeSp(Context context, int origin) {

        String name = "sdk_generic_use_v4_" + origin + "sp";
        int id = ResourcesId.getInstance(context).findDimenIdByName(name);
        float ori = ResourceUtils.getXmlDef(context, id);
        return (int) ori;
    }


    /**
     * Every size passed to the builder here comes from a dimen lookup rather than a literal, so
     * changing a size means editing the matching dimen resource, not this code. sci is handed to
     * addCustomView together with the image view built below.
     */
    public static ShanYanUIConfig getDialogUiConfig(Context activiy, ShanYanCustomInterface sci) {

        // Each drawable is resolved by name on every call, so each call produces fresh drawables,
        // a fresh ImageView bound to this Context and a new configuration.
        Drawable otherLoginDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v5_login_by_other"));
        ImageView loginByOtherView = new ImageView(activiy);
        // The custom view's width, height and top margin come from dimen entries 288, 74 and 783.
        // Each is converted with dp2px because RelativeLayout.LayoutParams takes pixels, whereas
        // the builder setters below receive the dp values unconverted.
        RelativeLayout.LayoutParams mRootParams3 = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(activiy, getSizeDp(activiy, 288)), AbScreenUtils.dp2px(activiy, getSizeDp(activiy, 74)));
        mRootParams3.setMargins(0, AbScreenUtils.dp2px(activiy, getSizeDp(activiy, 783)), 0, 0);
        mRootParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // setBackground stretches the image to the view's full bounds instead of scaling it to
        // keep its aspect ratio.
        loginByOtherView.setBackground(otherLoginDrawable);
        loginByOtherView.setLayoutParams(mRootParams3);

        RelativeLayout mRlFlashLoginDialogLayout = (RelativeLayout) LayoutInflater.from(activiy).inflate(ResourcesId.getInstance(activiy).findLayoutIdByName("sdk_generic_use_v2_flash_login_dialog_layout"), null);
        RelativeLayout.LayoutParams mRootParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRlFlashLoginDialogLayout.setLayoutParams(mRootParams2);
        mRlFlashLoginDialogLayout.setVisibility(View.GONE);

        Drawable authDialogBgDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v5_login_bg"));
        Drawable returnDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v3_close_pay_dialog"));
        Drawable logDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v2_brand_logo"));
        File fileLogo = getBrandLogo(activiy);
        // A logo cached in the app cache directory overrides the bundled drawable. decodeFile
        // yields null for a missing or undecodable file, which keeps the bundled one.
        if (fileLogo != null) {
            Bitmap logo = BitmapFactory.decodeFile(fileLogo.getAbsolutePath());
            if (logo != null) {
                logDrawable = new BitmapDrawable(logo);
            }
        }
        // The button image becomes the login button background, and the two check images feed the
        // privacy checkbox configured below.
        Drawable btnDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v5_one_key_btn_bg"));
        Drawable uncheckDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v4_check_no"));
        Drawable checkDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v4_check_yes"));


        // Dialog mode is sized from dimen entries 1200 and 894, with the navigation bar hidden.
        // The privacy checkbox starts unchecked and has a custom toast text set. Text sizes come
        // from the sp lookups, while widths and offsets come from the dp ones.
        ShanYanUIConfig dialogUIConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, getSizeDp(activiy, 1200), getSizeDp(activiy, 894), 0, 0, false)
                .setAuthBGImgPath(authDialogBgDrawable)
                .setDialogDimAmount(0.1f)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xff080808)
                .setNavReturnImgPath(returnDrawable)
                .setNavReturnBtnWidth(getSizeDp(activiy, 48))//返回按钮的宽度 全局 弹窗 dp
                .setNavReturnBtnHeight(getSizeDp(activiy, 48))//返回按钮的高度 全局 弹窗 dp
                .setNavReturnBtnOffsetRightX(getSizeDp(activiy, 42))
                .setNavReturnBtnOffsetY(getSizeDp(activiy, 42))//返回按钮的相对于导航栏的Y的偏移 全局 弹窗 dp
                .setAuthNavHidden(true)
                .setLogoImgPath(logDrawable)
                .setLogoWidth(getSizeDp(activiy, 507))    //LOGO的宽度 弹窗 dp
                .setLogoHeight(getSizeDp(activiy, 168))   //LOGO的高度 弹窗 dp
                .setLogoOffsetY(getSizeDp(activiy, 211))  //LOGO相对最顶部的Y偏移  弹窗 dp
                .setLogoHidden(false)
                .setNumberColor(Color.parseColor("#7C6852")) //号码栏字体颜色 弹窗
                .setNumFieldOffsetY(getSizeDp(activiy, 400)) //号码栏相对于最顶部Y的偏移  弹窗 dp
                .setNumberSize(getSizeSp(activiy, 60))    //设置号码栏的字体大小  弹窗 sp
                .setNumberBold(true)   //设置字体类型  true为粗体
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#654126"))    //登录按钮文本颜色 弹窗
                .setLogBtnImgPath(btnDrawable) //登录按钮图片 全局 弹窗
                .setLogBtnOffsetBottomY(getSizeDp(activiy, 220))
                .setLogBtnTextSize(getSizeSp(activiy, 42)) //登录按钮的文字大小 sp
                .setLogBtnTextBold(true)
                .setLogBtnWidth(getSizeDp(activiy, 722)) //登录按钮的宽度 dp
                .setLogBtnHeight(getSizeDp(activiy, 108)) //登录按钮的高度 dp
                .setAppPrivacyOne("用户协议", ResourceConfig.USER_AGREEMENT_URL)
                .setAppPrivacyTwo("隐私政策", ResourceConfig.PRIVACY_URL)
                .setAppPrivacyColor(Color.parseColor("#7E766F"), Color.parseColor("#AC4500"))
                .setPrivacyText("我已阅读并同意", "、", "和", "、", "并授权获取本机号码")
                .setUncheckedImgPath(uncheckDrawable)
                .setCheckedImgPath(checkDrawable)
                .setPrivacyState(false)
                .setCheckBoxWH(getSizeDp(activiy, 37), getSizeDp(activiy, 37))//单位dp
                .setPrivacyOffsetX(getSizeDp(activiy, 250))
                .setPrivacyStatusBarHidden(true)
                .setcheckBoxOffsetXY(0, getSizeDp(activiy, 20))
                .setCheckBoxMargin(0, 0, 0, 0)
                .setPrivacyOffsetBottomY(getSizeDp(activiy, 110))
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(getSizeSp(activiy, 26))     //协议栏字体大小设置  弹窗 sp
                .setSloganHidden(true)    //隐藏slogan栏 弹窗
                .addCustomView(loginByOtherView, true, false, sci)
                .setPrivacyCustomToastText("请勾选同意协议")
                .setBackPressedAvailable(false)
                .build();
        return dialogUIConfig;
    }

    /**
     * Unlike the dialog variant, sizes here are literal dp numbers, except the dialog and
     * login-button widths, which scale with the screen. The checkbox is hidden, and the logo
     * always comes from the bundled drawable, not from the cached file.
     */
    public static ShanYanUIConfig getFConfig(Context activiy) {
        Drawable logDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v2_brand_logo"));
        Drawable btnDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v2_flash_login_auth_btn"));
        Drawable authDialogBgDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v2_flash_login_auth_dialog_bg"));
        Drawable returnDrawable = activiy.getResources().getDrawable(ResourcesId.getInstance(activiy).findDrawableIdByName("sdk_generic_use_v2_flash_login_return"));


        TextView mTvTitle = new TextView(activiy);
        mTvTitle.setText("欢迎来到闪验APP");
        mTvTitle.setTextColor(0xff3a404c);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        RelativeLayout.LayoutParams mRootParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRootParams1.setMargins(0, 0, 0, 0);
        mRootParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mTvTitle.setLayoutParams(mRootParams1);

        TextView textView = new TextView(activiy);
        textView.setText("其他方式登录");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);


        RelativeLayout.LayoutParams mRootParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRootParams2.setMargins(0, AbScreenUtils.dp2px(activiy, 220), 0, 0);
        mRootParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(mRootParams2);

        // Takes the smaller of the short-side width and the full height, both in dp. A 1080 by
        // 1920 screen at density 3.0 yields min(360, 640) = 360.
        int width = Math.min(AbScreenUtils.getScreenWidth(activiy, true), AbScreenUtils.getScreenHeight(activiy, true));
        // With width 360, the dialog is 300 by 300 (width - 60 for both sides) and the login
        // button is 240 wide (width - 120), all in dp.
        ShanYanUIConfig fullScreenUIConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, width - 60, width - 60, 0, 0, false) //弹窗模式相关设置项
                .setAuthBGImgPath(authDialogBgDrawable)
                .setAuthNavHidden(false)
                .setNavColor(Color.parseColor("#ffffff"))  //状态栏颜色 全屏/弹窗 同一属性
                .setNavText("")
                .setNavTextColor(0xff080808)  //状态栏文字颜色 全屏/弹窗 同一属性
                .setNavReturnImgPath(returnDrawable)
                .setNavReturnBtnHeight(25)//返回按钮的高度 全局 弹窗 dp
                .setNavReturnBtnWidth(25)//返回按钮的宽度 全局 弹窗 dp
                .setNavReturnBtnWidth(20)
                .setNavReturnBtnHeight(20)
                .setNavReturnBtnOffsetRightX(15)
                .setLogoImgPath(logDrawable)
                .setLogoOffsetY(10)
                .setNumFieldOffsetY(30)
                .setNumberBold(false)
                .setNumberColor(0xffe5232c)
                .setNumberSize(19)
                .setSloganOffsetY(60)
                .setSloganTextSize(12)
                .setLogBtnOffsetY(100)
                .setLogBtnHeight(40)
                .setLogBtnWidth(width - 120)//单位dp
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(18)
                .setLogBtnImgPath(btnDrawable)
                .setCheckBoxHidden(true)
                .setPrivacyOffsetX(20).setPrivacyOffsetBottomY(20)//协议栏底部距离屏幕下边缘Y偏移 dp 全屏/弹窗 同一属性
                .setPrivacyOffsetGravityLeft(true) //协议栏是否左对齐 全屏 弹窗
                .setPrivacyTextSize(12)            //协议栏字体大小设置  全屏 弹窗
                .setAppPrivacyColor(Color.parseColor("#727272"), Color.parseColor("#FF4401"))
                .setAppPrivacyOne("用户协议", ResourceConfig.USER_AGREEMENT_URL)
                .setAppPrivacyTwo("隐私政策", ResourceConfig.PRIVACY_URL)
                .setPrivacyText("同意", "和", "和", "", "并授权获取本机号码")
                .build();

        return fullScreenUIConfig;
    }

    /**
     * Only builds the path "brand_logo" inside the app cache directory. It neither checks that the
     * file exists nor creates it, so callers must handle a missing file, as getDialogUiConfig does
     * when decodeFile returns null.
     */
    public static File getBrandLogo(Context context) {
        return new File(context.getCacheDir(), "brand_logo");
    }
}
