/*
 * Shows one user's profile. The account name arrives as the "youname" extra, a background SOAP
 * call fetches the matching record, and the result fills the name, account and avatar views. The
 * fetched UserEntity is kept in the ue field, which the chat button later reads to build a
 * single-chat request for ChatActivity. A progress dialog the user cannot dismiss stays up from
 * the start of the fetch until its result has been handled.
 */
package com.example.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lingtouhu.com.lslmpro.R;

import com.example.activity.WebServiceEntity;
import com.example.chat.ChatActivity;
import com.example.entity.UserEntity;
import com.example.entity.UserInfo;
import com.example.util.MyApplication;
import com.example.util.MyImageView;
import com.example.util.ProjectTool;
import com.example.util.WebService;
import com.google.gson.Gson;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class ChatPersonInfoActivity extends AppCompatActivity{

    /**
     * Set to the current instance in onCreate; nothing in this class resets it.
     */
    public static ChatPersonInfoActivity _instance = null;
    private WebService wb = new WebService();
    private ProgressDialog progress;
    private ProjectTool pt = new ProjectTool();
    private Bundle bundle;
    /**
     * Account to look up, taken from the launching intent; it stays empty if no extras were
     * passed.
     */
    private String youname = "";
    private String groupMainName = "";//群主的帐号
    private String groupnum = "";//群聊的组号

    /**
     * Filled by doInBackground with the last matching record. It stays null when the lookup fails
     * or finds nothing, and while it is null the chat button does nothing.
     */
    private UserEntity ue = null;

    private MyImageView tximg;
    private TextView tv;
    private Button btn;
    private TextView chataccount;
    private TextView distext;
    private LinearLayout disLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除Activity标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat_person_info);
        _instance = this;

        // Views must be bound before iniData starts the task, because onPostExecute writes into
        // them.
        iniView();
        iniData();
    }

    private void iniData() {
        bundle = this.getIntent().getExtras();
        // Without extras no request is made and the screen keeps its layout defaults.
        if (bundle != null) {
            youname = bundle.getString("youname");
            new getUserInformationAtk().execute(youname);
        }
    }

    public void iniView(){
        disLayout = (LinearLayout)findViewById(R.id.disstate);
        distext = (TextView)findViewById(R.id.distext);

        tv = (TextView)findViewById(R.id.chatuname);
        chataccount = (TextView)findViewById(R.id.chataccount);
        tximg = (MyImageView)findViewById(R.id.tximgid);

        btn = (Button)findViewById(R.id.chatpersonfh);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button toChatAct = (Button)findViewById(R.id.toChatAct);
        toChatAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户信息未加载成功时不跳转
                if (ue == null) {
                    return;
                }
                Intent intent = new Intent(ChatPersonInfoActivity.this,ChatActivity.class);
                Bundle bundle = new Bundle();

                // The chat screen receives the peer as UserInfo JSON, with userid taken from the
                // username and nickname from the display name, plus the SingleChat type marker.
                Gson g = new Gson();
                UserInfo ui = new UserInfo();
                ui.setUserid(ue.getUsername());
                ui.setNickname(ue.getName());
                String param = g.toJson(ui);
                bundle.putString("param",param);
                bundle.putString("porttner_type","SingleChat");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    public class getUserInformationAtk extends AsyncTask<String, Void, UserEntity>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the dialog not indeterminate and not cancelable, so only
            // onPostExecute closes it.
            progress = ProgressDialog.show(ChatPersonInfoActivity.this, "提示", "正在加载中",false, false);
        }

        @Override
        protected void onPostExecute(UserEntity ue) {
            // This ue parameter shadows the field and holds whatever doInBackground returned.
            super.onPostExecute(ue);
            try{
                tv.setText(ue.getName());
                chataccount.setText(ue.getUsername());
                byte[] headPortrait = ue.getHeadPortrait();
                // The head-portrait bytes are read back as UTF-8 text and used as an image URL.
                // Null or empty text falls back to the bundled default avatar.
                String picUrl = headPortrait != null ? new String(headPortrait,"UTF-8") : null;
                if(picUrl != null && !picUrl.equals(""))
                {
                    tximg.setImageURL(picUrl);
                }
                else{
                    tximg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar));
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // Placed in finally so the dialog closes even when ue is null and the first
                // setText call throws.
                progress.cancel();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected UserEntity doInBackground(String... param) {
            try{
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // The request carries the looked-up account, the logged-in name and key from the
                // stored login info, and the two group fields as they stand.
                hashMap.put("userName", param[0]);
                hashMap.put("addBuddy", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
                hashMap.put("theKey", MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());
                hashMap.put("groupNum", groupnum);
                hashMap.put("groupMainName", groupMainName);
                SoapObject result = wb.sop(hashMap, WebServiceEntity.getUSERINfORMATION2());
                if(result != null){
                    SoapObject so = (SoapObject) result.getProperty(0);
                    // Every row under the first property is scanned, and only rows with exactly
                    // nine fields are used. A later matching row overwrites an earlier one.
                    for(int i=0;i<so.getPropertyCount();i++){
                        SoapObject object = (SoapObject) so.getProperty(i);
                        if(object.getPropertyCount() == 9){

                            // When field 6 reads anyType{} in the parsed response, the portrait is
                            // passed as null. Otherwise its text is Base64-decoded into bytes.
                            if(object.getProperty(6).toString().equals("anyType{}")){
                                ue = new UserEntity(
                                        object.getProperty(0).toString(),
                                        object.getProperty(1).toString(),
                                        object.getProperty(2).toString(),
                                        object.getProperty(3).toString(),
                                        object.getProperty(4).toString(),
                                        object.getProperty(5).toString(),
                                        null,
                                        object.getProperty(7).toString(),
                                        object.getProperty(8).toString());
                            }else{
                                ue = new UserEntity(
                                        object.getProperty(0).toString(),
                                        object.getProperty(1).toString(),
                                        object.getProperty(2).toString(),
                                        object.getProperty(3).toString(),
                                        object.getProperty(4).toString(),
                                        object.getProperty(5).toString(),
                                        /*base64转成字节流*/
                                        android.util.Base64.decode(object.getProperty(6).toString(), android.util.Base64.DEFAULT),
                                        object.getProperty(7).toString(),
                                        object.getProperty(8).toString());
                            }

                        }
                    }

                }
            }catch(Exception e){
            }
            // Any exception above is swallowed, so the result is whatever ue held at that point,
            // possibly null.
            return ue;
        }
    }
}
