/*
 * Lets the user rename a group. The group number comes in as an intent extra, the cached group
 * record is read from the signed-in user's local database, and its name fills the input box.
 * Tapping save starts upGROUP on a worker thread. It sends the new name, together with the
 * record's unchanged type and notice, to the update-group web service, and writes the name into
 * the local database once the server confirms. The worker reports to mHandler with what = -1
 * (network or error), 0 (refused) or 1 (saved). The handler then shows a toast, or returns the new
 * name to the caller, and hides the progress dialog.
 */
package com.example.group.groupInfo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
 * 功能：更改群名称界面
 */
public class UpdateGroupNameActivity extends AppCompatActivity {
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
	 * 群名称输入框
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
		setContentView(R.layout.activity_update_group_name);
		// The database is opened per login name, so getLocalLoginInfo must already hold a "name"
		// entry or toString() throws here.
		manage = new DatabaseManager(this, MyApplication.getInstance()
				.getLocalLoginInfo().get("name").toString());

		Bundle bundle = getIntent().getExtras();
		// groupEntity is loaded only when extras exist, and both iniView and upGROUP read it, so
		// callers must pass a group_number extra.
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
		this.editText = (EditText) findViewById(R.id.groupnameedit);
		this.editText.setText(this.groupEntity.getGroupName());

		Button btn = (Button) findViewById(R.id.sharenamefh);
		// The back button and the save text share one listener, and onClick tells them apart by
		// view id.
		btn.setOnClickListener(this.oc);

		TextView tv = (TextView) findViewById(R.id.sharenamebtn);
		tv.setOnClickListener(this.oc);
	}
	/**
	 * 按钮点击监听
	 */
	public View.OnClickListener oc = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			// 返回
			case R.id.sharenamefh:
				finish();
				break;
			// 修改群名称
			case R.id.sharenamebtn:
				// Only a zero-length box is rejected; text of spaces only, such as "  " with
				// length 2, passes and is sent.
				if (UpdateGroupNameActivity.this.editText.getText().toString()
						.length() > 0) {
				} else {
					Toast.makeText(UpdateGroupNameActivity.this.getApplication(), "群名称不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				// The dialog is shown before the thread starts and hidden by mHandler after any
				// result, so every path in upGROUP must send exactly one message.
				UpdateGroupNameActivity.this.pt.showDialog(UpdateGroupNameActivity.this);
				new Thread(upGROUP).start();
			}
		}
	};

	/**
	 * Built with the no-argument constructor while the activity is created on the UI thread, so
	 * handleMessage runs there and may touch views and finish the activity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(UpdateGroupNameActivity.this.getApplication(),
						"请检查网络是否保持通畅", 1).show();
				break;
			case 0:
				Toast.makeText(UpdateGroupNameActivity.this.getApplication(),
						"保存群名称失败", 1).show();
				break;
			case 1:
				Intent in = new Intent();
				in.putExtra("result",
						UpdateGroupNameActivity.this.editText.getText()
								.toString());
				// Result code 1 with the "result" extra hands the new name back to the activity
				// that started this one.
				setResult(1, in);
				UpdateGroupNameActivity.this.finish();
			}
			// Runs for every code, including after finish() on success.
			UpdateGroupNameActivity.this.pt.hiddenDialog();
		}
	};

	Runnable upGROUP = new Runnable() {
		public void run() {
			Message msg = UpdateGroupNameActivity.this.mHandler.obtainMessage();
			try {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("userName", MyApplication.getInstance()
						.getLocalLoginInfo().get("name").toString());
				// The service takes the whole group record, so type and notice are resent from the
				// cached entity and only groupName changes.
				hashMap.put("type", UpdateGroupNameActivity.this.groupEntity.getType());
				hashMap.put("group_number",
						UpdateGroupNameActivity.this.group_number);
				hashMap.put("group_notice", UpdateGroupNameActivity.this.groupEntity.getGroup_notice());
				hashMap.put("groupName",
						UpdateGroupNameActivity.this.editText.getText()
								.toString());
				hashMap.put("theKey", MyApplication.getInstance()
						.getLocalLoginInfo().get("theKey").toString());

				SoapObject result = UpdateGroupNameActivity.this.wb.sop(
						hashMap, WebServiceEntity.getUPGROUP());
				// A null reply counts as a network failure; otherwise the first property decides,
				// compared without case, so "TRUE" also means success.
				if (result != null) {
					if (result.getProperty(0).toString()
							.equalsIgnoreCase("true")) {
						// The local copy changes only after the server confirms, so the cache
						// never shows a name the server refused.
						SQLiteDatabase db = UpdateGroupNameActivity.this.manage
								.openDb();
						UpdateGroupNameActivity.this.manage.updateGroupName(
								UpdateGroupNameActivity.this.editText.getText()
										.toString(),
								UpdateGroupNameActivity.this.group_number);
						UpdateGroupNameActivity.this.manage.CloseDb(db);
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				} else {
					msg.what = -1;
				}
				UpdateGroupNameActivity.this.mHandler.sendMessage(msg);
			} catch (Exception e) {
				msg.what = -1;
				UpdateGroupNameActivity.this.mHandler.sendMessage(msg);
			}
		}
	};
}
