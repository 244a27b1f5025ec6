/*
 * Lists the logged-in user's groups from the local database and opens a group chat when a row is
 * tapped. The row maps are loaded once in onCreate into the list field, which the SimpleAdapter
 * displays. Later reloads refill that same list in place and notify the adapter. A reload happens
 * on resume after a row was tapped, and whenever an ordered "gxq" broadcast arrives, which this
 * screen consumes.
 */
package com.example.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import base.lingtouhu.com.lslmpro.R;

import com.example.chat.ChatActivity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.ProjectTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupListActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static GroupListActivity activityInstance = null;

    private ListView listView;
    private Button personalsetfh;
    private ImageButton addwdgx;
    private SimpleAdapter adapter;
    private GxqBroadcastReceiver gxqReceiver;//广播接收者对象
    /**
     * True means no reload is pending. A row tap sets it false, so the next onResume refreshes
     * once and sets it back to true.
     */
    private boolean hidden = true;

    private ProjectTool pt = new ProjectTool();

    private List<Map<String, Object>> list = null;

    private DatabaseManager manage = null;//数据库的管理工具类

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除Activity标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_list);
        activityInstance = this;

        manage = new DatabaseManager(GroupListActivity.this,
                MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
        pt.showDialog(GroupListActivity.this);

        // initData must run before initView, because the adapter is built over the list it fills.
        // If the query throws, the list stays empty.
        initData();
        initView();

        pt.hiddenDialog();

        //注册消息广播　接收广播
        gxqReceiver = new GxqBroadcastReceiver();
        IntentFilter gxqIntentFilter = new IntentFilter();
        // Priority 5 places this receiver ahead of lower-priority receivers of the same ordered
        // action.
        gxqIntentFilter.setPriority(5);
        gxqIntentFilter.addAction("gxq");
        //注册receiver
        registerReceiver(gxqReceiver, gxqIntentFilter);
    }

    private void initData(){
        list = new ArrayList<Map<String,Object>>();
        try{
            SQLiteDatabase db = manage.openDb();
            list = manage.selGroupList();
            manage.CloseDb(db);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        personalsetfh = (Button)findViewById(R.id.personalsetfh);
        personalsetfh.setOnClickListener(oc);

        listView = (ListView) findViewById(R.id.listView);

        addwdgx = (ImageButton)findViewById(R.id.addwdgx);
        addwdgx.setOnClickListener(oc);

        adapter = new SimpleAdapter(this, list,
                R.layout.listview_group_item, new String[] { "groupheadpic","groupname" },
                new int[] { R.id.groupheadpic, R.id.groupname });

        /*把Bitmap数据显示到ImageView上*/
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {

                // Bitmaps go straight into image views. Returning false for anything else leaves
                // binding, such as the group name text, to SimpleAdapter's default handling.
                if(view instanceof ImageView && data instanceof Bitmap){
                    ImageView iv = (ImageView) view;
                    iv.setImageBitmap((Bitmap) data);
                    return true;
                }
                else
                    return false;
            }
        });

        listView.setAdapter(adapter);
        //监听listview的每一条数据点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                hidden = false;//返回本页面时刷新列表
                /*获取某一条数据*/
                Map<String,Object> bmap =list.get(arg2);

                Intent it = new Intent();
                it.setClass(GroupListActivity.this,ChatActivity.class);
                Bundle bd = new Bundle();
                // Group chats pass the bare group number as param, unlike the JSON used for single
                // chats, with GroupChat as the type.
                bd.putString("param",bmap.get("groupnum").toString());
                bd.putString("porttner_type","GroupChat");
                it.putExtras(bd);
                startActivity(it);
            }
        });
    }

    public void refresh(){
        // The list is cleared and refilled rather than replaced because the adapter holds this
        // exact object; a new list would not be shown.
        list.clear();
        SQLiteDatabase db = manage.openDb();
        List<Map<String,Object>> nlist = manage.selGroupList();
        list.addAll(nlist);
        manage.CloseDb(db);
        adapter.notifyDataSetChanged();
    }

    public void onResume(){
        super.onResume();
        if(hidden == false){
            hidden = true;
            refresh();
        }
    }
    
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
        try{
            unregisterReceiver(gxqReceiver);//取消注册的消息接收广播
            gxqReceiver = null;
        }catch(Exception e){

        }
    }

    public View.OnClickListener oc = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.personalsetfh:
                    finish();
                    break;
            }
        }
    };

    /*广播接收者*/
    private class GxqBroadcastReceiver extends BroadcastReceiver {
        /**
         * Aborting the ordered broadcast keeps lower-priority gxq receivers from getting it while
         * this screen is registered, then the list reloads.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //阻断传播
            abortBroadcast();
            //更新数据 刷新页面
            refresh();
        }
    }
}
