/*
 * Edits the logged-in user's nickname within one shared group. onCreate reads the group and the
 * current nickname from the local database by the "group_number" extra and prefills the text box.
 * Saving shows a progress dialog and runs UPGROUPNICHENG on a new thread. That thread sends the
 * new name to the web service and, only on success, writes it to the local database. mHandler then
 * reports on the UI thread, hides the dialog and, on success, returns the new name to the caller.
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
 * 我在共享群中的昵称
 */
public class MyNameInShareGroupActivity extends AppCompatActivity {

    private DatabaseManager manage;
    private WebService webService=new WebService();
    private GroupEntity groupEntity;
    private EditText mynameedit;
    private ProjectTool projectTool=new ProjectTool();
    /**
     * Used only to prefill the edit box; the value sent is whatever the box holds when save is
     * tapped.
     */
    private String myNameInGroup="";//原先我在本群中的昵称
    /**
     * The local update uses this extra, while the request uses groupEntity.getGroup_number() from
     * the database row.
     */
    private String group_number="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_my_name_in_share_group);
        manage=new DatabaseManager(MyNameInShareGroupActivity.this, MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
        Bundle bundleInfo=getIntent().getExtras();
        if (bundleInfo!=null){
            group_number=bundleInfo.getString("group_number");
            SQLiteDatabase sqLiteDatabase=manage.openDb();
            groupEntity=manage.selGroupNameByGroupNum(group_number);
            myNameInGroup=manage.selMyNameInGroup(group_number, MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
            manage.CloseDb(sqLiteDatabase);
        }
        iniView();

    }

    public void iniView(){
        mynameedit= (EditText) findViewById(R.id.mynameedit);
        mynameedit.setText(myNameInGroup);
        Button btn= (Button) findViewById(R.id.mynameinsharegroupfh);
        btn.setOnClickListener(oc);
        TextView tv= (TextView) findViewById(R.id.mynameinsharegroupbtn);
        tv.setOnClickListener(oc);
    }

    public View.OnClickListener oc=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.mynameinsharegroupfh:
                    finish();
                    break;
                case R.id.mynameinsharegroupbtn:
                    projectTool.showDialog(MyNameInShareGroupActivity.this);
                    new Thread(UPGROUPNICHENG).start();
                    break;
            }
        }
    };

    Runnable UPGROUPNICHENG=new Runnable() {
        @Override
        public void run() {
            // The message is obtained before the try so the catch can still send it with what -1.
            Message msg =mHandler.obtainMessage();
            try {
                HashMap<String, Object> hashMap=new HashMap<String, Object>();
                hashMap.put("userName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
                hashMap.put("group_number",groupEntity.getGroup_number());
                hashMap.put("nicheng",mynameedit.getText().toString());
                hashMap.put("groupMainUserName", groupEntity.getTheManGroup());
                hashMap.put("theKey", MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());
                SoapObject sop=webService.sop(hashMap, WebServiceEntity.getUPGROUPNICHENG());
                if (sop!=null){
                    String res=sop.getProperty(0).toString();
                    // The comparison ignores case, so "TRUE" and "true" both count as success.
                    if (res.equalsIgnoreCase("true")){
                        SQLiteDatabase sqLiteDatabase=manage.openDb();
                        // The local nickname changes only after the server accepts it, so a
                        // refusal or network error leaves both sides on the old name.
                        manage.updateMyNickInGroup(mynameedit.getText().toString(), MyApplication.getInstance().getLocalLoginInfo().get("name").toString(), group_number);
                        manage.CloseDb(sqLiteDatabase);
                        msg.what=1;
                    }else msg.what=0;
                }else{
                    msg.what=-1;
                }
                mHandler.sendMessage(msg);
            }catch (Exception e){
                // Any exception during the request or local write is reported as a network
                // problem.
                msg.what=-1;
                mHandler.sendMessage(msg);
            }


        }
    };
    /**
     * Created on the main thread with the activity, so handleMessage can touch views and call
     * finish.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case -1:
                    Toast.makeText(getApplication(), "请检查网络是否保持通畅", Toast.LENGTH_LONG).show();
                    break;
                // A refusal only shows a toast and keeps the screen open, so the user can edit and
                // try again.
                case 0:
                    Toast.makeText(getApplication(), "保存我在本群的昵称失败", Toast.LENGTH_LONG).show();
                    break;
                case 1://返回主列表界面
                    Intent in=new Intent();
                    // Result code 3 carries the new nickname under "res", read again from the box
                    // here.
                    in.putExtra("res", mynameedit.getText().toString());
                    setResult(3, in);
                    finish();
                    break;
            }
            // The dialog shown by the save button is hidden after every code.
            projectTool.hiddenDialog();
        }
    };

}
