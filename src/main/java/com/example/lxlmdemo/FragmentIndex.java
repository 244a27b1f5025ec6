/*
 * Hosts the portal page in a WebView and bridges it to native features. Script on the page calls
 * the exposed objects to start the login handshake, share content, open a chat, submit the
 * location or begin a third-party login, and the fragment answers with HTTP and SOAP calls,
 * intents and SDK requests. On the first finished load of the billing page, a JavaScript call
 * yields a URL that getSocketInfo posts to. Its star-separated reply sets the SOAP endpoint, saves
 * login info, starts the socket and launches getLocalData, which syncs friends and groups into a
 * per-user database. Share requests pass from the page through msgStr, the main-thread popup and a
 * sendShare task to the sharing SDKs reached through MainActivity.
 */
package com.example.lxlmdemo;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import base.lingtouhu.com.lslmpro.LocationConst;
import base.lingtouhu.com.lslmpro.R;

import com.example.QQ.ThreadManager;
import com.example.activity.WebServiceEntity;
import com.example.adapter.RewritePopwindow;
import com.example.chat.ChatActivity;
import com.example.entity.EqEntity;
import com.example.entity.GroupEntity;
import com.example.entity.UptimeTb;
import com.example.entity.UserEntity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.MyLog;
import com.example.util.MyWebView;
import com.example.util.ProjectTool;
import com.example.util.Utils;
import com.example.util.WebService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Must be attached to a MainActivity, because the sharing, third-party login and QQ paths cast
 * getActivity() to it.
 */
