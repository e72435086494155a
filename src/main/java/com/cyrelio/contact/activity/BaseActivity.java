package com.cyrelio.contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myrecoder.R;
import com.cyrelio.contact.ConfigKey;
import com.cyrelio.contact.utils.ExitAppUtils;

/**
 * Activity 基类
 * 
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context;
	protected ImageView ivRight;
	protected TextView tvTitle;
	protected ImageButton ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every subclass is registered with ExitAppUtils here, so a subclass that overrides
		// onCreate must call super.
		ExitAppUtils.getInstance().addActivity(this);

		context = BaseActivity.this;
	}

	/**
	 * 初始化通用标题
	 * 
	 * @param isReturn  是否显示后退图标
	 * @param title  标题
	 * @param rightImage 右边图片
	 */
	protected void initCommonLayout(boolean isReturn, int title,
			final int rightImage) {
		// Call this after setContentView with a layout that has these ids, and common_llLeft when
		// isReturn is true. Otherwise findViewById returns null and the calls below throw.
		ivBack = findViewById(R.id.common_ivLeft);
		ivRight = findViewById(R.id.common_ivRight);
		tvTitle = findViewById(R.id.common_tvTitle);

		if (isReturn) {
			ivBack.setVisibility(View.VISIBLE);
			ivBack.setOnClickListener(this);

			findViewById(R.id.common_llLeft).setOnClickListener(this);
		}

		// NONE leaves the button as the layout defines it. REFRESH shows the refresh icon and MORE
		// shows the more icon. Any other value shows the button with its layout image.
		if (rightImage != ConfigKey.NONE) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setOnClickListener(this);

			if (rightImage == ConfigKey.REFRESH) {
				ivRight.setImageResource(R.drawable.refresh);
			} else if (rightImage == ConfigKey.MORE) {
				ivRight.setImageResource(R.drawable.detail_more);
			}
		}

		// title is a string resource id, so 0 or an unknown id throws.
		tvTitle.setText(title);
	}

	/**
	 * 修改标题
	 * 
	 * @param title
	 */
	protected void initCommonTitle(int title) {
		// Works only after initCommonLayout has set tvTitle.
		tvTitle.setText(title);
	}

	/**
	 * 修改标题
	 * 
	 * @param str
	 */
	protected void initCommonTitle(String str) {
		tvTitle.setText(str);
	}

	/**
	 * 标题栏左边按钮点击事件
	 */
	protected void onLeftClick() {
		finish();
	}

	/**
	 * 标题栏右边按钮点击事件
	 */
	protected void onRightClick() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void JumpActivity(Class<?> activity) {
		Intent intent = new Intent(context, activity);
		startActivity(intent);
	}

	public void JumpActivity(Class<?> activity, boolean isFinish) {
		Intent intent = new Intent(context, activity);
		startActivity(intent);
		if (isFinish) {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left container and the back icon both lead to onLeftClick. Subclasses override
		// onLeftClick or onRightClick instead of onClick.
		case R.id.common_llLeft:
		case R.id.common_ivLeft:
			onLeftClick();
			break;
		case R.id.common_ivRight:
			onRightClick();
			break;
		}
	}
}
