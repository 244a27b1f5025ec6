/*
 * Hosts the portal web page in a WebView with pull-to-refresh, a load-progress dialog and an image
 * picker for the page's file inputs, and exposes Java objects the page's JavaScript can call.
 * Image picks start from the chrome client, go through startActivityForResult, and come back
 * through onActivityResult, which hands the Uri or Uri array to whichever pending upload callback
 * field was stored. The login bridge works on a new thread: it reads a '*'-separated server reply
 * and saves login info and web-service settings. It then starts the app socket and runs
 * getLocalData to sync friends and groups into the local database. Other bridges open chat
 * screens, report the current address or stop the socket.
 */
package com.example.lxlmdemo;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.lingtouhu.com.lslmpro.LocationConst;
import base.lingtouhu.com.lslmpro.R;

import com.example.activity.WebServiceEntity;
import com.example.chat.ChatActivity;
import com.example.entity.EqEntity;
import com.example.entity.GroupEntity;
import com.example.entity.UptimeTb;
import com.example.entity.UserEntity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.ProjectTool;
import com.example.util.Utils;
import com.example.util.WebService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class FragmentAboutUs extends Fragment {

	/**
	 * Root view from onCreateView; initView looks its children up in it, and onKeyDown passes
	 * unhandled keys to it.
	 */
	private View view;
	private WebView webView;
	/**
	 * Created lazily by openDialog on the first progress update below 100, and set back to null
	 * when closeDialog dismisses it, so the next page load builds a new one.
	 */
	private ProgressDialog dialog;

	/**
	 * Request code for the image chooser; onActivityResult and onActivityResultAboveL act only on
	 * results carrying this code.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Pending single-Uri callback set by the openFileChooser overloads; onActivityResult sets it
	 * to null after delivering a result.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Pending multi-Uri callback set by onShowFileChooser; onActivityResultAboveL sets it to null
	 * after delivering a result, and it takes priority over uploadMessage.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Used by the login thread to turn the downloaded avatar Bitmap into bytes for UserEntity.
	 */
	private ProjectTool pt=new ProjectTool();
	
    int pendingCount;
	int pendingState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view must be inflated before initView and setUpView run, because both look up and
		// configure children of it.
		view = inflater.inflate(R.layout.fragment_aboutus, container, false);
		initView();
		setUpView();
		return view;
	}

	private void initView() {
		webView = (WebView) view.findViewById(R.id.webView1);
        mSwipeLayout=(SwipeRefreshLayout) view.findViewById(R.id.swiperereshlayout);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Reloading hands progress display to the WebView's progress dialog, so the swipe spinner
        // is stopped at once instead of waiting for the page.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                mSwipeLayout.setRefreshing(false);
            }
        });
        // Reports the WebView as still scrollable whenever it is scrolled down. A pull therefore
        // starts a refresh only when the page is at its top, rather than scrolling the page back
        // up.
        mSwipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return webView.getScrollY() > 0;
            }
        });
	}
	private void setUpView() {
		webView.loadUrl("http://portal.example:8091/allback.aspx");
		webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
		// Progress drives one dialog. For example, a load reporting 10, 60 and then 100 creates
		// and shows the dialog at 10, updates it at 60 and dismisses it at 100.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					closeDialog();
				} else {
					openDialog(newProgress);
				}
				
			}

			// The first call builds and shows the dialog with the current value. Later calls only
			// move the bar while the same dialog object is kept.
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

			// The null reset after dismissing lets openDialog create a fresh dialog for the next
			// load.
			private void closeDialog() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

			}

			// The three openFileChooser overloads are not part of the public WebChromeClient API;
			// older platform WebViews look them up by these signatures. Each stores the single-Uri
			// callback and ignores the accept type and capture hints, so only images are offered.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				uploadMessage = uploadMsg;
				openImageChooserActivity();
			}

            // Returning true promises the WebView that filePathCallback will be called.
            // onActivityResultAboveL keeps that promise with null on cancel, so the page can open
            // the chooser again. The page's FileChooserParams are not used.
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//门户以外的网址交给系统打开，页面的接口只对门户开放
				if ("portal.example".equals(Uri.parse(url).getHost())) return false;
				// Only an exact host match stays in the WebView, so subdomains and schemes without
				// a host, where Uri.parse gives a null host, are sent to an external app;
				// returning true stops the WebView loading them itself.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				//获取cookie
				super.onPageFinished(view, url);
				// Syncing after every finished page writes the WebView's cookies to storage, so
				// the portal's login session persists across restarts.
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getActivity());
				cookieSyncManager.sync();
				CookieManager.getInstance().setAcceptCookie(true);
			}
		});
        //登录信息
		webView.addJavascriptInterface(new JsToJava(), "androidShare");
		//聊天界面
		webView.addJavascriptInterface(new toActivityFromJs(), "TAFJS");
		//上报地址
		webView.addJavascriptInterface(new selPositionData(), "androidPosition");
		//退出登录
		webView.addJavascriptInterface(new layout(), "androidSocket");
        //群聊
        webView.addJavascriptInterface(new qunliaoMethod(), "androidqunliao");
	}

	/**
	 * ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the picker to image content that can be
	 * opened as a stream. The chooser result comes back to onActivityResult with
	 * FILE_CHOOSER_RESULT_CODE.
	 */
	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"),
				FILE_CHOOSER_RESULT_CODE);
	}

	/**
	 * Returns early when no upload callback is pending. Otherwise a cancelled pick or missing
	 * Intent yields a null result, which is still delivered so the page's pending file input
	 * completes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (null == uploadMessage && null == uploadMessageAboveL)
				return;
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	/**
	 * Builds the Uri array for the newer callback. With three items in ClipData and no data string
	 * the page gets three Uris. When a data string is present it replaces any ClipData result with
	 * a single Uri. On cancel or a null Intent the page gets null.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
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
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

    /**
     * Called by the page as androidqunliao.qunliaoopen. It opens ChatActivity in group-chat mode,
     * passing the page's string unchanged under "param". Empty strings are ignored, and any
     * exception is printed instead of reaching the page.
     */
    public class qunliaoMethod{
        @JavascriptInterface
        public void qunliaoopen(String paramFromJS){

            if(!TextUtils.isEmpty(paramFromJS)){
                try{
                Intent  intent  =  new  Intent();
                intent.setClass(getActivity(),ChatActivity.class);
                Bundle  bundle  =  new Bundle();
                bundle.putString("param", paramFromJS);
                bundle.putString("porttner_type", "GroupChat");
                intent.putExtras(bundle);
                startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Called by the page as androidPosition.selPosition with a portal URL that already carries a
	 * query string. It appends the area parameter and POSTs to it synchronously on the calling
	 * bridge thread.
	 */
	public class selPositionData{
		@JavascriptInterface
		public void  selPosition(String paramFromJS){
			// Both checks are required: empty strings and URLs whose host is not the portal are
			// ignored without any request.
			if(!TextUtils.isEmpty(paramFromJS)&&"portal.example".equals(Uri.parse(paramFromJS).getHost())){
			String address=LocationConst.ADDRESS;

				Log.i("获取的地址信息：", address);
				HashMap<String,Object> hashMap=new HashMap<>();
                String resultData= "";
                try{
				// The address is appended as-is after "&area=", so for "…/x.aspx?id=1" the request
				// goes to "…/x.aspx?id=1&area=" followed by the address text.
				URL url=new URL(paramFromJS+"&area="+address);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				String param="";
				// Opening the output stream and writing an empty body makes this a POST with no
				// payload; all data travels in the query string.
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				dos.writeBytes(param);
				dos.flush();
				dos.close();
				int code = conn.getResponseCode();
				if (conn.getResponseCode() == 200) {//返回码200，说明数据交换成功

					InputStream is = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader bufferReader = new BufferedReader(isr);
					String inputLine = "";
					// The response is only joined and logged; nothing from it is stored or
					// returned to the page.
					while ((inputLine = bufferReader.readLine()) != null) {
						resultData += inputLine;
					}
					if(resultData!=null){
                        Log.i("返回结果；；；；；",resultData);
					}
				}
                }catch(Exception e){
                    e.printStackTrace();
                }

			}
		}
	}

	/*
	退出登录
	 */
	public class layout{
		/**
		 * Called by the page as androidSocket.layoutStopSocket. Only the exact string "finish"
		 * stops the application's socket; any other value, including differing case, does nothing.
		 */
		@JavascriptInterface
		public void layoutStopSocket(String paramFromJS){
			if(!TextUtils.isEmpty(paramFromJS)){
				if(paramFromJS.equals("finish")){
					MyApplication.getInstance().stopSocket();
				}
			}
		}
	}

	public class toActivityFromJs{
		/**
		 * Called by the page as TAFJS.toActivity. An empty value closes the host activity. Any
		 * other value opens ChatActivity in single-chat mode with the value passed unchanged under
		 * "param".
		 */
		@JavascriptInterface
		public void  toActivity(String paramFromJS){
			System.out.println("paramFromJS:"+paramFromJS);
			if(TextUtils.isEmpty(paramFromJS)){
				getActivity().finish();
			}else{
				Intent  intent  =  new  Intent();
				intent.setClass(getActivity(),ChatActivity.class);
				Bundle  bundle  =  new Bundle();
				bundle.putString("param", paramFromJS);
				bundle.putString("porttner_type", "SingleChat");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	private class JsToJava {
		/**
		 * Called by the page as androidShare.jsMethod with a portal login URL. All network work
		 * runs on a new thread, so the page's call returns immediately and no result is passed
		 * back to it.
		 */
		@JavascriptInterface
		public void jsMethod(final String paramFromJS) {
			final HashMap<String,Object> hashMap=new HashMap<String,Object>();
			new Thread(new Runnable(){
				@Override
				public void run() {
					try{
                        String resultData= "";
                        URL url=new URL(paramFromJS);
						// URLs for any other host end the thread silently before a connection is
						// made.
						if(!"portal.example".equals(url.getHost())) return;
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						String param="";
						DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
						dos.writeBytes(param);
						dos.flush();
						dos.close();
						int code = conn.getResponseCode();
						if (conn.getResponseCode() == 200) {
							InputStream is = conn.getInputStream();
							InputStreamReader isr = new InputStreamReader(is);
							BufferedReader bufferReader = new BufferedReader(isr);
							String inputLine = "";
							while ((inputLine = bufferReader.readLine()) != null) {
								// Each line gets a trailing newline, so the split fields keep any
								// line breaks that fall inside them.
								resultData += inputLine + "\n";
							}
							
							if(!resultData.equals("")){
								// The reply is split on '*' and field 0 is never read. Fields 1 to
								// 6 must all exist; a reply with fewer pieces throws, the outer
								// catch prints it, and nothing is saved or started.
								String[] res=resultData.split("\\*");
								hashMap.put("skip", res[1]);
								hashMap.put("skport", res[2]);
								hashMap.put("theKey", res[3]);
								hashMap.put("webip", res[4]);
								hashMap.put("webport", res[5]);
								// The web-service address and namespace are set here, before the
								// user-name check below, so they stay changed even when that check
								// throws.
								WebServiceEntity.setWebserviceurl("http://"+res[4]+":"+res[5]+"/interface.asmx?wsdl");
								WebServiceEntity.setNamespace(res[6]);
                                // The user name comes from the "u" parameter of the page's URL.
                                // For example "…?a=1&u=abc" gives name "abc". A URL without '?'
                                // throws, and a parameter "u" with no '=' part throws as well.
                                String paramVal=paramFromJS.split("\\?")[1];
                                String []vals=paramVal.split("\\&");
                                for(int i=0;i<vals.length;i++){
                                    String []results=vals[i].split("\\=");
                                    if(results[0].equals("u")){
                                        hashMap.put("name", results[1]);
                                        break;
                                    }
                                }
								// Without a "u" parameter the thread stops here, before login info
								// is saved or the socket and sync start.
								if(hashMap.get("name")==null) throw new IllegalArgumentException(paramFromJS);
								// Login info must be saved first, because startSocket and
								// getLocalData read the name and theKey back from MyApplication.
								MyApplication.getInstance().saveLocalLoginInfo(hashMap);
								MyApplication.getInstance().startSocket();
								// The friend and group sync runs on its own thread, in parallel
								// with the profile and avatar download below.
								new Thread(getLocalData).start();//获取通讯录和群组
								String userStr="";
								try{
									// Fetches the user's own profile by name, again as a POST with
									// an empty body. The JSON reply must contain "nickname" and
									// "headpic".
									URL url_1=new URL("http://portal.example:8091/getselfdata.aspx?uid="+hashMap.get("name").toString());
									HttpURLConnection conn_1 = (HttpURLConnection) url_1.openConnection();
									conn_1.setRequestMethod("POST");
									String param_1="";
									DataOutputStream dos_1 = new DataOutputStream(conn_1.getOutputStream());
									dos_1.writeBytes(param_1);
									dos_1.flush();
									dos_1.close();
									int code_1 = conn_1.getResponseCode();
									if (code_1 == 200) {
										InputStream is_1 = conn_1.getInputStream();
										InputStreamReader isr_1 = new InputStreamReader(is_1);
										BufferedReader bufferReader_1 = new BufferedReader(isr_1);
										String inputLine_1 = "";
										while ((inputLine_1 = bufferReader_1.readLine()) != null) {
											userStr += inputLine_1;
										}
										if(!userStr.equals("")){
											Gson gson = new Gson();
									 		JsonObject   obj   = new JsonParser().parse(userStr).getAsJsonObject();
									 		
									 		UserEntity ue = new UserEntity();
									 		// The portrait starts as null so a failed avatar
									 		// download, caught below, still leaves a complete
									 		// entity to save.
									 		ue.setHeadPortrait(null);
									 		ue.setName(hashMap.get("name").toString());
									 		ue.setUsername(obj.get("nickname").getAsString());
									 		
									 		try{
									 		// Avatar download uses GET with a 10-second connect
									 		// timeout. Only a 200 reply is decoded into the
									 		// portrait.
									 		URL url_2 = new URL(obj.get("headpic").getAsString());
									 		HttpURLConnection connection =(HttpURLConnection) url_2.openConnection();
					                        connection.setRequestMethod("GET");
					                        connection.setConnectTimeout(10000);
					                        int code_2 = connection.getResponseCode();
					                        if (code_2 == 200) {
					                        	Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
					                        	ue.setHeadPortrait(pt.getBitmapByte(bitmap));
					                        }
									 		}catch(Exception e){
									 			e.printStackTrace();//没有头像也保存我的信息
									 		}
					                        MyApplication.getInstance().saveMyInfo(ue);
					                        Log.i("SaveMyInfo","保存我的信息成功");
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			).start();
		}
	}
    //获取我的好友列表
	Runnable getLocalData=new Runnable(){

		@Override
		public void run() {
			// Syncs friends and then groups into a per-user database opened from the saved login
			// name. The database is opened before the try block, so this needs saveLocalLoginInfo
			// to have run; the finally block closes it whether or not the syncs succeed.
			ProjectTool pt=new ProjectTool();
			WebService wb=new WebService();
			DatabaseManager manage =new DatabaseManager(MyApplication.getInstance(),MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
     	    SQLiteDatabase openDb=manage.openDb();
			try {
				// The "txl" row holds the last friend-list update time. When it is missing, a row
				// with an empty time is created and the empty time is sent.
				UptimeTb ut= manage.seluptimetb("txl");
				String uptime="";
				if(ut==null){
					UptimeTb nut=new UptimeTb();
					nut.setType("txl");
					nut.setUptime("");
					manage.adduptimetb(nut);
				}else{
					uptime=ut.getUptime();
				}
				
				try{
					HashMap<String, Object> hashMap=new HashMap<String, Object>();
					hashMap.put("uptime", uptime);
					hashMap.put("userName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
					hashMap.put("theKey", MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());
					// Property 0 of the reply is the server's current update time. The value
					// "anyType{}" is treated as empty, and the whole friend fetch is skipped.
					SoapObject result=wb.sop(hashMap,WebServiceEntity.getIsUpFriendList());
					if(result!=null){
						String nuptime=result.getProperty(0).toString();
						if(!nuptime.equals("anyType{}"))
						{
							UptimeTb ut1=new UptimeTb();
							ut1.setType("txl");
							ut1.setUptime(nuptime);
							/*------获取通讯录好友------*/
							List<UptimeTb> uts= manage.seltxlbyname();//获取好友时间
							// Builds "name:time" pairs joined by commas with no trailing comma.
							// For example, rows a/1 and b/2 give "a:1,b:2".
							String txlstr="";
							for(int i=0;i<uts.size();i++){
								UptimeTb u=uts.get(i);
								if(i==uts.size()-1){
									txlstr+=u.getName()+":"+u.getTime();
								}else{
									txlstr+=u.getName()+":"+u.getTime()+",";
								}
							}
							
							HashMap<String, Object> hashMap1=new HashMap<String, Object>();
							hashMap1.put("userName", MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
							hashMap1.put("theKey", MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());
							hashMap1.put("buddyTimeList", txlstr);
		
							SoapObject result1=wb.sop(hashMap1,WebServiceEntity.getGETFRIENDLIST());
							if(result1!=null){
								SoapObject so=(SoapObject) result1.getProperty(0);
								for(int i=0;i<so.getPropertyCount();i++)
								{
									SoapObject object=(SoapObject) so.getProperty(i);
									int count=object.getPropertyCount();
									// Only entries with exactly 11 properties are used; others are
									// skipped without notice.
									if(count==11){//当长度为11的之间操作
										EqEntity ep;
										// Property 3 is the head picture as Base64; "anyType{}"
										// there means none, so the entity gets null picture bytes.
										if(object.getProperty(3).toString().equals("anyType{}")){
											ep=new EqEntity(object.getProperty(0).toString(),object.getProperty(1).toString(),object.getProperty(2).toString(),null,object.getProperty(4).toString(),object.getProperty(5).toString(),object.getProperty(6).toString(),object.getProperty(7).toString(),object.getProperty(8).toString(),object.getProperty(9).toString(),object.getProperty(10).toString());
										}else{
											ep=new EqEntity(object.getProperty(0).toString(),object.getProperty(1).toString(),object.getProperty(2).toString(),Base64.decode(object.getProperty(3).toString(), Base64.DEFAULT),object.getProperty(4).toString(),object.getProperty(5).toString(),object.getProperty(6).toString(),object.getProperty(7).toString(),object.getProperty(8).toString(),object.getProperty(9).toString(),object.getProperty(10).toString());	
										}
										ep.setMyname(MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
										// Type "-100" marks a friend removed on the server, so the
										// local row is deleted instead of updated.
										if(ep.getType().equals("-100")){
											manage.deletetxl(ep.getUserName());
										}else{
                                        /*------获取通讯录图片-----*/
											EqEntity getfriend= manage.selUserheadpicByYouname(ep.getUserName());
											// Known friend: the picture, stored as URL bytes, is
											// re-downloaded into the existing local path, or the
											// path is cleared when there is none. The row is then
											// updated. New friend: the picture is downloaded to a
											// new path and the row is added.
											if(getfriend!=null){
												if(ep.getHeadPic()!=null){
													String picUrl= new String(ep.getHeadPic(),"UTF-8");
													pt.downloadPicAndSaveByLocalImgPath(picUrl, getfriend.getPicurl());
													ep.setPicurl(getfriend.getPicurl());
												}else ep.setPicurl("");
												//更新通讯录好友的信息
												manage.updateLoginTXL(ep);
											}else{
												if(ep.getHeadPic()==null) ep.setPicurl("");
												else {
													String picUrl= new String(ep.getHeadPic(),"UTF-8");
												    String img= pt.downloadPic(picUrl);
													ep.setPicurl(img);
												}
												manage.addUserheadpic(ep);//缓存用户头像
											}
										}
									}
								}
								manage.uptimetbmethod(ut1);//好友取完才记下更新时间
							}else{
								System.out.println("请检查网络是否保持通畅");
							}
						}
					}else{
						System.out.println("请检查网络是否保持通畅");
					}
				}catch(Exception e){System.out.println("请检查网络是否保持通畅");}
				/*------获取我的群聊-----*/
                try{
                    // The group time list is always empty, so every sync asks for groups with no
                    // local times.
                    String gxqstr="";
                    HashMap<String,Object> groupHashMap=new HashMap<String,Object>();
                    groupHashMap.put("userName",MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
                    groupHashMap.put("theKey", MyApplication.getInstance().getLocalLoginInfo().get("theKey").toString());
                    groupHashMap.put("groupTimeList", gxqstr);
                    SoapObject res=wb.sop(groupHashMap,WebServiceEntity.getGROUPLIST());
                    if(res==null){
                        System.out.println("请检查网络是否保持通畅");
                    }else{
                        GroupEntity ge;
                        SoapObject so=(SoapObject) res.getProperty(0);
                        for(int i=0;i<so.getPropertyCount();i++){
                            SoapObject object=(SoapObject) so.getProperty(i);
                            int count=object.getPropertyCount();
                            // Only entries with exactly 13 properties are used. An "anyType{}"
                            // picture URL in property 2 becomes an empty string.
                            if(count==13){
                                if(object.getProperty(2).toString().equals("anyType{}")){
                                    ge=new GroupEntity(object.getProperty(0).toString(),object.getProperty(1).toString(),"",object.getProperty(3).toString(),object.getProperty(4).toString(),object.getProperty(5).toString(),object.getProperty(6).toString(),object.getProperty(7).toString(),
                                            object.getProperty(8).toString(),object.getProperty(9).toString(),object.getProperty(10).toString(),object.getProperty(11).toString(),object.getProperty(12).toString());
                                }
                                else{
                                    ge=new GroupEntity(object.getProperty(0).toString(),object.getProperty(1).toString(),object.getProperty(2).toString(),object.getProperty(3).toString(),object.getProperty(4).toString(),object.getProperty(5).toString(),object.getProperty(6).toString(),object.getProperty(7).toString(),
                                            object.getProperty(8).toString(),object.getProperty(9).toString(),object.getProperty(10).toString(),object.getProperty(11).toString(),object.getProperty(12).toString());
                                }

                                // Type "-100" removes the group locally by its number instead of
                                // storing it.
                                if(ge.getType().equals("-100")){//获取已移除群聊组账号
                                    manage.deleteGoupByGroupNum(ge.getGroup_number());
                                }else{
					/*------缓存群图片-----*/
                                    GroupEntity groupisexists=manage.selGroupNameByGroupNum(ge.getGroup_number());
                                    if(groupisexists!=null){
                                        // Keeps only the part of the add time before the first
                                        // space, so "x y" becomes "x".
                                        ge.setAddTime(ge.getAddTime().split(" ")[0]);
                                        // An existing group's picture is re-downloaded only if the
                                        // group already has a non-empty local picture path. The
                                        // stored row keeps the server URL, not that path.
                                        if(!groupisexists.getPicUrl().equals("")) pt.downloadPicAndSaveByLocalImgPath(ge.getPicUrl(),groupisexists.getPicUrl());
                                        ge.setTheManGroup(ge.getUserName());
                                        manage.updateGroup(ge);//更新群信息
                                    }else{
                                        // New groups download their picture only when the URL is
                                        // non-empty, and store the local path the download
                                        // returns.
                                        ge.setAddTime(ge.getAddTime().split(" ")[0]);
                                        String img;
                                        if(ge.getPicUrl()==null||ge.getPicUrl().equals("")) ge.setPicUrl("");
                                        else{
                                            img= pt.downloadPic(ge.getPicUrl());
                                            ge.setPicUrl(img);
                                        }
                                        ge.setTheManGroup(ge.getUserName());
                                        manage.addGroupData(ge);//缓存群组
                                    }
                                }
                            }
                        }
                    }
                }catch(Exception e){
                    try {
                        System.out.println("请检查网络是否保持通畅");
                    }catch (Exception ee){
                        try {
                            System.out.println("请检查网络是否保持通畅");
                        }catch (Exception eee){
                            e.printStackTrace();
                        }
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				manage.CloseDb(openDb);
			}
		}
		
	};

	/**
	 * Fragment receives no key events itself, so this runs only when called from outside. Back
	 * with page history goes back a page and reports the key handled. Every other key, or back
	 * with no history, goes to the root view's onKeyDown, whose result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean istrue=false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			istrue=true;
		}else{
			istrue=view.onKeyDown(keyCode, event);
		}
		return istrue;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
