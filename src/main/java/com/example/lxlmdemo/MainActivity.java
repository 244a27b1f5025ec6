/*
 * Hosts five tab fragments in one container and swaps them by hiding and showing, so each keeps
 * its state once added. It also wires up third-party sharing and login. onCreate starts location,
 * requests storage permission, builds the tabs and fragments, and shows the first one. It then
 * registers two receivers that refresh the conversation list while its tab, index 2, is current,
 * and sets up WeChat sharing, the Weibo SDK and SsoHandler, and Tencent. Login results arrive
 * through onActivityResult, which hands them to SsoHandler and Tencent. Their listeners pass the
 * fetched profile JSON to FragmentIndex.refresh, tagged "wb" or "qq". The receivers are
 * unregistered in onDestroy.
 */
package com.example.lxlmdemo;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import base.lingtouhu.com.lslmpro.BDLocationUtils;
import base.lingtouhu.com.lslmpro.R;
import base.lingtouhu.com.lslmpro.wxapi.WXShare;

import com.example.chat.ChatActivity;
import com.example.entity.OkHttpUtils;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.weibo.SendWb;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends  AppCompatActivity implements WbShareCallback{
	//sina
	 private Oauth2AccessToken mAccessToken;
	 private SsoHandler mSsoHandler;
	 
	
	/**
	 * mTabs and fragments are parallel arrays: the button at index i selects the fragment at index
	 * i.
	 */
	private Button[] mTabs;
	private Fragment[] fragments;
	private FragmentIndex fragmentIndex;
	private FragmentStore fragmentStore;
	private FragmentConversationList fragmentConversationList;
	private FragmentFriendList fragmentFriendList;
	private FragmentAboutUs fragmentAboutUs;
	/**
	 * The tab chosen by the latest click. It keeps its previous value if a click comes from a view
	 * whose id is not bt1 to bt5.
	 */
	private int index;
	// 当前fragment的index
	private int currentTabIndex;
	private NewMessageBroadcastReceiver msgReceiver;
	private DatabaseManager manage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS); 
		
		setContentView(R.layout.activity_main);
		
		//初始化百度定位，APP开启就进行定位。
		BDLocationUtils bdl = new BDLocationUtils(this);
		bdl.doLocation();
		bdl.mLocationClient.start();
		
		// Asks for storage write access with request code 1 only when it has not already been
		// granted.
		requestWritePermission();
		
		initView();
		fragmentIndex = new FragmentIndex();
		fragmentStore = new FragmentStore();
		fragmentConversationList = new FragmentConversationList();
		fragmentFriendList = new FragmentFriendList();
		fragmentAboutUs = new FragmentAboutUs();
		
		// The array order must match onTabClicked: bt1 to bt5 map to indices 0 to 4, and index 2
		// is the conversation list that the receivers refresh.
		fragments = new Fragment[] {fragmentIndex,fragmentStore,fragmentConversationList,fragmentFriendList,fragmentAboutUs};
		// 添加显示第一个fragment
		getFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, fragmentIndex)
				.show(fragmentIndex).commit();
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Priority 3 orders this receiver among those for the ordered "mainActivity" broadcast, so
		// its abortBroadcast stops delivery to lower-priority receivers.
		intentFilter.setPriority(3);
		intentFilter.addAction("mainActivity");
		registerReceiver(msgReceiver, intentFilter);
		// The "xx" broadcast refreshes the conversation list without any ordering or abort.
		registerReceiver(xxReceiver = new XxBroadcastReceiver(), new IntentFilter("xx"));

		wxShare = new WXShare(this);
		//新浪微博注册appid 
		WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", 
			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
		sendWb = new SendWb(this);
		// Used by loginToSina to start Weibo authorisation and by onActivityResult to deliver its
		// result.
		mSsoHandler = new SsoHandler(this);
		//QQ
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}
	
	private WXShare wxShare;
	private XxBroadcastReceiver xxReceiver;

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are unregistered here, before the activity is torn
		// down.
		unregisterReceiver(msgReceiver);
		unregisterReceiver(xxReceiver);
		super.onDestroy();
	}
	
	public WXShare getWxShare() {
		return wxShare;
	}
	public void setWxShare(WXShare wxShare) {
		this.wxShare = wxShare;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据
		SendWb.getShareHandler().doResultIntent(intent, this);
	}

	@Override
	public void onWbShareSuccess() {
		Toast.makeText(this, "分享成功", Toast.LENGTH_LONG) .show();
	}

	@Override
	public void onWbShareFail() {
		Toast.makeText(this, 
				"分享失败" + "Error Message: " , 
				Toast.LENGTH_LONG) .show();
	}

	@Override
	public void onWbShareCancel() {
		Toast.makeText(this, "取消分享", Toast.LENGTH_LONG) .show();
	}
	/*
     * 构造一个唯一标识
     */
    private String buildTransaction(final String type){
    	// Appends the current millisecond time to the type, so "img" becomes "img" followed by
    	// that number; a null type yields just the time.
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	

	private void initView() {
		mTabs = new Button[5];
		mTabs[0] = (Button) findViewById(R.id.bt1);
		mTabs[1] = (Button) findViewById(R.id.bt2);
		mTabs[2] = (Button) findViewById(R.id.bt3);
		mTabs[3] = (Button) findViewById(R.id.bt4);
		mTabs[4] = (Button) findViewById(R.id.bt5);

		// 把第一个tab设为选中状态
		mTabs[0].setSelected(true);
	}

	/**
	 * button点击事件
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.bt1:
			index = 0;
			break;
		case R.id.bt2:
			index = 1;
			break;
		case R.id.bt3:
			index = 2;
			break;
		case R.id.bt4:
			index = 3;
			break;
		case R.id.bt5:
			index = 4;
			break;
		}
		// The conversation and friend tabs, indices 2 and 3, need login info; without it a toast
		// is shown and neither the fragment nor the tab selection changes.
		if ((index == 2 || index == 3) && MyApplication.getInstance().getLocalLoginInfo()==null){
			Toast.makeText(MainActivity.this, "请先登录。。", Toast.LENGTH_LONG).show();
		}else{
			
			// The current fragment is hidden and the target is added only on its first visit, then
			// shown. Clicking the current tab skips the transaction.
			if (currentTabIndex != index) {
				FragmentTransaction trx = getFragmentManager()
						.beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commit();
			}
			mTabs[currentTabIndex].setSelected(false);
			// 把当前tab设为选中状态
			mTabs[index].setSelected(true);
			currentTabIndex = index;
		}
	}
	
	// 动态权限申请
    private void requestWritePermission() {
        if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }


    /**
     * A message for a chat that is not open aborts the ordered broadcast and refreshes the list if
     * tab 2 is current. A message for the open chat's peer is left to lower-priority receivers.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 发消息的人的username(userid)
			String toPhoneNum = intent.getStringExtra("toPhoneNum");

			// 更新提示
			if (ChatActivity.activityInstance == null
					|| !toPhoneNum.equals(ChatActivity.activityInstance.getToChatUsername())) {
				// 消息不是发给当前会话
				abortBroadcast();

				if (currentTabIndex == 2 && fragmentConversationList != null)
					fragmentConversationList.refresh();
			}
		}
	}
    
    /**
     * Refreshes the conversation list whenever the "xx" broadcast arrives while tab 2 is current.
     */
    private class XxBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//更新提示
			if(currentTabIndex == 2&&fragmentConversationList!=null)
				fragmentConversationList.refresh();
		}
    }

    public Tencent mTencent;
    public SendWb sendWb;
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo authorisation completes only when the SsoHandler receives this result.
		if (mSsoHandler != null) {
	        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
		// QQ login results are routed to loginListener through this call.
		Tencent.onActivityResultData(requestCode, resultCode, data,loginListener);
	}
    
    /**
     * A valid Weibo token is used to fetch the user's profile, and the response is passed to
     * FragmentIndex.refresh tagged "wb". Cancel and failure only show a toast.
     */
    public class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			MainActivity.this.mAccessToken = token;
			if (MainActivity.this.mAccessToken.isSessionValid()) {
				OkHttpUtils.ResultCallback<String> reCallback=new 	OkHttpUtils.ResultCallback<String>(){
					@Override
					public void onSuccess(String responses) {
						 try {
							 FragmentIndex.refresh(responses, "wb");
				          } catch (Exception e) {
				        	  e.printStackTrace();
				          }
						 System.out.print(responses);						
					}

					@Override
					public void onFailure(Exception e) {
						Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				};
				// The profile request carries the token and uid returned by the authorisation.
				OkHttpUtils.get("https://api.weibo.com/2/users/show.json?access_token="+MainActivity.this.mAccessToken.getToken()+"&uid="+MainActivity.this.mAccessToken.getUid(), reCallback);
			}
		}

		@Override
		public void cancel() {
			Toast.makeText(MainActivity.this, 
					"取消授权", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			Toast.makeText(MainActivity.this, 
					errorMessage.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * The outcome comes back through onActivityResult into SsoHandler, which then calls
     * SelfWbAuthListener.
     */
    public void loginToSina(){
    	  SelfWbAuthListener listenerX= new SelfWbAuthListener();
    	  mSsoHandler.authorize(listenerX);
    }
   
	/**
	 * Reads openid, access_token and expires_in from the login result and stores them in mTencent
	 * before requesting the profile. A missing field throws, and the outer catch ends the login
	 * silently.
	 */
	IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object values) {
			try {
				JSONObject json = new JSONObject(values.toString());
				String openidString = json.getString("openid");
				String access_token = json.getString("access_token");
				String expires = json.getString("expires_in");
				mTencent.setAccessToken(access_token, expires);
				mTencent.setOpenId(openidString);

				QQToken token = mTencent.getQQToken();
				// 获取用户信息
				UserInfo userInfo = new UserInfo(MainActivity.this, token);
				userInfo.getUserInfo(new IUiListener() {
					@Override
					public void onError(UiError uiError) {
					}

					@Override
					public void onComplete(Object response) {
						// The profile JSON goes to FragmentIndex tagged "qq", with the login's openid
						// added as the account (nicknames repeat and change). Errors and cancel
						// are ignored.
						try {
							FragmentIndex.refresh(new JSONObject(response.toString()).put("openid", openidString).toString(), "qq");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onCancel() {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
		}

		@Override
		public void onCancel() {
		}
	};
	
	/**
	 * Starts QQ login with the "all" scope; the result returns via onActivityResult to
	 * loginListener.
	 */
	public void startQQ(){
		 mTencent.login(this, "all", loginListener, true);
	}
	  
}
