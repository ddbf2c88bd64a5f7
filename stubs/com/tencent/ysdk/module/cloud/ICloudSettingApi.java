/* Stand-in for the YSDK public API type com.tencent.ysdk.module.cloud.ICloudSettingApi (the SDK's own class is not available here). */
package com.tencent.ysdk.module.cloud;

/** Cloud settings: pull (scene 0 start, 1 login), the native library's MD5, a dump of the config. */
public interface ICloudSettingApi {
    void pullCloudSettings(int scene);

    String getSoMd5();

    void printAllConfig();
}
