/* Stand-in for the YSDK public API type com.tencent.ysdk.module.user.PersonInfo (the SDK's own class is not available here). */
package com.tencent.ysdk.module.user;

/** A player's profile. */
public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String userId = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String country = "";
    public String province = "";
    public String city = "";

    @Override
    public String toString() {
        return "openId=" + openId + "&nickName=" + nickName + "&userId=" + userId + "&gender=" + gender
                + "&picture=" + pictureMiddle + "&country=" + country + "&province=" + province + "&city=" + city;
    }
}
