/* Stand-in for the YSDK public API type com.tencent.ysdk.module.pay.PayItem (the SDK's own class is not available here). */
package com.tencent.ysdk.module.pay;

/** A game item to buy: price in the game currency's tenth units, num how many. */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public int price;
    public int num;

    @Override
    public String toString() {
        return "id=" + id + "&name=" + name + "&desc=" + desc + "&price=" + price + "&num=" + num;
    }
}
