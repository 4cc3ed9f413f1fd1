package cn.elrero.gamesdk.base.internal;

import android.app.Activity;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;

/**
 * 渠道必须实现的接口。
 * Java interface on purpose: Kotlin reads getChannelName() as channel.channelName, and adapters
 * may still write override fun getChannelName().
 */
public interface IChannel {

    String getChannelName();

    String getChannelVersion();

    void initialize(Activity activity, boolean isLandscape, IImplCallback callback);

    void login(Activity activity, IImplCallback callback);

    void logout(Activity activity, IImplCallback callback);

    void charge(Activity activity, QSChargeInfo chargeInfo, IImplCallback callback);

    boolean hasExitView(Activity activity);

    void openExitView(Activity activity, IImplCallback callback);

    void onDestroy(Activity activity);
}