public class FragmentIndex extends Fragment {
    private View view;
    private RelativeLayout qjRela;
    /**
     * Stays true only until the user pulls to refresh or the page navigates, so the login
     * handshake in onPageFinished runs for the first load alone.
     */
    private boolean isFirst=true;
    /**
     * Static so the static refresh can reach it without an instance; it holds whichever view
     * onCreateView bound last.
     */
    private static MyWebView webView;
    private ProgressDialog dialog;
    /**
     * Tags the image chooser request so onActivityResult can tell its result apart from results
     * meant for the Tencent SDK.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private ValueCallback<Uri> uploadMessage;//网页返回的图片路径
    /**
     * Array form of the upload callback, set by onShowFileChooser; onActivityResult answers it in
     * preference to uploadMessage when both are set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Login URL handed over by the page, either as the chatText() result or through jsMethod;
     * getSocketInfo posts to it and reads the u parameter from its query.
     */
    private String sockURL="";//socket信息
    /**
     * Last URL routed through shouldOverrideUrlLoading; onPageFinished starts the handshake only
     * while it still equals the billing address.
     */
    private String initURL="http://portal.example:8091/billing.aspx";//网页最后一个url
    private SwipeRefreshLayout mSwipeLayout;//下拉刷新
    private ProjectTool pt=new ProjectTool();//工具类
    private WebService wb=new WebService();//webservice
    /**
     * JSON text from selShare, kept until a target is tapped in the popup; shareToQQ and
     * shareToQZone read sharetitle, sharelink and sharepic from it.
     */
    private String msgStr="";//分享内容
    //微信、QQ、QQ空间分享
    private RewritePopwindow mPopwindow;
    protected static final Bitmap Bitmap = null;
    //QQ分享请求内容
    private Bundle params;
    //第三方登录网页刷新的url
    private static String refreshURL="";
    /**
     * Runs on the main thread because selShare is called on the JavaScript bridge thread, which
     * cannot show a popup; every message, whatever its what value, opens the share popup at the
     * bottom centre of qjRela.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //创建分享弹窗
            mPopwindow = new RewritePopwindow(getActivity(), itemsOnClick);
            //显示窗口
            mPopwindow.showAtLocation(qjRela, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        }
    };
    /**
     * Carries failures of getSocketInfo back to the main thread; only what == -1 shows the toast,
     * and other codes are ignored.
     */
    Handler postRes = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Toast.makeText(getActivity(), "获取服务器个人信息异常，请联系管理员", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Each share button closes the popup, restores the window to full opacity, and starts a
     * sendShare task with the pending msgStr plus a tag that picks the target; unknown view ids
     * only close the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(getActivity(), 1f); //0.0-1.0
            switch(v.getId()) {
                case R.id.weixinghaoyou:
                    new sendShare().execute(msgStr, "wxhy");
                    Toast.makeText(getActivity(), "微信好友", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.qqhaoyou:
                    new sendShare().execute(msgStr, "qq");
                    Toast.makeText(getActivity(), "QQ好友", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.qqkongjian:
                    new sendShare().execute(msgStr, "qqQZone");
                    Toast.makeText(getActivity(), "QQ空间", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.sinaFx:
                    new sendShare().execute(msgStr, "wb");
                    Toast.makeText(getActivity(), "新浪微博", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.pengyouquan:
                    new sendShare().execute(msgStr, "wxpyq");
                    Toast.makeText(getActivity(), "朋友圈", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Dispatches one share request off the main thread: param[0] is the content and param[1] is
     * one of wb, wxpyq, wxhy, qq or qqQZone, and any other tag does nothing.
     */
    public class sendShare extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(String... param) {
            String shareType=param[1];
            String sendStr=param[0];
            if (shareType.equals("wb")) {
                ((MainActivity)getActivity()).sendWb.sendMessage(true, true, sendStr);

            }else if (shareType.equals("wxpyq")) {
                // Exceptions from the sender are caught and dropped, so the task still ends
                // normally after the toast already shown.
                try {
                    //1：朋友圈
                    ((MainActivity)getActivity()).getWxShare().sendWebpage(1, sendStr);
                } catch (Exception e) {
                }
            }else if (shareType.equals("wxhy")) {
                try {
                    //0：微信好友
                    ((MainActivity)getActivity()).getWxShare().sendWebpage(0, sendStr);
                } catch (Exception e) {
                }
            }else if (shareType.equals("qq")) {
                // The QQ paths parse sendStr as JSON themselves, and a malformed string is caught
                // there.
                shareToQQ(sendStr);
            }else if (shareType.equals("qqQZone")) {
                shareToQZone(sendStr);
            }

            return null;
        }

    }

    // 获取服务端socket信息
    Runnable getSocketInfo = new Runnable() {
        // Login handshake, run on its own thread. It posts an empty body to sockURL, and on a 200
        // reply whose star-separated fields start with true, it sets the SOAP endpoint, stores
        // login info, starts the socket, launches getLocalData and then fetches and stores the
        // user's own profile. Any exception, including one from an empty or malformed sockURL,
        // reaches the outer catch and posts -1 to postRes.
        @Override
        public void run() {
            HashMap<String, Object> hashMap=new HashMap<String, Object>();
            String resultData = "";
            String param = "";
            try {
                URL url = new URL(sockURL);
                // Hosts other than portal.example end the run here without a toast.
                if (!"portal.example".equals(url.getHost())) return;//只向门户登录
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(param);
                dos.flush();
                dos.close();
                int resultCode = conn.getResponseCode();
                // A non-200 reply or an empty body falls through without saving anything or
                // raising the toast.
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader bufferReader = new BufferedReader(isr);
                    String inputLine = "";
                    while ((inputLine = bufferReader.readLine()) != null) {
                        resultData += inputLine;
                    }

                    String[] res = null;
                    if (!resultData.equals("")) {
                        // The split takes a literal star. Example: the reply true*H*P*K*W*Q*N*T*M
                        // gives nine parts, and res[1] to res[8] become skip, skport, theKey,
                        // webip, webport, namespace, utype and nickname.
                        res = resultData.split("\\*");
                        if (res[0].equals("true")) {
                            hashMap.put("skip", res[1]);
                            hashMap.put("skport", res[2]);
                            hashMap.put("theKey", res[3]);
                            hashMap.put("webip", res[4]);
                            hashMap.put("webport", res[5]);
                            hashMap.put("namespace", res[6]);
                            hashMap.put("utype", res[7]);
                            hashMap.put("nickname", res[8]);
                            //都获取到以后设置webservice的路径
                            WebServiceEntity.setWebserviceurl("http://"+hashMap.get("webip").toString()+":"+
                                    hashMap.get("webport").toString()+"/interface.asmx?wsdl");
                            WebServiceEntity.setNamespace(hashMap.get("namespace").toString());
                            // Takes the text after the first '?', so a sockURL without a query
                            // throws here and ends in the failure toast. Example: ...?a=1&u=abc
                            // splits into a=1 and u=abc, and the loop stores abc as name.
                            String paramVal=sockURL.split("\\?")[1];//取到参数
                            String[] vals=paramVal.split("\\&");
                            for (int i = 0; i < vals.length; i++) {
                                String[] results=vals[i].split("\\=");
                                if (results[0].equals("u")) {
                                    hashMap.put("name", results[1]);
                                    break;
                                }
                            }
                            // A query without a u parameter is rejected here, which also lands in
                            // the outer catch and shows the toast.
                            if (hashMap.get("name") == null) throw new IllegalArgumentException(sockURL);
                            // Login info must be saved before the socket starts and before
                            // getLocalData runs, because getLocalData reads name and theKey back
                            // from it.
                            MyApplication.getInstance().saveLocalLoginInfo(hashMap);//保存登陆信息
                            //保存登陆信息后 开启socket
                            MyApplication.getInstance().startSocket();//开启socket连接
                            //开启一个线程处理历史数据信息
                            new Thread(getLocalData).start();

                            String resultData1 = "";
                            String param1 = "";
                            /**
                             * 个人信息
                             */
                            //保存个人信息
                            URL url1 = new URL("http://portal.example:8091/getselfdata.aspx?uid="+hashMap.get("name").toString());
                            // Profile request for the uid taken from the u parameter, again posted
                            // with an empty body; a non-200 reply or an empty body skips saving
                            // the profile.
                            HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
                            conn1.setRequestMethod("POST");
                            DataOutputStream dos1 = new DataOutputStream(conn1.getOutputStream());
                            dos1.writeBytes(param1);
                            dos1.flush();
                            dos1.close();
                            int resultCode1 = conn1.getResponseCode();
                            if(resultCode1 == 200){
                                InputStream is1 = conn1.getInputStream();
                                InputStreamReader isr1 = new InputStreamReader(is1);
                                BufferedReader bufferReader1 = new BufferedReader(isr1);
                                String inputLine1 = "";
                                while((inputLine1 = bufferReader1.readLine()) != null){
                                    resultData1 += inputLine1;
                                }
                                if (!resultData1.equals("")) {
                                    // The raw JSON is stored first, so the profile text is kept
                                    // even if a later step throws and the run ends in the failure
                                    // toast.
                                    MyApplication.getInstance().saveMyInfoByJson(resultData1);//先保存在本地
                                    Gson gson1 = new Gson();
                                    JsonParser parser1 = new JsonParser();
                                    JsonObject obj11=(JsonObject) parser1.parse(resultData1);
                                    UserEntity ue=new UserEntity();
                                    // The head portrait starts as null and is replaced only if the
                                    // headpic download answers 200 within the 10 second connect
                                    // timeout; failures there are caught locally, so the user
                                    // entity is still saved.
                                    ue.setHeadPortrait(null);
                                    ue.setName(hashMap.get("name").toString());
                                    ue.setUsername(obj11.get("nickname").getAsString());
                                    //下载图片
                                    try {
                                    URL u = new URL(obj11.get("headpic").getAsString());
                                    HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.setConnectTimeout(10000);
                                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                                        ue.setHeadPortrait(pt.getBitmapByte(bitmap));
                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();//没有头像也保存我的信息
                                    }
                                    MyApplication.getInstance().saveMyInfo(ue);
                                    Log.i("SaveMyInfo", "保存我的信息成功");
                                }
                            }

                        }else {
                            // A first field other than true only writes a log line, and no toast
                            // is posted.
                            MyLog.showOtherLog("获取socket信息失败");
                        }
                    }

                }

            } catch (Exception ex) {
                // Posting through the handler moves the toast to the main thread, since this code
                // runs on a worker thread.
                Message msg = postRes.obtainMessage();
                msg.what = -1;
                postRes.sendMessage(msg);
            }

        }
    };

    // 获取服务端数据信息
    Runnable getLocalData = new Runnable() {
        // Syncs the friend list and the group list for the logged-in user into that user's
        // database. Each part has its own try, so a failure in the friend sync still lets the
        // group sync run, and the database is closed in finally. It needs the login info and SOAP
        // endpoint that getSocketInfo sets.
        @Override
        public void run() {
            ProjectTool pt=new ProjectTool();//工具类
            WebService wb=new WebService();//webservice
            // The database is keyed by the saved login name, so each account keeps its own store.
            DatabaseManager manage = new DatabaseManager(MyApplication.getInstance(), MyApplication.getInstance()
                    .getLocalLoginInfo().get("name").toString());
            // 创建某个用户的数据库
            SQLiteDatabase openDb = manage.openDb();
            try {
                /**
                 好友列表
                 */
                UptimeTb ut = manage.seluptimetb("txl");
                // The txl row holds the time of the last completed friend sync; on the first run a
                // row with an empty time is inserted, so the first check sends an empty uptime.
                String uptime = "";
                if (ut == null) {
                    UptimeTb nut = new UptimeTb();
                    nut.setType("txl");
                    nut.setUptime("");
                    manage.adduptimetb(nut);
                } else {
                    uptime = ut.getUptime();
                }
                try {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("uptime", uptime);
                    hashMap.put("userName", MyApplication.getInstance()
                            .getLocalLoginInfo().get("name").toString());
                    hashMap.put("theKey", MyApplication.getInstance()
                            .getLocalLoginInfo().get("theKey").toString());
                    // IsUpFriendList answers with a new update time, or with anyType{}, which is
                    // how ksoap renders an empty value; the code treats anyType{} as nothing to
                    // fetch.
                    SoapObject result = wb.sop(hashMap,WebServiceEntity.getIsUpFriendList());
                    if (result != null) {
                        String nuptime = result.getProperty(0).toString();
                        if (!nuptime.equals("anyType{}")) {
                            UptimeTb ut1 = new UptimeTb();
                            ut1.setType("txl");
                            ut1.setUptime(nuptime);

                            List<UptimeTb> uts = manage.seltxlbyname();
                            // Builds name:time pairs from the local friends, comma separated with
                            // no trailing comma. Two friends a (t1) and b (t2) give a:t1,b:t2, and
                            // no local friends give an empty string.
                            String txlstr = "";
                            for (int i = 0; i < uts.size(); i++) {
                                UptimeTb u = uts.get(i);
                                if (i == (uts.size() - 1)) {
                                    txlstr += u.getName() + ":" + u.getTime();
                                } else {
                                    txlstr += u.getName() + ":" + u.getTime()
                                            + ",";
                                }
                            }
                            HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
                            hashMap1.put("userName", MyApplication.getInstance()
                                    .getLocalLoginInfo().get("name").toString());
                            hashMap1.put("theKey", MyApplication.getInstance()
                                    .getLocalLoginInfo().get("theKey").toString());
                            hashMap1.put("buddyTimeList", txlstr);
                            SoapObject result1 = wb.sop(hashMap1,WebServiceEntity.getGETFRIENDLIST());
                            if (result1 != null) {
                                // The first property holds one child per changed friend; children
                                // without exactly 11 properties are skipped.
                                SoapObject so=(SoapObject)result1.getProperty(0);
                                for (int i = 0; i < so.getPropertyCount(); i++) {
                                    SoapObject object=(SoapObject) so.getProperty(i);
                                    int count=object.getPropertyCount();
                                    if (count==11) {
                                        EqEntity ep;
                                        // A property 3 of anyType{} means no head picture and is
                                        // stored as null; otherwise it is Base64 text whose
                                        // decoded bytes are read later as a UTF-8 picture URL.
                                        if (object.getProperty(3).toString().equals("anyType{}")) {
                                            ep=new EqEntity(object.getProperty(0).toString(),object.getProperty(1).toString(),
                                                    object.getProperty(2).toString(),null,object.getProperty(4).toString(),object.getProperty(5).toString(),
                                                    object.getProperty(6).toString(),object.getProperty(7).toString(),object.getProperty(8).toString(),
                                                    object.getProperty(9).toString(),object.getProperty(10).toString());
                                        }else {
                                            ep=new EqEntity(object.getProperty(0).toString(),object.getProperty(1).toString(),
                                                    object.getProperty(2).toString(),Base64.decode(object.getProperty(3).toString(), Base64.DEFAULT)
                                                    	,object.getProperty(4).toString(),object.getProperty(5).toString(),
                                                    object.getProperty(6).toString(),object.getProperty(7).toString(),object.getProperty(8).toString(),
                                                    object.getProperty(9).toString(),object.getProperty(10).toString());
                                        }
                                        ep.setMyname(MyApplication.getInstance()
                                                .getLocalLoginInfo().get("name").toString());//我本人名字
                                        // Type -100 marks a removed friend, deleted locally by
                                        // user name; every other type is inserted or updated.
                                        if (ep.getType().equals("-100")) {
                                            manage.deletetxl(ep.getUserName());
                                        } else {
                                            EqEntity getfriend=manage.selUserheadpicByYouname(ep.getUserName());
                                            // For a known friend, a new picture is downloaded over
                                            // the file at the friend's existing local path, and a
                                            // missing picture clears picurl before updateLoginTXL.
                                            if(getfriend!=null){
                                                if (ep.getHeadPic() != null) {
                                                    //下载保存图片
                                                    String picUrl=new String(ep.getHeadPic(), "UTF-8");
                                                    pt.downloadPicAndSaveByLocalImgPath(picUrl, getfriend.getPicurl());
                                                    ep.setPicurl(getfriend.getPicurl());
                                                }else {
                                                    ep.setPicurl("");
                                                }
                                                manage.updateLoginTXL(ep);
                                            }else {
                                                // For a new friend, downloadPic returns the local
                                                // path of the saved image, which becomes picurl;
                                                // with no picture the path stored is empty.
                                                if (ep.getHeadPic()==null) {
                                                    ep.setPicurl("");
                                                }else {
                                                    String picUrl=new String(ep.getHeadPic(), "UTF-8");
                                                    String img=pt.downloadPic(picUrl);
                                                    ep.setPicurl(img);
                                                }
                                                manage.addUserheadpic(ep);
                                            }
                                        }
                                    }
                                }
                                // The new time is recorded only after the whole list is processed,
                                // so a failure partway through leaves the old time and the next
                                // run asks for the same changes again.
                                manage.uptimetbmethod(ut1);//好友取完才记下更新时间
                            } else {
                                System.out.println("请检查网络是否保持通畅");
                            }
                        }
                    } else {
                        System.out.println("请检查网络是否保持通畅");
                    }
                } catch (Exception e) {
                    // A failure in the friend sync is only printed, and execution continues to the
                    // group sync.
                    System.out.println("请检查网络是否保持通畅");
                }
                /**
                 * 群列表
                 */
                try {
                    // An empty groupTimeList is always sent; unlike the friend sync, groups keep
                    // no stored time.
                    String gxqstr="";
                    HashMap<String, Object> groupHashMap=new HashMap<String, Object>();
                    groupHashMap.put("userName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
                    groupHashMap.put("theKey", MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());
                    groupHashMap.put("groupTimeList", gxqstr);
                    SoapObject res = wb.sop(groupHashMap,WebServiceEntity.getGROUPLIST());
                    if (res!=null) {
                        SoapObject so=(SoapObject) res.getProperty(0);
                        for (int i = 0; i < so.getPropertyCount(); i++) {
                            SoapObject object=(SoapObject)so.getProperty(i);
                            int count=object.getPropertyCount();
                            // Only children with exactly 13 properties become groups, and a
                            // property 2 of anyType{} becomes an empty picture URL.
                            if (count==13) {
                                GroupEntity ge;
                                if (object.getProperty(2).toString().equals("anyType{}")) {
                                    ge=new GroupEntity(object.getProperty(0).toString(),object.getProperty(1).toString(),
                                            "",object.getProperty(3).toString(),object.getProperty(4).toString(),object.getProperty(5).toString(),
                                            object.getProperty(6).toString(),object.getProperty(7).toString(),object.getProperty(8).toString(),
                                            object.getProperty(9).toString(),object.getProperty(10).toString(),object.getProperty(11).toString(),
                                            object.getProperty(12).toString());
                                }else {
                                    ge=new GroupEntity(object.getProperty(0).toString(),object.getProperty(1).toString(),
                                            object.getProperty(2).toString(),object.getProperty(3).toString(),object.getProperty(4).toString(),object.getProperty(5).toString(),
                                            object.getProperty(6).toString(),object.getProperty(7).toString(),object.getProperty(8).toString(),
                                            object.getProperty(9).toString(),object.getProperty(10).toString(),object.getProperty(11).toString(),
                                            object.getProperty(12).toString());
                                }
                                // Type -100 deletes the group by its number; other types update an
                                // existing group or add a new one.
                                if (ge.getType().equals("-100")) {
                                    manage.deleteGoupByGroupNum(ge.getGroup_number());
                                }else {
                                    GroupEntity groupisexists = manage.selGroupNameByGroupNum(ge.getGroup_number());
                                    if (groupisexists!=null) {
                                        // Keeps the text before the first space of addTime, so a
                                        // date followed by a time keeps only the date.
                                        ge.setAddTime(ge.getAddTime().split(" ")[0]);
                                        // For a stored group, the picture is downloaded again only
                                        // when the local record already has a path, and that
                                        // stored path is reused as the target.
                                        if (!groupisexists.getPicUrl().equals("")) {
                                            //下载保存图片
                                            pt.downloadPicAndSaveByLocalImgPath(ge.getPicUrl(), groupisexists.getPicUrl());
                                        }
                                        ge.setTheManGroup(ge.getUserName());//群创建者
                                        manage.updateGroup(ge);
                                    }else {
                                        ge.setAddTime(ge.getAddTime().split(" ")[0]);
                                        // A null or empty picture URL stores an empty path;
                                        // otherwise the image is downloaded and its local path
                                        // replaces the server URL.
                                        if (ge.getPicUrl()==null||ge.getPicUrl().equals("")) {
                                            ge.setPicUrl("");
                                        }else {
                                            //下载保存图片
                                            String img=pt.downloadPic(ge.getPicUrl());
                                            ge.setPicUrl(img);
                                        }
                                        ge.setTheManGroup(ge.getUserName());//群创建者
                                        manage.addGroupData(ge);
                                    }
                                }
                            }
                        }
                    }else {
                        System.out.println("请检查网络是否保持通畅");
                    }
                } catch (Exception e) {
                    System.out.println("请检查网络是否保持通畅");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // Runs whatever the sync steps did, so the handle from openDb is released even
                // after an exception.
                manage.CloseDb(openDb);
            }
        }
    };
    /**
     * Inflates the layout and then binds the views before configuring them; setUpView relies on
     * the webView and mSwipeLayout that initView finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_index, container,false);
        initView();
        setUpView();
        return view;
    }
    /**
     * Finds the root layout, the WebView and the swipe layout. Pull-to-refresh clears isFirst, so
     * a reload never repeats the login handshake, and it hides the spinner at once instead of
     * waiting for the page.
     */
    private void initView() {
        qjRela=(RelativeLayout)view.findViewById(R.id.qjRela);
        webView=(MyWebView) view.findViewById(R.id.webView1);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperereshlayout);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //刷新
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFirst=false;
                webView.reload();
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Loads the billing page and turns on JavaScript, zoom and the app cache. It then installs the
     * download, navigation, progress and file-chooser handlers and exposes three bridge objects to
     * the page as androidShare, TAFJS and androidPosition.
     */
    private void setUpView() {
        webView.loadUrl("http://portal.example:8091/billing.aspx");
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        //配合下拉刷新
        webView.setViewGroup(mSwipeLayout);
        //点击下载文件
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                String fileName;
                String filePath;
                // Each download goes to the public Downloads folder under a name guessed from the
                // URL, content disposition and MIME type; FileOutputStream replaces any existing
                // file of that name.
                fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                filePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ File.separator+fileName;
                new DownloadTask().execute(url, filePath);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isFirst=false;
                initURL=url;
                //门户以外的网址交给系统打开，页面的接口只对门户开放
                if (url.contains("alipays://platformapi") || !"portal.example".equals(Uri.parse(url).getHost())) {
                    Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                }else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The handshake starts only for the first load of the billing page: isFirst must
                // still be true and initURL must still hold the billing address.
                if (isFirst) {
                    if (initURL.equals("http://portal.example:8091/billing.aspx")) {
                        webView.evaluateJavascript("javascript:chatText()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                sockURL=value.replace("\"", "");
                                Thread socketinfoT=new Thread(getSocketInfo);
                                socketinfoT.start();
                            }
                        });
                    }
                }
            }
        });
        //进度条
        webView.setWebChromeClient(new WebChromeClient() {
            // Progress below 100 shows or updates a horizontal dialog, and reaching 100 dismisses
            // it.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    closeDialog();
                } else {
                    openDialog(newProgress);
                }
            }

            // Creates the dialog once per load, and later calls only move the bar; it is
            // cancelable, so the user can close it while the page keeps loading.
            private void openDialog(int newProgress) {
                if (dialog == null) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setTitle("正在加载");
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setProgress(newProgress);
                    dialog.setCancelable(true);
                    dialog.show();
                } else {
                    dialog.setProgress(newProgress);
                }
            }

            // Setting dialog to null after dismissal lets the next load create a fresh dialog.
            private void closeDialog() {
                if (dialog!= null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            //-----open a common file chooser
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // These openFileChooser forms are not part of the public WebChromeClient API and
                // carry no override; each keeps the single-URI callback for onActivityResult to
                // answer.
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }
            // Keeps the array callback and returns true, telling the WebView the chooser is
            // handled and the callback will be answered later.
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });
        // Script on the page reaches these objects by the names given, and their annotated methods
        // run on the WebView's bridge thread, not the main thread.
        webView.addJavascriptInterface(new JsToJava(), "androidShare");
        webView.addJavascriptInterface(new toActivityFromJs(), "TAFJS");
        webView.addJavascriptInterface(new selPositionData(), "androidPosition");
    }
    // 把定位地址拼到js传过来的url上并提交
    public class selPositionData{
        /**
         * Acts only on non-empty URLs whose host is portal.example. LocationConst.ADDRESS is
         * appended as an area parameter without encoding, so paramFromJS must already hold a
         * query. The request is an empty POST, the reply is only logged, and errors are printed.
         */
        @JavascriptInterface
        public void selPosition(String paramFromJS){
            if (TextUtils.isEmpty(paramFromJS) || !"portal.example".equals(Uri.parse(paramFromJS).getHost())) {
                //空的或门户以外的地址不处理
            }else {
                String address= LocationConst.ADDRESS;
                Log.i("获取的地址信息：",address);
                HashMap<String, Object> hashMap=new HashMap<String, Object>();
                String resultData = "";
                String param = "";
                try {
                    URL url = new URL(paramFromJS+"&area="+address);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.writeBytes(param);
                    dos.flush();
                    dos.close();
                    int resultCode = conn.getResponseCode();
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader bufferReader = new BufferedReader(isr);
                        String inputLine = "";

                        while ((inputLine = bufferReader.readLine()) != null) {
                            resultData += inputLine;
                        }
                        if (resultData!=null) {
                            Log.i("返回结果；；；；；：", resultData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // 根据js传过来的参数打开单聊界面，参数为空则关闭页面
    public class toActivityFromJs{
        /**
         * An empty or null parameter finishes the host activity; otherwise ChatActivity opens with
         * the parameter under param and porttner_type set to SingleChat.
         */
        @JavascriptInterface
        public void toActivity(String paramFromJS){
            System.out.println("paramFromJS:" + paramFromJS);
            if (TextUtils.isEmpty(paramFromJS)) {
                getActivity().finish();
            }else {
                Intent intent=new Intent();
                intent.setClass(getActivity(), ChatActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("param", paramFromJS);
                bundle.putString("porttner_type", "SingleChat");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the system chooser for any openable image, and the result comes back to
     * onActivityResult under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(
                Intent.createChooser(i,"Image Chooser"),
                FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Every result is first offered to Tencent.onActivityResultData whatever its request code; the
     * 10100 block adds handleResultData only for the three listed result codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Tencent.onActivityResultData(requestCode, resultCode, intent, mIUiListener);
        if (requestCode==10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(intent, mIUiListener);
            }
        }
        if(requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback, the chooser result has nowhere to go and is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // A cancelled pick or a missing intent yields null, which the WebView takes as no file
            // chosen.
            Uri result = intent == null || resultCode != getActivity().RESULT_OK ? null
                    : intent.getData();
            // The array callback wins when both are set; each callback is answered once and then
            // cleared, so a later result cannot reach a stale one.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }
    @SuppressWarnings("null")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // A cancel leaves results null. Clip data fills one entry per selected item, but a
        // non-null data string then replaces the array with that single URI; three picked items
        // with no data string give three URIs, and a single pick gives one.
        Uri[] results = null;
        if (resultCode == getActivity().RESULT_OK) {
            if (intent != null ) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[] { Uri.parse(dataString) };
            }
        }
        // The callback is answered and cleared on every path past the guard, so the WebView can
        // open the chooser again.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private String getMIMEType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        Log.d("extension:", extension);
        if (extension!= null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Copies the URL to destPath in 10 KB chunks, with 15 second connect and read timeouts;
     * setting destPath to null marks a failure for onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Void, Void> {
        private String url;
        private String destPath;
        @Override
        protected void onPreExecute() {
            Log.i("w","开始下载");
        }

        @Override
        protected Void doInBackground(String ... params) {
            this.url = params[0];
            this.destPath = params[1];

            HttpURLConnection urlConnection = null;
            OutputStream fileOut = null;
            // Only IOException is caught here, and the connection and file stream are closed in
            // finally on both outcomes.
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                InputStream input = urlConnection.getInputStream();
                fileOut = new FileOutputStream(params[1]);
                byte[] buffer = new byte[10 * 1024];

                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    fileOut.write(buffer, 0, len);
                }

                input.close();
            } catch (IOException e) {
                Log.w("err", e);
                destPath = null;//下载失败
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                        Log.w("err", e);
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(Void v) {
            Log.i("Dw","完成下载");
            // The duration literal 1 equals Toast.LENGTH_LONG.
            Toast.makeText(getActivity(), destPath == null ? "下载失败" : "下载完成", 1).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shared by the QQ share calls and onActivityResult; only completion is reported with a toast,
     * while errors and cancels pass silently.
     */
    IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Parses the share JSON and sends a type 1 share, with sharetitle as both title and summary,
     * sharelink as the target and the sharepic parts as image URLs. A missing key throws
     * JSONException, which is printed and nothing is shared. params is a field, so each call
     * replaces the previous request bundle.
     */
    private void shareToQQ(String param){
        try {
            JSONObject jsonObject=new JSONObject(param);
            params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", jsonObject.getString("sharetitle"));
            params.putString("summary", jsonObject.getString("sharetitle"));
            params.putString("targetUrl", jsonObject.getString("sharelink"));
            ArrayList<String> imgUrlList = new ArrayList<>();
            // Splits on a literal star followed by any number of hashes, so a.png*#b.png gives
            // a.png and b.png, each becoming one image URL.
            String[] imgs=jsonObject.getString("sharepic").split("\\*#*");
            for (int i = 0; i < imgs.length; i++) {
                imgUrlList.add(imgs[i]);
            }
            params.putStringArrayList("imageUrl", imgUrlList);
            params.putString("cflag", "其它附加功能");
            ((MainActivity)getActivity()).mTencent.shareToQQ(getActivity(), params, mIUiListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void shareImgToQQ(String imgUrl){
        params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imgUrl);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)getActivity()).mTencent.shareToQQ(getActivity(), params, mIUiListener);
            }
        });
    }
    /**
     * Parses the same way as shareToQQ, without the cflag entry, and sends through shareToQzone.
     */
    private void shareToQZone(String param){
        try {
            JSONObject jsonObject=new JSONObject(param);
            params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", jsonObject.getString("sharetitle"));
            params.putString("summary", jsonObject.getString("sharetitle"));
            params.putString("targetUrl", jsonObject.getString("sharelink"));
            ArrayList<String> imgUrlList = new ArrayList<>();
            String[] imgs=jsonObject.getString("sharepic").split("\\*#*");
            for (int i = 0; i < imgs.length; i++) {
                imgUrlList.add(imgs[i]);
            }
            params.putStringArrayList("imageUrl", imgUrlList);
            ((MainActivity)getActivity()).mTencent.shareToQzone(getActivity(), params, mIUiListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void publishToQzone(ArrayList<String> imgUrlList){
        params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "说说正文");
        params.putStringArrayList("imageUrl", imgUrlList);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)getActivity()).mTencent.publishToQzone(getActivity(), params, mIUiListener);
            }
        });
    }


    //js交互
    private class JsToJava{
        /**
         * Second way into the login handshake: the page passes the login URL directly and
         * getSocketInfo runs on a new thread, where its own host check still applies.
         */
        @JavascriptInterface
        public void jsMethod(String paramFromJS){
            sockURL=paramFromJS;
            Thread socketinfoT=new Thread(getSocketInfo);
            socketinfoT.start();
        }
        //分享
        @JavascriptInterface
        public void selShare(String param){
            // Stores the share JSON and asks the main-thread handler to open the popup; that
            // handler never reads msg.what.
            msgStr=param;
            Message msg=handler.obtainMessage();
            msg.what=1;
            handler.sendMessage(msg);
        }
        //添加第三方登录
        @JavascriptInterface
        public void seladdplatform(String param){
            // Expects JSON with platform and webaddr, and keeps webaddr in refreshURL for refresh
            // to extend after login. Platform 微信 sends an auth request with scope snsapi_userinfo,
            // 微博 calls loginToSina and QQ calls startQQ; other values only store the address, and
            // a missing key is printed.
            try {
                JSONObject jsonObject=new JSONObject(param);
                String openType=jsonObject.getString("platform");
                refreshURL=jsonObject.getString("webaddr");
                if (openType.equals("微信")) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    ((MainActivity)getActivity()).getWxShare().getApi().sendReq(req);
                }else if (openType.equals("微博")) {
                    MainActivity mainActivity= (MainActivity) getActivity();
                    mainActivity.loginToSina();
                }else if (openType.equals("QQ")) {
                    MainActivity mainActivity= (MainActivity) getActivity();
                    mainActivity.startQQ();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reloads the static webView at refreshURL with account, nichen and headpic appended. wb reads
     * id, screen_name and profile_image_url, wx reads openid, nickname and headimgurl, and qq
     * reads openid, nickname and figureurl_qq_2. Only the nickname is URL-encoded: with refreshURL
     * ...?k=1, id 42 and nickname a b, the page becomes ...?k=1&account=42&nichen=a+b&headpic=....
     * Unknown types do nothing, and JSON or encoding errors are printed.
     */
    public static void refresh(String param,String type){
        try {
            if (type.equals("wb")) {
                JSONObject json=new JSONObject(param);
                String nickName=json.getString("screen_name");
                String picUrl=json.getString("profile_image_url");
                String userId=json.getString("id");
                webView.loadUrl(refreshURL+"&account="+userId+"&nichen="+URLEncoder.encode(nickName, "UTF-8")+"&headpic="+picUrl);
            }else if (type.equals("wx")) {
                JSONObject jsonObject=new JSONObject(param);
                String openid=jsonObject.getString("openid");
                String nickName=jsonObject.getString("nickname");
                String headimgurl=jsonObject.getString("headimgurl");
                webView.loadUrl(refreshURL+"&account="+openid+"&nichen="+URLEncoder.encode(nickName, "UTF-8")+"&headpic="+headimgurl);
            }else if (type.equals("qq")) {
                JSONObject json=new JSONObject(param);
                String nickName=json.getString("nickname");
                String picUrl=json.getString("figureurl_qq_2");
                String userId=json.getString("openid");
                webView.loadUrl(refreshURL+"&account="+userId+"&nichen="+URLEncoder.encode(nickName, "UTF-8")+"&headpic="+picUrl);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
