/*
 * Base activity that injects annotated fields right after the layout is set, and keeps one
 * progress dialog that can be shown and hidden repeatedly.
 */
package flydroid.app;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import net.duohuo.dhroid.ioc.InjectUtil;

/**
 * 应用界面基类：设置布局后注入视图，并提供进度对话框
 */
public class FlyActivity extends FragmentActivity {

	/** 当前界面，供需要上下文的地方使用 **/
	public FlyActivity activity = this;

	private ProgressDialog dialog;

	/**
	 * 设置布局，并注入 @InjectView 与 @Inject 字段
	 * 
	 * @param layoutResID
	 */
	public void setActivityContentView(int layoutResID) {
		setContentView(layoutResID);
		// Injection runs after setContentView so views in the new layout can be found.
		InjectUtil.inject(this);
	}

	/**
	 * 显示进度对话框
	 */
	public void makeDialog() {
		if (dialog == null) {
			// Built once and reused; being not cancelable, the back key cannot close it, but
			// makeDialogdismiss can.
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	/**
	 * 关闭进度对话框
	 */
	public void makeDialogdismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
