/*
 * Lazily created singleton holding the game's base settings, read once from the config named
 * "cha.chg" through AbsConfig. The constructor copies each key into a field, so the getters return
 * cached values and later config changes are not seen. Other modules read it, for example
 * isOnlineGame in the login and real-name upload code.
 */
package com.obtalor.sdk.base.config;

/**
 * 配置文件类
 */
public class GameBaseConfig extends AbsConfig {
    private static GameBaseConfig _instance = null;

    // 游戏ID
    private int appId;
    // 默认渠道
    private String channelId;
    // 是否自动登录
    private boolean isAccountAutoLogin;

    private boolean testMode;

    private boolean isOnLineGame;

    private boolean privacypage;

    private boolean isTVGame;

    // 使用协议链接
    private String useserverpage;

    // 隐私保护声明链接
    private String useprivacyurl;

    /**
     * readConfig runs right after super, so the base class must be able to answer get calls once
     * its constructor returns.
     */
    private GameBaseConfig() {
        super("cha.chg", false);
        readConfig();
    }

    /**
     * The first call builds the instance and reads the config; every later call returns that same
     * object.
     */
    public static GameBaseConfig getInstance() {
        if (_instance == null) {
            _instance = new GameBaseConfig();
        }

        return _instance;
    }

    public int getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isOnlineGame() {
        return isOnLineGame;
    }

    public boolean showprivacypage() {
        return privacypage;
    }

    public boolean isTVGame() {
        return isTVGame;
    }

    public boolean isAccountAutoLogin() {
        return isAccountAutoLogin;
    }

    public String getUseserverpageUrl() {
        return useserverpage;
    }

    public String getUseprivacyUrl() {
        return useprivacyurl;
    }

    /**
     * Absent keys take the defaults given here: 0 for gameId, an empty string for the text values
     * and false for the flags. For example, a config without "online" makes isOnlineGame false.
     */
    private void readConfig() {
        appId = get("gameId", 0);
        channelId = get("channelId", "");
        isAccountAutoLogin = get("account_auto_login", false);
        testMode = get("test", false);
        isOnLineGame = get("online", false);
        privacypage = get("privacypage", false);
        isTVGame = get("tvgame", false);
        useserverpage = get("useserverpage", "");
        useprivacyurl = get("useprivacyurl", "");
    }

}
