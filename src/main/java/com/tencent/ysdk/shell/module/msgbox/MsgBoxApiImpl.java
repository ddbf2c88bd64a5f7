/*
 * Provides a lazily created, process-wide facade for the message box API. On first access it looks
 * up the module registered as "msgBox" and, when that module implements MsgBoxInterface, forwards
 * both show calls to it.
 */
package com.tencent.ysdk.shell.module.msgbox;

import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

public class MsgBoxApiImpl implements IMsgBoxApi {
	private MsgBoxInterface msgBoxInterface = null;

	private MsgBoxApiImpl() {
	}

	private static volatile MsgBoxApiImpl instance = null;

	/**
	 * Double-checked locking. The volatile instance lets the unsynchronized first check see a
	 * fully built object. The module field is set on temp before temp is published, so no thread
	 * sees the instance with that field still unset. When ModuleManager is null, nothing is logged
	 * and the field stays null.
	 */
	public static MsgBoxApiImpl getInstance() {
		if (instance == null) {
			synchronized (MsgBoxApiImpl.class) {
				if (instance == null) {
					MsgBoxApiImpl temp = new MsgBoxApiImpl();
					ModuleManager moduleManager = ModuleManager.getInstance();
					if (moduleManager != null) {
						Module module = moduleManager.getModuleByName("msgBox");
						if (module != null && module instanceof MsgBoxInterface) {
							temp.msgBoxInterface = (MsgBoxInterface) module;
							Logger.d("YSDK_DOCTOR", "MsgBoxAPI");
						} else {
							Logger.d("YSDK_DOCTOR", "MsgBoxAPI module is bad");
						}
					}

					// Published even when the lookup failed, leaving msgBoxInterface null; the
					// show calls then do nothing.
					instance = temp;
				}
			}

		}

		return instance;
	}

	@Override
	public String getMsgBoxVersion() {
		// Fixed version tag, which MsgBoxModuleStat adds as "msg_version" to every message box
		// stat event.
		return "YSDK_MSGBOX_1";
	}

	@Override
	public void showMsgBoxObj(MsgItem msgItem) {
		if (null != msgBoxInterface) {
			msgBoxInterface.showObjMsg(msgItem);
		}
	}

	@Override
	public void showMsgBoxObj(String json) {
		if (null != msgBoxInterface) {
			msgBoxInterface.showJsonMsg(json);
		}
	}
}
