package com.tencent.ysdk.shell.module.report;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 上报模块API
 * @Deprecated
 */
@Deprecated
public class ReportApi {

	private static volatile ReportApi instance;
	private ReportInterface reportInterfaceImp;

	private ReportApi() {

	}

	public static final String LOG_TAG = "ReportApi";

	public static ReportApi getInstance() {
		if (null == instance) {
			// The lock is on UserApi.class rather than ReportApi.class, so this initialisation is
			// serialised with anything else locking that class.
			synchronized (UserApi.class) {
				if (null == instance) {
					ReportApi temp = new ReportApi();
					ModuleManager moduleManager = ModuleManager.getInstance();
					if (moduleManager != null) {
						Module module = moduleManager.getModuleByName("report");
						// If the "report" module is missing or has a different type, the instance
						// is still created but reportInterfaceImp stays null, and reports are
						// silently dropped.
						if (module != null && module instanceof ReportInterface) {
							temp.reportInterfaceImp = (ReportInterface) module;
							Logger.d("YSDK_DOCTOR", "ReportApi");
						}
					}
					// Publishing through the volatile field only after setup finishes keeps other
					// threads from seeing a half-initialised instance.
					instance = temp;
				}
			}
		}
		return instance;
	}

	/**
	 * 直接上报接口
	 */
	@Deprecated
	public void reportCgiRealTime(String command, long startTime, long reqSize, long rspSize, int resultCode) {
		if (null != reportInterfaceImp) {
			reportInterfaceImp.reportCgiRealTime(command, startTime, reqSize, rspSize, resultCode);
		}
	}

}
