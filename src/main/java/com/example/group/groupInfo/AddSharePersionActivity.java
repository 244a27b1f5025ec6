/*
 * Lets the user pick contacts to add to or remove from a shared group, then sends the choice to a
 * SOAP web service and mirrors it in the local database. The "method" intent extra picks the mode:
 * "jia" lists the whole contact book, and "jian" lists the group's people from
 * selPeopleinGroupNnotTheManGroup. copyContactList keeps the full sorted list, while contactList
 * holds what the search box lets through and backs the adapter. Taps toggle users in tempEaseuser.
 * Saving runs AddGroupBuddy or DelGroupBuddy on a new thread, and each reports back through
 * handler with a what code of -1, 0 or 1.
 */
package com.example.group.groupInfo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.lingtouhu.com.lslmpro.R;

import com.example.activity.WebServiceEntity;
import com.example.adapter.GroupContactAdapter;
import com.example.entity.EaseUser;
import com.example.entity.GroupEntity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.ProjectTool;
import com.example.util.WebService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 添加删除共享群人 联系人
 */
public class AddSharePersionActivity extends AppCompatActivity{

    /**
     * Opened in onCreate with the logged-in name, then used both on the UI thread and on the save
     * threads, each time bracketed by openDb and CloseDb.
     */
    private DatabaseManager manage=null;
    private GroupEntity groupEntity;
    private WebService webService=new WebService();
    private EditText query;
    private ImageButton clearSearch;
    private TextView tv_total;
    private ListView listView;
    private GroupContactAdapter adapter;
    /**
     * This is the same list instance given to the adapter, so the search and getContactList change
     * it in place with clear and addAll; assigning a new list would cut it off from the ListView.
     */
    private List<EaseUser> contactList;
    /**
     * Picked users in the order they were tapped; it is also handed to the adapter and is the
     * source of the comma-joined request in both save runnables.
     */
    private List<EaseUser> tempEaseuser=new ArrayList<EaseUser>();
    private LayoutInflater infalter;
    /**
     * Stays "" when the intent has no extras, and then neither mode branch in getContactList or in
     * the save button runs.
     */
    private String methodStr="";
    private ProjectTool projectTool=new ProjectTool();
    /**
     * Unfiltered source for the search box; contactList is always rebuilt from it.
     */
    private List<EaseUser> copyContactList=new ArrayList<EaseUser>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_share_persion);
        //默认软键盘不弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            // Everything below depends on manage, so it is built first; any exception in this try
            // block is printed and the rest of the screen setup is skipped.
            manage = new DatabaseManager(AddSharePersionActivity.this, MyApplication.getInstance().getLocalLoginInfo().get("name").toString());

            //接受传递过来的参数
            Bundle bundle = getIntent().getExtras();
            if (bundle!=null) {
                String groupnum=bundle.getString("groupnum");
                methodStr = bundle.getString("method");


                SQLiteDatabase sqLiteDatabase=manage.openDb();

                // groupEntity is only set when extras exist, and it is read by the "jian" branch
                // and by both save runnables.
                groupEntity=manage.selGroupNameByGroupNum(groupnum);

                manage.CloseDb(sqLiteDatabase);
            }

            Button fhbtn= (Button) findViewById(R.id.gxsbfh);
            fhbtn.setOnClickListener(oc);

            listView=(ListView)findViewById(R.id.list);

            contactList=new ArrayList<EaseUser>();

            //加载联系人数据
            getContactList();

            // 加载头部view
            infalter=LayoutInflater.from(AddSharePersionActivity.this);
            View headView=infalter.inflate(R.layout.item_contact_list_header_addsharepersion, null);
            // The header takes list position 0, so every contact row sits one position past its
            // index in contactList, which the item click listener relies on.
            listView.addHeaderView(headView);
            //加载尾部view
            View footerView = infalter.inflate(R.layout.item_contact_list_footer, null);
            listView.addFooterView(footerView);

            query= (EditText) findViewById(R.id.query);
            clearSearch= (ImageButton) findViewById(R.id.search_clear);
            //给EditText控件添加事件监听器
            query.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length()>0){
                        clearSearch.setVisibility(View.VISIBLE);
                    }else{
                        clearSearch.setVisibility(View.INVISIBLE);
                    }
                    contactList.clear();

                    //传入控件的内容
                    String search = s.toString().trim();
                    // A blank or spaces-only search restores the whole list; for example "  "
                    // trims to "" and shows every contact.
                    if (TextUtils.isEmpty(search)) {
                        contactList.addAll(copyContactList);
                    }else{
                        for (int i=0;i<copyContactList.size();i++){
                            EaseUser easeUser= copyContactList.get(i);
                            // A contact matches when its nick contains the text as typed or its
                            // lowercased header contains it; for example header "Z" becomes "z"
                            // and matches a search of "z".
                            if (easeUser.getNick().indexOf(search)!=-1
                                    ||easeUser.getHeader().toLowerCase().indexOf(search)!=-1)
                                contactList.add(easeUser);
                        }
                    }

                    // tv_total is assigned further down in onCreate, but this listener only fires
                    // on typing, so it is set by then.
                    tv_total.setText(String.valueOf(contactList.size()) +"位联系人");
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            clearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    query.getText().clear();
                    hideSoftKeyboard();
                }
            });
            TextView tv=(TextView)findViewById(R.id.gxsbsavebtn);
            tv.setOnClickListener(oc);
            // The counter lives in the footer view, so it is looked up there rather than in the
            // activity layout.
            tv_total = (TextView) footerView.findViewById(R.id.tv_total);
            adapter = new GroupContactAdapter(AddSharePersionActivity.this, R.layout.item_group_txl_item, contactList, tempEaseuser);
            //设置adapter
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 头部和尾部不是联系人
                    if (position<1||position>contactList.size()){
                        return;
                    }
                    EaseUser easeUser=contactList.get(position-1);//-- 需要 -1
                    CheckBox cb= (CheckBox) view.findViewById(R.id.chekbox);
                    // The row's checkbox decides the toggle: if it is checked, the first picked
                    // user with the same username is removed; otherwise the contact is appended to
                    // tempEaseuser.
                    if (cb.isChecked()){
                        for (int i=0;i<tempEaseuser.size();i++){
                            if (tempEaseuser.get(i).getUsername().equals(easeUser.getUsername())){
                                tempEaseuser.remove(i);
                                break;
                            }
                        }
                        cb.setChecked(false);
                    }else{
                        tempEaseuser.add(easeUser);
                        cb.setChecked(true);
                    }
                }
            });
            tv_total.setText(String.valueOf(contactList.size()) + "位联系人");
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Refills both lists from the database for the current mode and sorts them; for any other
     * methodStr both lists end up empty.
     */
    private void getContactList() {
        contactList.clear();
        copyContactList.clear();
        SQLiteDatabase sqLiteDatabase=manage.openDb();
        List<EaseUser> ct=new ArrayList<EaseUser>();
        if (methodStr.equals("jia")) {//添加组人
            ct=manage.selTXLList();
        }else if (methodStr.equals("jian")){//删除组人
            ct=manage.selPeopleinGroupNnotTheManGroup(groupEntity.getGroup_number(), MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
        }
        contactList.addAll(ct);
        copyContactList.addAll(ct);
        manage.CloseDb(sqLiteDatabase);
        // 排序
        Collections.sort(contactList,new PinyinComparator() {
        });
        Collections.sort(copyContactList,new PinyinComparator() {
        });
    }

    /**
     * Orders contacts by the first letter of their header, ignoring case.
     */
    public class PinyinComparator implements Comparator<EaseUser> {

        @Override
        public int compare(EaseUser o1, EaseUser o2) {
            int flag = 0;
            //首字母
            String py1 = o1.getHeader();
            String py2 = o2.getHeader();
            // Blank headers sort before all others, and two blank headers count as equal.
            if (isEmpty(py1)&&isEmpty(py2)){
                flag =0;
            }else if (isEmpty(py1)) {
                flag = -1;
            }else if (isEmpty(py2)) {
                flag = 1;
            }else{
                String str1="";
                String str2="";
                try {
                    str1=o1.getHeader().toUpperCase().substring(0, 1);
                    str2=o2.getHeader().toUpperCase().substring(0, 1);
                }catch (Exception e){
                    System.out.println("某个str为\" \" 空");
                }
                // Only the first uppercased letter is compared, so "ab" and "Ac" tie and, since
                // Collections.sort is stable, keep their load order; "b" against "A" gives
                // "B".compareTo("A") = 1.
                flag = str1.compareTo(str2);//简单的比较两个字符串的首字母
            }

            return flag;
        }

        private boolean isEmpty(String str) {
            // Spaces-only headers count as empty because the value is trimmed first.
            return "".equals(str.trim());
        }


    }

    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard from the focused view only when the window's soft input mode is not
        // STATE_HIDDEN and something has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * One listener serves both the back button and the save button, told apart by view id.
     */
    public View.OnClickListener oc=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.gxsbfh:
                    finish();
                    break;
                case R.id.gxsbsavebtn:
                    // The progress dialog is shown here and hidden only in handler.handleMessage
                    // once a save thread reports back.
                    projectTool.showDialog(AddSharePersionActivity.this);
                    if (methodStr.equals("jia")) {
                        new Thread(AddGroupBuddy).start();
                    }else if (methodStr.equals("jian")){
                        new Thread(DelGroupBuddy).start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs off the UI thread, so results reach the screen only through handler.
     */
    Runnable AddGroupBuddy=new Runnable() {
        @Override
        public void run() {
            Message msg=handler.obtainMessage();
            try {
                String addstr = "";
                // The picked usernames are joined with commas and no trailing comma, for example
                // ["a","b","c"] becomes "a,b,c".
                for (int i = 0; i < tempEaseuser.size(); i++) {
                    EaseUser easeUser = tempEaseuser.get(i);
                    if (i == (tempEaseuser.size() - 1)) {
                        addstr = addstr + easeUser.getUsername();
                    } else {
                        addstr = addstr + easeUser.getUsername() + ",";
                    }
                }
                // With nothing picked, msg is sent with its default what 0, so the screen closes
                // with result 4, as on the delete path.
                if(addstr.equals("")){
                    handler.sendMessage(msg);
                    return;
                }
                HashMap<String, Object> hashMap=new HashMap<String, Object>();
                hashMap.put("groupMainUserName", groupEntity.getTheManGroup());
                hashMap.put("group_number",groupEntity.getGroup_number());
                hashMap.put("buddyUserName", addstr);
                hashMap.put("userName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
                hashMap.put("theKey", MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());
                hashMap.put("groupType",groupEntity.getType());
                SoapObject sop=webService.sop(hashMap, WebServiceEntity.getAddGroupBuddy());
                if (sop!=null){
                    // The add reply nests a SoapObject whose property 0 is the status string and
                    // whose later properties describe rejected users.
                    SoapObject result=(SoapObject) sop.getProperty(0);
                    String res=result.getProperty(0).toString();
                    // On "true" every picked user is written to the local group table, and what 1
                    // closes the screen.
                    if (res.equals("true")){
                        SQLiteDatabase sqLiteDatabase=manage.openDb();

                        for (int i=0;i<tempEaseuser.size();i++){
                            EaseUser easeUser=tempEaseuser.get(i);
                            manage.addPeopleInGroup(easeUser, groupEntity.getGroup_number());
                        }

                        manage.CloseDb(sqLiteDatabase);
                        msg.what=1;
                    }else{
                        SQLiteDatabase sqLiteDatabase=manage.openDb();
                        // From index 1 on, each property reads "name:type"; every picked user
                        // matching both the name and the type is dropped before the local save,
                        // for example "zhang:1" drops user zhang whose type is "1".
                        for (int i=1;i<result.getPropertyCount();i++){
                            String remessage=result.getProperty(i).toString();
                            String[] mes=remessage.split(":");
                            String name=mes[0];
                            String type=mes[1];
                            // The loop runs backwards so that removing index j does not shift
                            // entries it has not checked yet.
                            for (int j=(tempEaseuser.size()-1);j>=0;j--){
                                if (tempEaseuser.get(j).getUsername().equals(name)&&tempEaseuser.get(j).getType().equals(type)){
                                    tempEaseuser.remove(j);
                                }
                            }
                        }

                        // Users the server did not reject are still saved locally, and what 0
                        // closes the screen with the same result 4 as success.
                        for (int i=0;i<tempEaseuser.size();i++){
                            EaseUser easeUser=tempEaseuser.get(i);
                            manage.addPeopleInGroup(easeUser, groupEntity.getGroup_number());
                        }
                        manage.CloseDb(sqLiteDatabase);
                        msg.what=0;
                    }
                }else{
                    msg.what=-1;
                }
                handler.sendMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
                msg.what=-1;
                handler.sendMessage(msg);
            }
        } };

    /**
     * Unlike the add path, the reply status is a direct property and the message is sent from
     * finally.
     */
    Runnable DelGroupBuddy=new Runnable() {
        @Override
        public void run() {
            Message msg=handler.obtainMessage();
            try {
                String addstr = "";
                for (int i = 0; i < tempEaseuser.size(); i++) {
                    EaseUser easeUser = tempEaseuser.get(i);
                    if (i == (tempEaseuser.size() - 1)) {
                        addstr = addstr + easeUser.getUsername();
                    } else {
                        addstr = addstr + easeUser.getUsername() + ",";
                    }
                }
                // This return still passes through finally, so a message with what 0 is sent and
                // the screen closes.
                if(addstr.equals("")){
                    return;
                }
                HashMap<String, Object> hashMap=new HashMap<String, Object>();
                hashMap.put("groupMainUserName", groupEntity.getTheManGroup());
                hashMap.put("group_number",groupEntity.getGroup_number());
                hashMap.put("DelUserName", addstr);
                hashMap.put("userName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
                hashMap.put("theKey", MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());

                SoapObject sop=webService.sop(hashMap, WebServiceEntity.getDelGroupBuddy());
                if (sop!=null){
                    String res=sop.getProperty(0).toString();
                    // On "true" each picked user is deleted from the local group table by username
                    // and group number.
                    if (res.equals("true")){
                        SQLiteDatabase sqLiteDatabase=manage.openDb();

                        for (int i=0;i<tempEaseuser.size();i++){
                            EaseUser easeUser=tempEaseuser.get(i);
                            manage.delPeopleIngroup(easeUser.getUsername(), groupEntity.getGroup_number());
                        }

                        manage.CloseDb(sqLiteDatabase);
                        msg.what=1;
                    }else{
                        // A refusal leaves the local database as it was but still closes the
                        // screen, since what 0 and 1 are handled alike.
                        msg.what=0;
                    }
                }else{
                    msg.what=-1;
                }
            }catch (Exception e){
                e.printStackTrace();
                msg.what=-1;
            }finally {
                // Sending from finally means each run posts exactly one message, whether it
                // succeeds, fails or throws.
                handler.sendMessage(msg);
            }

        } };

    /**
     * Built as a field while the activity is constructed on the main thread, so handleMessage runs
     * on the UI thread even though the save threads post to it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // A -1 code only shows the network toast and keeps the screen open, so the user
                // can try saving again.
                case -1:
                    Toast.makeText(getApplication(), "请检查网络是否保持通畅", Toast.LENGTH_LONG).show();
                    break;
                case 0://返回主列表界面
                    Intent intent=new Intent();
                    // Codes 0 and 1 both return result code 4 with an empty intent, so the caller
                    // cannot tell a full save from a partial one.
                    setResult(4, intent);
                    finish();
                    break;
                case 1://返回主列表界面
                    Intent it=new Intent();
                    setResult(4, it);
                    finish();
                    break;
                default:
                    break;

            }
            // The dialog is hidden for every code, including ones the switch ignores.
            projectTool.hiddenDialog();

        }
    };

}
