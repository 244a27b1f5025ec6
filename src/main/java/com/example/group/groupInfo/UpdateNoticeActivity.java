/*
 * Shows a group's notice with its avatar and name, and lets the group owner edit and save it. The
 * group number from the intent extras selects the cached record in the signed-in user's local
 * database. iniView fills the screen from that record and, for anyone but the owner, hides the
 * save text and locks the input. Saving runs upGROUP on a worker thread, which sends the whole
 * record with the new notice to the update-group service. When the server answers true, the worker
 * also updates the local notice, and it reports -1, 0 or 1 to mHandler on the UI thread. A press
 * outside the focused input box hides the soft keyboard.
 */
package com.example.group.groupInfo;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.lingtouhu.com.lslmpro.R;

import com.example.activity.WebServiceEntity;
import com.example.entity.GroupEntity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.ProjectTool;
import com.example.util.WebService;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/** 
 *  功能：修改群公告
*/
public class UpdateNoticeActivity extends Activity {
	/**
	 * 群名称联网操作对象
	 */
	private WebService wb = new WebService();
	/**
	 * 一些公用的方法
	 */
	private ProjectTool pt = new ProjectTool();
	/**
	 * 群号
	 */
	private String group_number = "";
	/**
	 * 群公告输入框
	 */
	private EditText editText;
	
	/**
	 * 群资料
	 */
	private GroupEntity groupEntity;
	/**
	 * 数据库核心对象
	 */
	private DatabaseManager manage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_notice);
		manage = new DatabaseManager(this, MyApplication.getInstance()
				.getLocalLoginInfo().get("name").toString());

		// groupEntity is loaded only when extras exist, and iniView dereferences it at once, so
		// callers must pass a group_number extra.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.group_number = bundle.getString("group_number");
			SQLiteDatabase db = this.manage.openDb();
			this.groupEntity = this.manage
					.selGroupNameByGroupNum(this.group_number);
			this.manage.CloseDb(db);
		}
		iniView();
	}

	public void iniView() {
		ImageView imageView = (ImageView) findViewById(R.id.sharegroupnoticetouxiang);
		// A non-empty picUrl is treated as a local file path and decoded directly; null or empty
		// falls back to the bundled default avatar.
		if (groupEntity.getPicUrl() != null
				&& !groupEntity.getPicUrl().equals("")) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(groupEntity
					.getPicUrl()));
		} else {
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.default_useravatar));
		}

		TextView sharegroupnoticename = (TextView) findViewById(R.id.sharegroupnoticename);
		sharegroupnoticename.setText(groupEntity.getGroupName());

		Button btn = (Button) findViewById(R.id.sharegroupnoticebtn);
		btn.setOnClickListener(this.oc);

		this.editText = (EditText) findViewById(R.id.noticeedit);
		this.editText.setText(this.groupEntity.getGroup_notice());

		TextView tv = (TextView) findViewById(R.id.sharenoticesuc);
		tv.setOnClickListener(this.oc);
		// 非群主不能修改群公告
		if (!MyApplication.getInstance()
				.getLocalLoginInfo().get("name").toString().equalsIgnoreCase(this.groupEntity.getTheManGroup())) {
			// The owner check ignores case, so a login "abc" matches an owner "ABC"; everyone else
			// sees the notice read-only with no save control.
			tv.setVisibility(View.GONE);
			editText.setEnabled(false);
		}
	}

	public View.OnClickListener oc = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.sharegroupnoticebtn:
				finish();
				break;
			// Unlike the rename screen there is no length check, so an empty notice is sent as is.
			case R.id.sharenoticesuc:
				UpdateNoticeActivity.this.pt.showDialog(UpdateNoticeActivity.this);
				new Thread(upGROUP).start();
			}
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(UpdateNoticeActivity.this.getApplication(),
						"请检查网络是否保持通畅", 1).show();
				break;
			case 0:
				Toast.makeText(UpdateNoticeActivity.this.getApplication(),
						"保存群名称失败", 1).show();
				break;
			case 1:
				// Success only closes the screen; unlike the rename screen, no result is set for
				// the caller.
				UpdateNoticeActivity.this.finish();
			}
			// Runs for every code, so the dialog shown before the thread started is always hidden.
			UpdateNoticeActivity.this.pt.hiddenDialog();
		}
	};

	Runnable upGROUP = new Runnable() {
		public void run() {
			Message msg = UpdateNoticeActivity.this.mHandler.obtainMessage();
			try {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("userName", MyApplication.getInstance()
						.getLocalLoginInfo().get("name").toString());
				// Type and groupName are resent from the cached record so that only the notice
				// changes on the server.
				hashMap.put("type", UpdateNoticeActivity.this.groupEntity.getType());
				hashMap.put("group_number",
						UpdateNoticeActivity.this.group_number);
				hashMap.put("group_notice",
						UpdateNoticeActivity.this.editText.getText()
								.toString());
				hashMap.put("groupName", UpdateNoticeActivity.this.groupEntity.getGroupName());
				hashMap.put("theKey", MyApplication.getInstance()
						.getLocalLoginInfo().get("theKey").toString());

				SoapObject result = UpdateNoticeActivity.this.wb.sop(
						hashMap, WebServiceEntity.getUPGROUP());
				// A null reply means a network failure; otherwise the first property, compared
				// without case to "true", decides between saving and code 0.
				if (result != null) {
					if (result.getProperty(0).toString()
							.equalsIgnoreCase("true")) {
						// The local notice is rewritten only after the server confirms the change.
						SQLiteDatabase db = UpdateNoticeActivity.this.manage
								.openDb();
						UpdateNoticeActivity.this.manage.updateGroupNotice(
								UpdateNoticeActivity.this.editText.getText()
										.toString(),
								UpdateNoticeActivity.this.group_number);
						UpdateNoticeActivity.this.manage.CloseDb(db);
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				} else {
					msg.what = -1;
				}
				UpdateNoticeActivity.this.mHandler.sendMessage(msg);
			} catch (Exception e) {
				// Any exception, such as a missing login field or a failed call, is reported like
				// a null reply.
				msg.what = -1;
				UpdateNoticeActivity.this.mHandler.sendMessage(msg);
			}
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean re;
		// Only the press that starts a gesture is checked, so moving or lifting a finger never
		// hides the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here because isShouldHideInput returns true only for a focused
					// EditText.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			// The down event still goes through normal dispatch, so a tap on another view acts as
			// usual after the keyboard is hidden.
			re = super.dispatchTouchEvent(ev);
		} else {

			// Other events go to the window's views first and fall back to the activity's
			// onTouchEvent when none consumes them.
			if (getWindow().superDispatchTouchEvent(ev)) {
				re = true;
			} else {
				re = onTouchEvent(ev);
			}
		}
		return re;
	}

	// 判定当前是否需要隐藏
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean ret = false;
		// With no focused view, or a focused view that is not an EditText, the result stays false
		// and the keyboard is left alone.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are strict: for a box at left 40, top 300, size 600 by 120, a press at (100,
			// 350) is inside and returns false, while (100, 500) or exactly x = 40 counts as
			// outside and returns true.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}
}
