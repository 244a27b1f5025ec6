/*
 * Full-screen activity that shows one image in a zoomable PhotoView. For a received message it
 * loads the message record from the user's local database by id: if the record's voice-length
 * field carries the "_BIG" marker, the full image already sits at the record's context path and is
 * shown at once; otherwise a background thread downloads it from the server named in the login
 * info, saves it over that path, marks the record, and posts a Handler message so the UI thread
 * shows the result or the local small image. For any other source it decodes the file path passed
 * as "imgUrl".
 */
package com.example.chat;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import base.lingtouhu.com.lslmpro.R;

import com.example.entity.ChatMsgEntity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.Utils;
import com.example.widget.photoview.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowBigImage extends AppCompatActivity {

    private Button bigImgbtn;
    private Bitmap bitmap;
    private PhotoView image;
    private DatabaseManager manage;
    private ChatMsgEntity ce;
    
    /**
     * Created on the main thread, so handleMessage runs there and may touch the view. Code 1 shows
     * the bitmap field filled by the download thread; codes 0 and -1 both decode the local file at
     * the record's context path.
     */
    Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1://大图下载成功，显示大图
    			image.setImageBitmap(bitmap);
    			break;
    		case 0://显示小图
    			image.setImageBitmap(BitmapFactory.decodeFile(ce.getContext()));
    			break;
    		case -1://服务器超时
    			image.setImageBitmap(BitmapFactory
						.decodeFile(ce.getContext()));
    			break;
    		}
    	}
    };
    
    
    /**
     * Only the close button is handled; it ends the activity.
     */
    public View.OnClickListener oc = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bigImgbtn:
				ShowBigImage.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The window feature must be requested before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_big_image);
        super.onCreate(savedInstanceState);
        // The database is opened per logged-in user by the "name" login entry, so login info must
        // already be present.
        manage=new DatabaseManager(ShowBigImage.this,MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
        
        initView();
        
        Bundle bundle = this.getIntent().getExtras(); 
        if(bundle!=null){
        	// When extras exist, "from" must be present, or equals is called on null.
        	if(bundle.getString("from").equals("RECEIVE")){			
        		int id=bundle.getInt("id");
        		SQLiteDatabase db=manage.openDb();
        		// The record is loaded before the download thread starts, because that thread
        		// reads it for both the URL and the save path.
        		ce=manage.selLastMsgDataById(id);
        		manage.CloseDb(db);
        		System.out.println("___________ImgUrl:"+ce.getContext());
        		// The "_BIG" suffix is the marker written after a successful download, so a second
        		// opening of the same message skips the network.
        		if(ce.getVoiceLength().indexOf("_BIG")!=-1){//此大图已以下载
        			  image.setImageBitmap(BitmapFactory
								.decodeFile(ce.getContext()));
        		}else{//大图不存在，需要下载
        			System.out.println("向服务器获取大图__imgId="+ce.getVoiceLength());
        			(new Thread(loadImg)).start();
        		}
        	}else{
        		String iUrl = bundle.getString("imgUrl");
            	
        		DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
            	
            	// decodeFile returns null for an unreadable path, which leaves the view empty.
            	bitmap = BitmapFactory.decodeFile(iUrl);
        		image.setImageBitmap(bitmap);
        	}
        }    
    }
    
    // 初始化视图
    private void initView() {
        // initView runs before the extras are read because both branches write into this view.
        image=(PhotoView) findViewById(R.id.image);
        // 点击按钮关闭退出
        bigImgbtn = (Button)findViewById(R.id.bigImgbtn);
        bigImgbtn.setOnClickListener(oc);
    }
    
    
    // 线程，异步获取远程位图
    Runnable loadImg = new Runnable() {
        public void run() {
        	String strURL = "http://"+
        					MyApplication.getInstance().getLocalLoginInfo().get("webip").toString()+":"+
        					MyApplication.getInstance().getLocalLoginInfo().get("webport").toString()+
        					                                         "/showData.aspx?userName="+
        					MyApplication.getInstance().getLocalLoginInfo().get("name").toString()+
        					                                               "&id="+ce.getVoiceLength();
            loadRmoteImage(strURL);
        }
    };
    // 加载远程图片
    private void loadRmoteImage(String postImgUrl) {
    	URL fileURL = null;
        try {
            fileURL = new URL(postImgUrl);
        } catch (MalformedURLException err) {
            err.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) fileURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            int length = conn.getContentLength();
            // The body is read unless the server declares it empty; -1 (no declared length, as
            // with chunked transfer) is read to the end too.
            if (length != 0) {
                ByteArrayOutputStream imgOut = new ByteArrayOutputStream();
                byte[] temp = new byte[512];
                int readLen = 0;
                // Reading continues until read returns -1 at end of stream, gathering the whole
                // body in memory in 512-byte chunks.
                while ((readLen = is.read(temp)) > 0) {
                    imgOut.write(temp, 0, readLen);
                }
                byte[] imgData = imgOut.toByteArray();
                // decodeByteArray returns null when the body is not a decodable image, which takes
                // the fallback branch.
                bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                if (bitmap == null) {
                	//下载失败显示本地小图
                    mHandler.sendEmptyMessage(0);
                } else {
                	      // For a voice-length value "123" this gives "123_BIG", which onCreate
                	      // finds on the next opening.
                	      String reName = ce.getVoiceLength()+"_BIG";
                	      //将下载的大图保存到本地目录
                	      Utils.savePhoto(bitmap, ce.getContext());
                	      SQLiteDatabase db=manage.openDb();
                	      manage.updateLocalImg(ce.getId(), reName);
                	      manage.CloseDb(db);
                    
                    //下载OK替换本地位图
                    mHandler.sendEmptyMessage(1);
                }
            }
            // A declared zero-length body sends no message, so the view keeps whatever it showed
            // before.
            is.close();
            conn.disconnect();
        } catch (IOException e) {// 服务器超时处理
            // Any I/O failure, including a timeout, falls back to the local small image.
            mHandler.sendEmptyMessage(-1);
        }
    }
    
   
}
