/*
 * Shows a group's name, avatar and a QR code that encodes its group number. onCreate loads the
 * group from the local database using the "group_number" extra. iniView then fills in the name and
 * avatar, and Create2QR draws the code, so both need the group loaded first.
 */
package com.example.group.groupInfo;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.lingtouhu.com.lslmpro.R;

import com.example.entity.GroupEntity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.QRCodeUtil;

/**
 * 群二维码
 */
public class GroupQRActivity extends Activity {

    /**
     * The raw extra, kept because it is the exact text encoded into the QR image.
     */
    private String groupNum;
    private DatabaseManager manage;
    private GroupEntity groupEntity;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_group_qr);// 绑定xml文件
        manage=new DatabaseManager(GroupQRActivity.this, MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            groupNum=bundle.getString("group_number");
            SQLiteDatabase sqLiteDatabase=manage.openDb();
            groupEntity=manage.selGroupNameByGroupNum(groupNum);
            manage.CloseDb(sqLiteDatabase);
        }
        iniView();
        Create2QR();
    }

    public void iniView(){
        TextView tv= (TextView) findViewById(R.id.shareqrname);
        tv.setText(groupEntity.getGroupName());
        ImageView shareqrimage= (ImageView) findViewById(R.id.shareqrimage);
        // A non-empty picUrl is treated as a local file path and decoded directly; a null or empty
        // one falls back to the bundled default avatar.
        if (groupEntity.getPicUrl()!=null &&!groupEntity.getPicUrl().equals("")) {
            Bitmap photo = BitmapFactory.decodeFile(groupEntity.getPicUrl());// 将文件转化成bitmap的对象
            shareqrimage.setImageBitmap(photo);
        }else{
            Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.default_useravatar);
            shareqrimage.setImageBitmap(photo);
        }
        imageView= (ImageView) findViewById(R.id.thisgroupqr);
        Button bt=(Button) findViewById(R.id.sharegroupqrfh);
        bt.setOnClickListener(oc);
    }

    /**
     * Only the back button is handled, and it just closes the screen.
     */
    public View.OnClickListener oc=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.sharegroupqrfh:
                    finish();
                    break;
            }
        }
    };


    /**
     * Encodes groupNum with QRCodeUtil, passing 500 as the size argument; a null bitmap leaves the
     * image view empty, and any exception is printed while the screen stays open.
     */
    public void Create2QR(){
        Bitmap qrcode_bt=null;
        try {
            qrcode_bt = QRCodeUtil.createQRCode(groupNum, 500);
            if (qrcode_bt!=null) {
                imageView.setImageBitmap(qrcode_bt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
