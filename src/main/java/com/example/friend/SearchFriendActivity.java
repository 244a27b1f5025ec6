/*
 * Lets the user type an account name and open its profile. Searching for your own name shows a
 * message instead. A name already present in the local per-user database opens nothing, so only
 * names with no local record go on to ChatPersonInfoActivity. The back button finishes the screen.
 */
package com.example.friend;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import base.lingtouhu.com.lslmpro.R;

import com.example.entity.EqEntity;
import com.example.util.DatabaseManager;
import com.example.util.MyApplication;
import com.example.util.ProjectTool;

public class SearchFriendActivity extends AppCompatActivity {

    private EditText etEditText;
    private Button searchFriendbtn;
    private Button addfriendfh;

    private RelativeLayout rl;
    private RelativeLayout r2;
    private ProjectTool pt = new ProjectTool();

    private static final int SCANNIN_GREQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除Activity标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_friend);

        iniView();
    }

    public void iniView(){
        etEditText = (EditText)findViewById(R.id.etSearch);
        searchFriendbtn = (Button)findViewById(R.id.seachfriendid);
        searchFriendbtn.setOnClickListener(oc);

        addfriendfh = (Button)findViewById(R.id.addfriendfh);
        addfriendfh.setOnClickListener(oc);

        rl = (RelativeLayout)findViewById(R.id.sysrela);
        rl.setOnClickListener(oc);

        r2 = (RelativeLayout)findViewById(R.id.addphonerela);
        r2.setOnClickListener(oc);
    }

    /**
     * One listener is shared by all four clickable views and dispatches on view id; ids without a
     * case are ignored.
     */
    public View.OnClickListener oc = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.addfriendfh:
                    finish();
                    break;
                case R.id.seachfriendid:
                    String sear = etEditText.getText().toString();
                    // The check is an exact, case-sensitive match against the logged-in name.
                    // Typing your own account shows the message and opens nothing.
                    if(sear.equals(MyApplication.getInstance().getLocalLoginInfo().get("name").toString())){
                        pt.showMessage(SearchFriendActivity.this,"不能添加自己账号信息");
                    }else{
                        // The database is scoped to the logged-in account name and is closed right
                        // after the single lookup.
                        DatabaseManager manage = new DatabaseManager(SearchFriendActivity.this,MyApplication.getInstance().getLocalLoginInfo().get("name").toString());
                        SQLiteDatabase db = manage.openDb();
                        EqEntity e = manage.selUserheadpicByYouname(sear);
                        manage.CloseDb(db);
                        // Only a null result opens the profile screen, with the typed text passed
                        // as youname; any found record makes the click do nothing.
                        if(e == null){//判断是否存在这条数据，进行下一步操作
                            Intent it = new Intent(SearchFriendActivity.this, ChatPersonInfoActivity.class);
                            Bundle b = new Bundle();
                            b.putString("youname",sear);
                            it.putExtras(b);
                            startActivity(it);
                        }
                    }
                    break;
            }
        }
    };
}
