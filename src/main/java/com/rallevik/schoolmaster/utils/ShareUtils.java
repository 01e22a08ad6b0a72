/*
 * Wraps ShareSDK so an activity can share a title and text, optionally with a URL, to WeChat
 * Moments, WeChat friends, QQ, QZone or Sina Weibo. Each share method follows the same order: fill
 * the shared map with platform keys, register them with setPlatformDevInfo, call initSDK, build
 * ShareParams, attach the listener and call share. The WeChat and QQ methods first check that the
 * platform is valid and otherwise show an install prompt. The QZone and Weibo methods skip that
 * check. The onComplete, onCancel and onError methods turn results into Messages that the handler
 * turns into user messages, finishing the activity on success.
 */
package com.rallevik.schoolmaster.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.share.InfoMessage;

import java.util.HashMap;

/**
 * 分享公共类
 *
 */
public class ShareUtils {

    /**
     * Used by every ShareSDK call and by the handler, which shows messages on it and finishes it
     * after a successful share.
     */
    private Activity context;
    /**
     * One map is reused by every share method and is never cleared, so keys put by an earlier call
     * stay in it. For example, after share_Qzone the WeChat friend config still carries AppKey and
     * ShareByAppClient.
     */
    private HashMap<String, Object> map;

    /**
     * Attached to the platform on each share, so results go to this caller-supplied listener
     * rather than to this class's onComplete, onCancel and onError unless the caller routes them
     * there.
     */
    PlatformActionListener listener;

    public ShareUtils(Activity context, PlatformActionListener listener) {
        this.context = context;
        this.map = new HashMap<String, Object>();

        this.listener = listener;//绑定监听
    }

