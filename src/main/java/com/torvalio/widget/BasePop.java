/*
 * Base for popups. The constructor asks the subclass for size, layout and view binding, in that
 * order, then wraps the inflated view in a PopupWindow. That window is shown against the
 * activity's decor view, centred by default.
 */
package com.torvalio.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗基类：由 getLayout() 生成内容，setWH() 给出大小，initView() 绑定控件
 */
public abstract class BasePop {

	protected PopupWindow pop;
	protected Activity act;
	protected int width;
	protected int height;

	/**
	 * @param outsideTouchable
	 *            点击弹窗外是否关闭
	 * @param focusable
	 *            弹窗能否获得焦点（有输入框时需要）
	 */
	public BasePop(boolean outsideTouchable, boolean focusable, Activity act) {
		this.act = act;
		// These abstract methods run inside the superclass constructor, so subclass fields set in
		// initializers or the subclass constructor are still unset, and pop is still null during
		// initView.
		setWH();
		View v = LayoutInflater.from(act).inflate(getLayout(), null);
		initView(v);
		pop = new PopupWindow(v, width, height, focusable);
		pop.setOutsideTouchable(outsideTouchable);
	}

	protected abstract void setWH();

	protected abstract int getLayout();

	protected abstract void initView(View v);

	public void show() {
		showAtLocation(Gravity.CENTER, 0, 0);
	}

	public void showAtLocation(int gravity, int x, int y) {
		pop.showAtLocation(act.getWindow().getDecorView(), gravity, x, y);
	}

	public void dismiss() {
		pop.dismiss();
	}
}
