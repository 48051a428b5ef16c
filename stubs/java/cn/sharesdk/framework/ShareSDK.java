/*
 * Stand-in for ShareSDK (a share and sign-in service): each platform hands a share on to
 * Android's own share screen.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static Context sContext;
    private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

    /**
     * Registers a fixed list of five platforms, instead of the platforms ShareSDK reads from its
     * app configuration.
     */
    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
        sPlatforms.clear();
        add(new QQ(sContext));
        add(new Wechat(sContext));
        add(new WechatMoments(sContext));
        add(new SinaWeibo(sContext));
        add(new ShortMessage(sContext));
    }

    private static void add(Platform platform) {
        sPlatforms.put(platform.getName(), platform);
    }

    public static Platform getPlatform(String name) {
        return sPlatforms.get(name);
    }
}
