/*
 * Shows a consent dialog whose text carries three tappable phrases, each opening
 * ServicePraivcyWebViewActivity with a title and one of the three URLs stored by setUrls.
 * findViews binds the three TextViews and initData builds the linked text into tv_content, so
 * findViews has to run before initData. The confirm view calls the OnSureListener, if one is set,
 * and then dismisses the dialog. The cancel view ends the whole process instead of closing the
 * dialog.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.RtYpL.HgFdS.ZxCvN.R;

public class ServicePraivcyDialog extends BaseDialog{

    private TextView tv_content;
    private TextView tv_cancle;
    private TextView tv_sure;
    /**
     * Stays null until setOnSureListener receives a non-null value, which is why the confirm
     * handler checks it before calling.
     */
    private OnSureListener sureListener;

    public ServicePraivcyDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        // Needs tv_content to be bound already, so this only works after findViews has run.
        setAgreementText(tv_content);
    }

    @Override
    protected void findViews() {
        tv_content=findViewById(R.id.tv_content);
        tv_cancle=findViewById(R.id.tv_cancle);
        tv_sure=findViewById(R.id.tv_sure);
    }

    /**
     * These are read when a link is tapped, not when the text is built, so setUrls can be called
     * after the dialog's views are set up; until then an empty string is sent as the url extra.
     */
    private String str_service_url = "";
    private String str_privacy_url = "";
    private String str_childprivacy_url = "";
    public void setUrls(String str_service_url, String str_privacy_url,String str_childprivacy_url) {
        this.str_service_url = str_service_url;
        this.str_privacy_url = str_privacy_url;
        this.str_childprivacy_url = str_childprivacy_url;
    }

    public void setOnSureListener(OnSureListener sureListener) {
        // A null argument is ignored, so passing null cannot clear a listener that was set
        // earlier.
        if (sureListener != null) {
            this.sureListener = sureListener;
        }
    }

    @Override
    protected void setOnclickListener() {
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kills the app's own process instead of dismissing, so declining ends the app
                // outright.
                Process.killProcess(Process.myPid());
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sureListener!=null){
                    sureListener.onSure();
                }
                // Dismisses after the callback, whether or not a listener was set.
                dismiss();
            }
        });
    }

    private void setAgreementText(TextView tv_agree_content) {
        String info = new StringBuilder()
                .append("     在您使用我们服务前,请您务必审慎阅读，充分理解")
                .append("用户协议").append("和").append("隐私协议").append("和")
                .append("儿童隐私保护指引")
                .append("的各条款。同时,您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。如您已详细阅读并同意本游戏用户协议和隐私协议和儿童隐私保护指引")
                .append("，请点击同意开始使用我们的服务。\n      为了确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或拒绝开启相关权限，若是拒绝则会影响部分功能: \n      存储权限:用于提供日志反馈，资源下载及缓存相关文件; \n      设备权限:用于正常识别设备和保证运营商网络服务")
                .append("\n      手机/电话权限:了解您的本机识别码，校验IMEI&IMSI，防止账号被盗")
                .toString();
        // The span ranges set below are fixed character offsets into info, with the end offset
        // exclusive, so any edit to the text before or inside the three phrases shifts which
        // characters become links.
        SpannableString spannableString = new SpannableString(info);

        ClickableSpan clickServiceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startServiceOrPrivacyWebView("用户协议", str_service_url);
                Log.i("tag", "onClick: 111111111111111 ");
                Log.e("HHHHH", str_service_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first applies the default link styling; the lines after it replace
                // the color and drop the underline and shadow. The other two spans repeat the same
                // styling.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1a8246"));
                //不显示下划线
                ds.setUnderlineText(false);
                //清除阴影
                ds.clearShadowLayer();
            }
        };

        ClickableSpan clickPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startServiceOrPrivacyWebView("隐私协议", str_privacy_url);
                Log.i("tag", "onClick: 2222222222222222222222 ");
                Log.e("HHHHH", str_privacy_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1a8246"));
                //不显示下划线
                ds.setUnderlineText(false);
                //清除阴影
                ds.clearShadowLayer();
            }
        };

        ClickableSpan clickchildPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startServiceOrPrivacyWebView("儿童隐私保护指引", str_childprivacy_url);
                Log.i("tag", "onClick: 2222222222222222222222 ");
                Log.e("HHHHH", str_childprivacy_url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1a8246"));
                //不显示下划线
                ds.setUnderlineText(false);
                //清除阴影
                ds.clearShadowLayer();
            }
        };

        // 用户协议
        spannableString.setSpan(clickServiceSpan, 28, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //   隐私协议
        spannableString.setSpan(clickPrivacySpan, 33, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 儿童隐私保护指引
        spannableString.setSpan(clickchildPrivacySpan, 38, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agree_content.setText(spannableString);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // spans are drawn but never receive clicks.
        tv_agree_content.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from showing a colored selection background.
        tv_agree_content.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
    }

    /**
     * 打开协议页面
     */
    private void startServiceOrPrivacyWebView(String title, String url) {
        // Uses mContext from the base dialog; onCreate in the activity reads back the title and
        // url extras set here.
        Intent intent = new Intent(mContext, ServicePraivcyWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        // The layout has to define tv_content, tv_cancle and tv_sure, since findViews looks up
        // those ids.
        return R.layout.service_paricy_alert;
    }

    public interface OnSureListener {
        void onSure();
    }
}
