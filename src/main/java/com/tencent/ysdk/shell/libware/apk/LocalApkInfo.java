/*
 * A Parcelable record of one app package: its identity, labels, APK path, usage counters, and
 * state flags used by callers. equals and hashCode both use getLocalApkInfoKey, which combines the
 * package name with the version and gray version codes. As a result, two records of one package
 * with different version codes count as distinct in hash-based collections. Parceling writes a
 * fixed subset of fields, and CREATOR reads it back in the same order onto a freshly constructed
 * object.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

public class LocalApkInfo implements Parcelable {

    /**
     * These are the two values returned by getAppType.
     */
    public static final byte APP_INSTALL_TYPE_NO_SYSTEM = 0x01;
    public static final byte APP_INSTALL_TYPE_SYSTEM = 0x02;

    /**
     * Sentinel for mLastLaunchTime and mFakeLastLaunchTime, meaning no launch time is known.
     */
    public static final int ILLEGAL_LAUNCH_TIME = -1;
    /**
     * 应用程序信息
     */
    /**
     * APK的包名
     */
    public String mPackageName;
    /**
     * apk版本号
     */
    public String mVersionName;
    /**
     * apk应用程序名
     */
    public String mAppName;
    /**
     * 排序键
     */
    public String mSortKey;
    /**
     * apk的Icon 如果没有提供（=0） UI层使用默认版
     */
    public int mAppIconRes;
    /**
     * 版本号
     */
    public int mVersionCode;
    /**
     * 启动次数
     */
    public int launchCount;
    /**
     * flag
     */
    public int flags;
    /**
     * 应用程序所占用的空间大小
     */
    public long occupySize = 0;
    /**
     * 安装日期
     */
    public long mInstallDate;
    /**
     * 签名信息
     */
    public String signature;
    /**
     * MANIFEST.MF的md5
     */
    public String manifestMd5;
    /**
     * apk在本地的路径
     */
    public String mLocalFilePath;
    /**
     * 最后启动的时间
     */
    public long mLastLaunchTime = ILLEGAL_LAUNCH_TIME;
    /**
     * 模拟最后启动时间
     */
    public long mFakeLastLaunchTime = ILLEGAL_LAUNCH_TIME;
    /**
     * 耗流量信息 单位为字节
     */
    public long mDataUsage = 0L;
    /**
     * 耗电量信息(默认单位是毫安)
     */
    public long mBatteryUsage = 0L;
    /**
     * 安装位置
     */
    public byte mInstalleLocation = INSTALL_LOCATION_PHONE;
    /**
     * 程序所占的uid
     */
    public int mUid;
    /**
     * Values for mInstalleLocation, which defaults to PHONE (1). That field is a byte, so it is
     * parceled with writeByte and readByte.
     */
    public static final int INSTALL_LOCATION_PHONE = 1;
    public static final int INSTALL_LOCATION_SDCARD = 2;

    public long mLastModified = 0;
    public boolean mInstall = false;
    public boolean mIsSelect = false; // 是否选择

    /**
     * Holds one of the APK_STATE_* constants below; it starts at NORMAL (1) and survives
     * parceling.
     */
    public int mApkState = APK_STATE_NORMAL;
    public static final int APK_STATE_NORMAL = 1; // 未安装
    public static final int APK_STATE_INSTALL = 2; // 下载完成，安装中
    public static final int APK_STATE_SILENT_INSTALL = 3; // 下载完成，静默安装中
    /**
     * Part of the identity key, so changing it changes equals and hashCode.
     */
    public int mGrayVersionCode = 0;

    public boolean mIsInternalDownload = true; // 判断是否是内部下载
    public boolean mIsEmpty = false;
    public boolean mIsHistory = false;

    public boolean mIsSmartSlect = false;
    public boolean mIsUpdateApk = false;
    //手游是否能打开
    public boolean mIsEnabled = true;

    public LocalApkInfo() {

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match createFromParcel exactly. Some fields are not written, for
     * example mInstall and mLastModified, so they return to their defaults after unparceling.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so null strings come back as null.
        dest.writeString(this.mPackageName);
        dest.writeString(this.mVersionName);
        dest.writeString(this.mAppName);
        dest.writeString(this.mSortKey);
        dest.writeInt(this.mAppIconRes);
        dest.writeInt(this.mVersionCode);
        dest.writeInt(this.launchCount);
        dest.writeInt(this.flags);
        dest.writeLong(this.occupySize);
        dest.writeLong(this.mInstallDate);
        dest.writeString(this.signature);
        dest.writeString(this.manifestMd5);
        dest.writeString(this.mLocalFilePath);
        dest.writeLong(this.mLastLaunchTime);
        dest.writeLong(this.mFakeLastLaunchTime);
        dest.writeLong(this.mDataUsage);
        dest.writeLong(this.mBatteryUsage);
        dest.writeByte(this.mInstalleLocation);
        dest.writeInt(this.mUid);
        // Booleans are written as a single byte of 1 or 0; on reading, any nonzero byte means
        // true.
        dest.writeByte((byte) (this.mIsSelect ? 1 : 0));
        dest.writeByte((byte) (this.mIsSmartSlect ? 1 : 0));
        dest.writeByte((byte) (this.mIsEnabled ? 1 : 0));
        dest.writeInt(this.mApkState);
        dest.writeInt(this.mGrayVersionCode);
    }

    public static final Parcelable.Creator<LocalApkInfo> CREATOR = new Parcelable.Creator<LocalApkInfo>() {
        public LocalApkInfo createFromParcel(Parcel source) {
            // Fields that are not read keep their initializers, such as mIsInternalDownload true
            // and mIsEmpty, mIsHistory and mIsUpdateApk false.
            LocalApkInfo localAppInfo = new LocalApkInfo();
            localAppInfo.mPackageName = source.readString();
            localAppInfo.mVersionName = source.readString();
            localAppInfo.mAppName = source.readString();
            localAppInfo.mSortKey = source.readString();
            localAppInfo.mAppIconRes = source.readInt();
            localAppInfo.mVersionCode = source.readInt();
            localAppInfo.launchCount = source.readInt();
            localAppInfo.flags = source.readInt();
            localAppInfo.occupySize = source.readLong();
            localAppInfo.mInstallDate = source.readLong();
            localAppInfo.signature = source.readString();
            localAppInfo.manifestMd5 = source.readString();
            localAppInfo.mLocalFilePath = source.readString();
            localAppInfo.mLastLaunchTime = source.readLong();
            localAppInfo.mFakeLastLaunchTime = source.readLong();
            localAppInfo.mDataUsage = source.readLong();
            localAppInfo.mBatteryUsage = source.readLong();
            localAppInfo.mInstalleLocation = source.readByte();
            localAppInfo.mUid = source.readInt();
            localAppInfo.mIsSelect = source.readByte() != 0;
            localAppInfo.mIsSmartSlect = source.readByte() != 0;
            localAppInfo.mIsEnabled = source.readByte() != 0;
            localAppInfo.mApkState = source.readInt();
            localAppInfo.mGrayVersionCode = source.readInt();
            return localAppInfo;
        }

        public LocalApkInfo[] newArray(int size) {
            return new LocalApkInfo[size];
        }
    };

    @Override
    public int hashCode() {
        String key = this.getLocalApkInfoKey();
        // Returns 0 for a null key, which matches equals treating two null keys as equal. The key
        // is rebuilt on each call, so mutating the identity fields of a record inside a HashSet or
        // HashMap strands it.
        return (key == null) ? 0 : this.getLocalApkInfoKey().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Also accepts subclasses, since instanceof is used.
        if (o == null || !(o instanceof LocalApkInfo)) {
            return false;
        }
        LocalApkInfo localAppInfo = (LocalApkInfo) o;
        // Two keys of null (no package name) are equal, as their hashCodes are.
        return TextUtils.equals(localAppInfo.getLocalApkInfoKey(), this.getLocalApkInfoKey());
    }

    /**
     * When YSDKTextUtils.ckIsEmpty reports the name empty, the package name itself is the key.
     * Otherwise the key is the plain concatenation: "com.a" with version 12 and gray 0 gives
     * "com.a120". Being unseparated, the versions 1 with gray 20 and 12 with gray 0 both give
     * "com.a120".
     */
    public String getLocalApkInfoKey() {
        return YSDKTextUtils.ckIsEmpty(mPackageName) ? mPackageName :
                mPackageName + mVersionCode + mGrayVersionCode;
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher activity.
     */
    public Intent getStartIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(mPackageName);
    }

    /**
     * Tests the FLAG_SYSTEM bit (0x1) of the stored ApplicationInfo flags. For example, 0x81 has
     * that bit set and gives APP_INSTALL_TYPE_SYSTEM (2), while 0x80 gives
     * APP_INSTALL_TYPE_NO_SYSTEM (1).
     */
    public byte getAppType() {
        byte appType = APP_INSTALL_TYPE_NO_SYSTEM;
        if ((this.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            appType = APP_INSTALL_TYPE_SYSTEM;
        } else {
            appType = APP_INSTALL_TYPE_NO_SYSTEM;
        }
        return appType;
    }
}
