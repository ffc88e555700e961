/*
 * Static factories and helpers for the SDK's modal dialogs and toasts. Styles, layouts and view
 * ids are looked up by name through ResourcesId at runtime, so each name here must match a
 * packaged resource. The payment dialogs pass the status code to a PayCallback, either handed in
 * or taken from SDKCenter.getCallBackListener(), and then finish the hosting Activity. mToast
 * holds the last toast shown so the next showToast can cancel it.
 */
package com.eldanor.embedded.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldanor.embedded.callback.PayCallback;
import com.eldanor.embedded.dialog.CommonDialog;
import com.eldanor.embedded.dialog.PerfectWarmDialog;
import com.eldanor.embedded.pa.bean.PerfectWarmInfo;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.net.utils.ResourcesId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InlinedApi")
public class DialogUtils {

    private static Toast toast;
    private static Toast mToast;

    public interface ConfirmDialogCall {
        public void onLeftClick();

        public void onRightClick();
    }


    /**
     * Builds a non-cancelable payment-result dialog whose message starts as the abandon-payment
     * question and is then chosen by status: 5000 shows the amount (money "6" gives "充值金额6元"),
     * 5003 a pending notice and 5001 a failure notice, each of the last two with the title "提示";
     * any other status keeps the question. Both buttons dismiss the dialog, pass status to
     * payCallback when it is non-null and finish the Activity.
     */
    @SuppressLint("InlinedApi")
    public static Dialog createConfirmExitDialog(final Activity context, final PayCallback payCallback, final int status, final String money) {

        final Dialog allertDialog = new Dialog(context, ResourcesId.getInstance(context).findStyleIdByName("ts_v2_embedded_transparent_frame_window_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourcesId.getInstance(context).findLayoutIdByName("ts_v2_embedded_pay_finish_dialog"), null);

        TextView title = view.findViewById(ResourcesId.getInstance(context).findViewIdByName("title"));
        TextView message = view.findViewById(ResourcesId.getInstance(context).findViewIdByName("message"));
        Button bindPhone = view.findViewById(ResourcesId.getInstance(context).findViewIdByName("bindPhone"));
        Button backGame = view.findViewById(ResourcesId.getInstance(context).findViewIdByName("backGame"));
        TextView notice = view.findViewById(ResourcesId.getInstance(context).findViewIdByName("notice"));
        ImageView adview = view.findViewById(ResourcesId.getInstance(context).findViewIdByName("adview"));
        LinearLayout noPhoneNotice = view.findViewById(ResourcesId.getInstance(context).findViewIdByName("noPhoneNotice"));


        message.setText("支付尚未完成,您确定放弃此次支付吗?");
        PrefUtil.getInstance(context).getLastLoginAccount();
        bindPhone.setVisibility(View.GONE);
        noPhoneNotice.setVisibility(View.GONE);
        allertDialog.setContentView(view);
        if (status == 5000) {
            // The text is parsed as HTML, so tags inside money are rendered rather than shown as
            // written.
            message.setText(Html.fromHtml("充值金额" + money + "元"));
        } else if (status == 5003) {
            title.setText("提示");
            message.setText("支付中请稍后查看");
        } else if (status == 5001) {
            title.setText("提示");
            message.setText("支付失败请重新提交");
        }

        backGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                allertDialog.dismiss();
                if (payCallback != null) {
                    payCallback.onPayFinished(status);
                }
                context.finish();
            }
        });
        bindPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                allertDialog.dismiss();
                if (payCallback != null) {
                    payCallback.onPayFinished(status);
                }
                context.finish();
            }
        });


        // The Back key and outside touches cannot close the dialog, so a button press, which
        // reports the status, is the only way out.
        allertDialog.setCancelable(false);
        return allertDialog;
    }

    @SuppressLint("InlinedApi")
    public static Dialog createLoadingDialog(final Context context) {
        Dialog loadingDialog = new Dialog(context,
                ResourcesId.getInstance(context).findStyleIdByName(
                        "ts_v2_embedded_transparent_frame_window_style"));
        loadingDialog.setCancelable(true);
        loadingDialog
                .setContentView(ResourcesId.getInstance(context)
                        .findLayoutIdByName("ts_v2_embedded_loading_layout_gray"));
        return loadingDialog;
    }


    /**
     * Cancel on Back and on outside touch are both turned off, so the dialog closes only when code
     * dismisses it.
     */
    public static PerfectWarmDialog createPerfectWarmDialog(
            Context context, PerfectWarmInfo perfectWarmInfo) {
        PerfectWarmDialog dialog = new PerfectWarmDialog(context, perfectWarmInfo);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Non-cancelable notice whose tv_to_game button dismisses it and finishes the Activity; no
     * callback is told.
     */
    public static Dialog createTokenFailedDialog(final Activity context) {

        final Dialog allertDialog = new Dialog(context,
                ResourcesId.getInstance(context).findStyleIdByName(
                        "ts_v2_embedded_transparent_frame_window_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater
                .inflate(
                        ResourcesId.getInstance(context).findLayoutIdByName(
                                "ts_v2_embedded_dialog_token_failed"), null);

        View btnConfirm = view.findViewById(ResourcesId.getInstance(
                context).findViewIdByName("tv_to_game"));
        allertDialog.setContentView(view);


        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                allertDialog.dismiss();
                context.finish();
            }
        });

        allertDialog.setCancelable(false);
        return allertDialog;
    }

    /***判断是否为手机号**/
    private static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 13 or 18 plus any digit, or 15 plus any digit
        // except 4; e.g. "13000000000" matches while "15400000000" and "17000000000" do not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();

    }


    //退出页面选择有无提醒
    public static void showPayExitDialog(final Activity context, final int status) {
        final CommonDialog commonDialog = new CommonDialog(context);
        // The left button, "取消支付", gives up: it dismisses, reports status to the SDK-wide pay
        // callback from SDKCenter when one is set, and finishes the Activity; the right button,
        // "继续支付", only dismisses, so the payment page stays open.
        commonDialog.showTwoButton("确定退出", "支付尚未完成,您确定放弃此次支付吗?", "取消支付", "继续支付", new CommonDialog.OnClickTwoButtonListener() {
            @Override
            public void onClickLeft() {
                commonDialog.dismiss();
                PayCallback callBackListener = SDKCenter.getCallBackListener();
                if (null != callBackListener) {
                    callBackListener.onPayFinished(status);
                }
                context.finish();
            }

            @Override
            public void onClickRight() {
                commonDialog.dismiss();

            }
        });

    }


    /**
     * 展示Toast
     *
     * @param context 上下文
     * @param str     显示的文字
     */
    public static void showToast(Context context, String str) {
        // Cancelling the earlier toast first keeps quick repeated calls from queuing, so only the
        // newest text is on screen.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        mToast.show();
    }

}
