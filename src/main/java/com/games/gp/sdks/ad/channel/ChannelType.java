/*
 * Maps each channel name string to the class name of its BaseBid implementation. ParesType turns a
 * name from Unity into a constant, falling back to Null. ChannelBid then obtains the channel's
 * singleton by asking PushManager to call getInstance on that class name. If that call yields
 * nothing, it loads the channel's dex by name and tries again. Null carries empty names, so it
 * never yields an instance.
 */
package com.games.gp.sdks.ad.channel;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.PushManager;
import com.games.gp.sdks.newad.BaseBid;

import java.util.Locale;

public enum ChannelType {
    Null("", ""),

    gmg("gmg", "com.games.gp.sdks.ad.channel.mobigame.MobiGameBid"),
    vivo("vivo", "com.games.gp.sdks.ad.channel.VIVOBid"),
    gdt("gdt", "com.games.gp.sdks.ad.channel.GDTBid"),
    ledou("ledou", "com.games.gp.sdks.ad.channel.MOBGIBid"),
    uc("uc", "com.games.gp.sdks.ad.channel.UCBid"),
    jinli("jinli", "com.games.gp.sdks.ad.channel.JINLIBid"),
    lenovo("lenovo","com.games.gp.sdks.ad.channel.LENOVOBid"),
    mi("mi","com.games.gp.sdks.ad.channel.MIBid"),
    mi2ad("mi2ad", "com.games.gp.sdks.ad.channel.MI2ADBid"),
    anzhi("anzhi", "com.games.gp.sdks.ad.channel.ANZHIBid"),
    baidu("baidu", "com.games.gp.sdks.ad.channel.BAIDUBid"),
    bqt("bqt", "com.games.gp.sdks.ad.channel.BQTBid"),
    oppo("oppo", "com.games.gp.sdks.ad.channel.OPPOBid"),
    yumi("yumi", "com.games.gp.sdks.ad.channel.YUMIBid"),
    jd("jd", "com.games.gp.sdks.ad.channel.JDBid"),
    qihoo("qihoo", "com.games.gp.sdks.ad.channel.Q360Bid"),
    uu("uu", "com.games.gp.sdks.ad.channel.UUBid"),
    domob("domob", "com.games.gp.sdks.ad.channel.DOMOBBid"),
    tuia("tuia", "com.games.gp.sdks.ad.channel.TUIABid"),
    meizu("meizu", "com.games.gp.sdks.ad.channel.MEIZUBid"),
    mobvista("mobvista", "com.games.gp.sdks.ad.channel.MOBVISTABid"),
    sigmob("sigmob","com.games.gp.sdks.ad.channel.SIGMOBBid"),
    toutiao("toutiao","com.games.gp.sdks.ad.channel.TTBid"),
    kubi("kubi","com.games.gp.sdks.ad.channel.KUBIBid"),
    huaweiad("huaweiad","com.games.gp.sdks.ad.channel.HUAWEIADBid"),
    ltad("ltad","com.games.gp.sdks.ad.channel.LTADBid"),
    oneway("oneway","com.games.gp.sdks.ad.channel.ONEWAYBid"),
    mmad("mmad","com.games.gp.sdks.ad.channel.MMADBid"),
    kuaishou("kuaishou","com.games.gp.sdks.ad.channel.KUAISHOUBid"),
    ksunion("ksunion","com.games.gp.sdks.ad.channel.KSUNIONBid"),
    m4399("m4399","com.games.gp.sdks.ad.channel.M4399Bid"),
    migu("migu","com.games.gp.sdks.ad.channel.MIGUBid"),




    test("test", "com.games.gp.sdks.ad.channel.TestBid");

    /**
     * Class whose static getInstance is called to obtain the channel's bid object.
     */
    private String _clsName = "";
    /**
     * Channel name; it matches the constant name and is also the key passed to
     * PushManager.tryLoadDex.
     */
    private String _name = "";

    private ChannelType(String name, String clsName) {
        _name = name;
        _clsName = clsName;
    }

    /**
     * First tries this enum's class loader. A null result or an exception falls through to the
     * second attempt, which uses the loader from PushManager.tryLoadDex(_name). Returns null when
     * both attempts fail or when _clsName is empty, as for Null.
     */
    public BaseBid ChannelBid() {
        BaseBid ins = null;
        if (!TextUtils.isEmpty(_clsName)) {
            try {
                ins = (BaseBid) PushManager.callMethod(this.getClass().getClassLoader(), _clsName, "getInstance",
                        null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ins == null) {
                try {
                    ClassLoader cl = PushManager.tryLoadDex(_name);
                    ins = (BaseBid) PushManager.callMethod(cl, _clsName, "getInstance",
                            null, null);
                } catch (Exception e) {
                    Logger.i(_clsName+" Exception:"+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return ins;
    }

    public String GetName() {
        return _name;
    }

    /**
     * The input is lower-cased with Locale.ROOT before valueOf, so "GDT" becomes "gdt" and maps to
     * gdt. Unknown names, and "null" (which does not match the constant Null), throw and fall back
     * to Null. A null argument also ends as Null, because the NullPointerException is caught.
     */
    public static ChannelType ParesType(String _type_name) {
        ChannelType _type = Null;
        try {
            _type = ChannelType.valueOf(_type_name.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _type;
    }
}