    /*
     * 微信朋友圈
     */
    public void share_CircleFriend(String share_title, String share_text) {
        // The platform object is fetched before any config so that isValid can decide whether to
        // share at all or only show the install prompt.
        Platform circle = ShareSDK.getPlatform(context, WechatMoments.NAME);
        if (circle.isValid()) {
            map.put("AppId", "YOUR_WECHAT_APP_ID");
            map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
            map.put("Enable", "true");
            map.put("BypassApproval", "fasle");
            // Dev info is registered before initSDK on every call, so each share re-applies the
            // current contents of the shared map.
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);
            ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            // Uses share type 1 with no URL. The three-argument overload differs only in using
            // type 6 and setting the URL.
            sp.setShareType(1);
            sp.setTitle(share_title);
            sp.setText(share_text);
            // The listener must be set before share, or the result callbacks for this share are
            // not delivered to it.
            circle.setPlatformActionListener(listener);
            circle.share(sp);
        } else {
            // Reached when isValid is false, and nothing is shared.
            InfoMessage.showMessage(context, "分享失败，请先安装微信");
        }

    }

    /*
     * 微信朋友圈
     */
    public void share_CircleFriend(String share_title, String share_text, String url) {
        Platform circle = ShareSDK.getPlatform(context, WechatMoments.NAME);
        if (circle.isValid()) {
            map.put("AppId", "YOUR_WECHAT_APP_ID");
            map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
            map.put("Enable", "true");
            map.put("BypassApproval", "fasle");
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);
            ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            // Same flow as the two-argument version, but with type 6 and the given URL added.
            sp.setShareType(6);
            sp.setTitle(share_title);
            sp.setText(share_text);
            sp.setUrl(url);
            circle.setPlatformActionListener(listener);
            circle.share(sp);
        } else {
            InfoMessage.showMessage(context, "分享失败，请先安装微信");
        }

    }

    /*
     * 微信好友
     */
    public void share_WxFriend(String share_title, String share_text) {
        // Uses the generic Platform.ShareParams rather than a WeChat subclass, and puts no
        // AppSecret, although one may still be in the map from an earlier Moments share.
        Platform circle = ShareSDK.getPlatform(context, Wechat.NAME);
        if (circle.isValid()) {
            map.put("AppId", "YOUR_WECHAT_APP_ID");
            map.put("Enable", "true");
            map.put("BypassApproval", "false");
            ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
            ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(1);
            sp.setTitle(share_title);
            sp.setText(share_text);
            circle.setPlatformActionListener(listener);
            circle.share(sp);
        } else {
            InfoMessage.showMessage(context, "分享失败，请先安装微信");
        }

    }

    /*
     * 微信好友
     */
    public void share_WxFriend(String share_title, String share_text, String url) {
        Platform circle = ShareSDK.getPlatform(context, Wechat.NAME);
        if (circle.isValid()) {
            map.put("AppId", "YOUR_WECHAT_APP_ID");
            map.put("Enable", "true");
            map.put("BypassApproval", "false");
            ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
            ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
            Platform.ShareParams sp = new Platform.ShareParams();
            // Same as the two-argument friend share, plus type 6 and the URL.
            sp.setShareType(6);
            sp.setTitle(share_title);
            sp.setText(share_text);
            sp.setUrl(url);
            circle.setPlatformActionListener(listener);
            circle.share(sp);
        } else {
            InfoMessage.showMessage(context, "分享失败，请先安装微信");
        }

    }

    /**
     * qq 空间
     */
    public void share_Qzone(String share_title, String share_text) {
        // No isValid check here: config is applied, and the platform is fetched only after initSDK
        // and shared unconditionally.
        map.put("AppId", "YOUR_QQ_APP_ID");
        map.put("AppKey", "YOUR_QQ_APP_KEY");
        map.put("ShareByAppClient", "false");
        map.put("Enable", "true");
        map.put("BypassApproval", "false");
        ShareSDK.setPlatformDevInfo(QZone.NAME, map);
        ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setShareType(4);
        sp.setTitle(share_title);
        sp.setText(share_text);
        sp.setImagePath("");
        Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
        qzone.setPlatformActionListener(listener);
        qzone.share(sp);

    }

    /*
     * QQ好友
     */
    public void share_QQFriend(String share_title, String share_text) {
        // Gates on isValid like the WeChat methods and puts no BypassApproval key of its own.
        Platform circle = ShareSDK.getPlatform(context, QQ.NAME);
        if (circle.isValid()) {
            map.put("AppId", "YOUR_QQ_APP_ID");
            map.put("AppKey", "YOUR_QQ_APP_KEY");
            map.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(QQ.NAME, map);
            ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setShareType(4);
            sp.setTitle(share_title);
            sp.setText(share_text);
            sp.setImagePath("");
            circle.setPlatformActionListener(listener);
            circle.share(sp);
        } else {
            InfoMessage.showMessage(context, "分享失败，请先安装QQ");
        }

    }

    /*
     * QQ好友
     */
    public void share_QQFriend(String share_title, String share_text, String url) {
        // Builds the same QQ params as the two-argument overload and sets no URL.
        Platform circle = ShareSDK.getPlatform(context, QQ.NAME);
        if (circle.isValid()) {
            map.put("AppId", "YOUR_QQ_APP_ID");
            map.put("AppKey", "YOUR_QQ_APP_KEY");
            map.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(QQ.NAME, map);
            ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setShareType(4);
            sp.setTitle(share_title);
            sp.setText(share_text);
            sp.setImagePath("");
            circle.setPlatformActionListener(listener);
            circle.share(sp);
        } else {
            InfoMessage.showMessage(context, "分享失败，请先安装QQ");
        }

    }

    /*
     * 新浪微博
     */
    public void share_SinaWeibo(String share_title, String share_text) {
        // Like QZone, Weibo is shared without an isValid check, and ShareByAppClient is set to
        // true here, whereas QZone sets it to false.
        map.put("AppKey", "YOUR_WEIBO_APP_KEY");
        map.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
        map.put("RedirectUrl", "http://www.weibo.cn");
        map.put("ShareByAppClient", "true");
        map.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map);
        ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(4);
        sp.setImagePath("");
        Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);

    }

    /*
     * 新浪微博
     */
    public void share_SinaWeibo(String share_title, String share_text, String url) {
        map.put("AppKey", "YOUR_WEIBO_APP_KEY");
        map.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
        map.put("RedirectUrl", "http://www.weibo.cn");
        map.put("ShareByAppClient", "true");
        map.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map);
        ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Type 6 with the URL, where the two-argument Weibo share uses type 4 with no URL.
        sp.setShareType(6);
        sp.setImagePath("");
        sp.setUrl(url);
        Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(sp);

    }

    /**
     * 根据分享结果提示用户，成功时关闭当前界面
     */
    private Handler handler = new Handler() {

        // Runs on the looper of the thread that built this object, so results posted from SDK
        // callback threads can safely show messages and finish the activity. arg1 selects the
        // outcome and arg2 holds the action code.
        public void handleMessage(Message msg) {
            // The action name is only the default text, and it is shown as-is only when arg1 is
            // not 1, 2 or 3.
            String text = actionToString(msg.arg2);
            switch (msg.arg1) {
                case 1: {
                    // 成功
                    text = "分享成功";
                    InfoMessage.showMessage(context, text);
                    // Only the success case closes the activity. For example, arg1 1 shows the
                    // success text and then finishes, while arg1 3 only shows the cancelled text.
                    context.finish();
                }
                break;
                case 2: {
                    // 失败
                    text = "分享失败";
                }
                break;
                case 3: {
                    // 取消
                    text = "分享已取消";
                }
                break;
            }
            InfoMessage.showMessage(context, text);
        }

    };

    /**
     * Outcome codes read by the handler are 1 for complete, 2 for error and 3 for cancel, and the
     * SDK action code is passed through in arg2.
     */
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    public void onCancel(Platform palt, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = palt;
        handler.sendMessage(msg);
    }

    public void onError(Platform palt, int action, Throwable t) {
        // Logs the failure before posting. The Throwable must be non-null, and unlike the other
        // callbacks no platform is attached to the message.
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        handler.sendMessage(msg);
    }

    /**
     * Maps a SDK action code to a readable name, for example 9 gives ACTION_SHARE and any unlisted
     * code such as 3 gives UNKNOWN.
     */
    public static String actionToString(int action) {
        switch (action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";
            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 9:
                return "ACTION_SHARE";
            case 7:
                return "ACTION_TIMELINE";
            case 8:
                return "ACTION_USER_INFOR";
            default:
                return "UNKNOWN";
        }
    }
}
