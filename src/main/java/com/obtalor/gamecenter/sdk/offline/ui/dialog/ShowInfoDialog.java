/*
 * An alert showing the given text with a single confirm button; clicking it dismisses the dialog,
 * and the caller is told nothing.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框: the text and one button that closes it.
 */
public class ShowInfoDialog extends AlertDialog {
	public ShowInfoDialog(Context context, String text) {
		super(context);
		setMessage(text);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
	}
}
