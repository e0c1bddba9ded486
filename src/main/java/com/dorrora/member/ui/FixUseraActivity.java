/*
 * Lets a logged-in member fill in a profile of four rows (baby nickname, phone number, sex,
 * birthday) plus an optional avatar, and saves it through UserEngine.fixUser. onCreate binds the
 * views, builds the row list and the pickers that edit rows 0, 2 and 3, and wires the taps. The
 * avatar path runs from the image selector to the system crop, and then onActivityResult stores
 * the cropped file in uria. Tapping Save calls judge, which checks the rows and sends the request,
 * compressing the avatar first when there is one; regListener stores the returned member and
 * restarts at MainActivity on success.
 */
package com.dorrora.member.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.CreateListEntity;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.bean.RegBean;
import com.dorrora.member.custome.MakeImages;
import com.dorrora.member.custome.ScrollListView;
import com.dorrora.member.engine.BaseModel;
import com.dorrora.member.engine.UserEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.adpater.CreateListAdapter;
import com.dorrora.member.utils.BBPreferenceManager;
import com.norrolio.arad.widget.dialog.BottomDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class FixUseraActivity extends Activity {

    @InjectView(R.id.btn_back)
    Button btnBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.btn_right)
    Button btnRight;
    @InjectView(R.id.tv_messagecount)
    TextView tvMessagecount;
    @InjectView(R.id.btn_right_second)
    Button btnRightSecond;
    @InjectView(R.id.iv)
    ImageView iv;

    CreateListAdapter adapter;
    LayoutInflater inflater;
    @InjectView(R.id.shit)
    ScrollListView shit;

    /**
     * Row order is fixed: 0 nickname, 1 phone, 2 sex, 3 birthday. The click handler, the pickers
     * and judge all address rows by these indexes, so reordering the adds in onCreate breaks them.
     */
    List<CreateListEntity> entityList = new ArrayList<>();
    View v, vSex;
    ListView lv_sex;

    /**
     * dialog shows the sex list view v; nameDialog shows vSex, which holds the nickname EditText
     * and its confirm button.
     */
    BottomDialog dialog,nameDialog;

    EditText name;
    Button btn;

    DatePickerDialog datePickerDialog;

    /**
     * Item positions in lv_sex index this array, so the tapped position becomes the sex text
     * stored in row 2.
     */
    String[] sex = {"男", "女"};

    /**
     * Request codes that onActivityResult uses to tell the image picker's result from the crop
     * result.
     */
    int REQUEST_IMAGE = 1010;
    int REQUEST_CROP = 1011;

    /**
     * Path of the last successfully cropped avatar; judge uploads an image only when its text is
     * non-blank.
     */
    Uri uria = Uri.parse("");
    /** The file the crop screen writes to; it becomes uria only once the crop succeeds. */
    Uri cropUri = Uri.parse("");

    ParseHttpListener<RegBean> regListener = new ParseHttpListener<RegBean>() {
        @Override
        protected RegBean parseDateTask(String jsonData) {
            System.out.println("parseDateTask:" + jsonData);
            RegBean loginBean = DataParse.parseObjectJson(RegBean.class, jsonData);
            // A result of "0" is the only reply the code treats as success.
            if (loginBean != null && "0".equals(loginBean.getResult())) {
                // The data is the saved member: it becomes the login that the screens show.
                App.getInstance().setLoginBean(DataParse.parseObjectJson(LoginBean.class, jsonData));
            }
            return loginBean;
        }

        @Override
        protected void afterParseData(RegBean object) {
            // On success App.clearActivities runs before MainActivity starts and this screen
            // finishes; any other result leaves the form open for another try.
            if (object != null && object.getResult().equals("0")) {
                Intent loginIntent = new Intent(FixUseraActivity.this, MainActivity.class);
                App.getInstance().clearActivities();
                startActivity(loginIntent);
                finish();
            }
        }

        @Override
        public void onFailure(BaseModel errorModel) {
            super.onFailure(errorModel);
        }

    };

    String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_usera);
        // Injection must come before any use of the bound fields, which stay null until then.
        ButterKnife.inject(this);

        tvMessagecount.setText("保存");
        tvMessagecount.setVisibility(View.VISIBLE);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.dialog_albums, null);
        vSex = inflater.inflate(R.layout.dialog_sex, null);
        name = (EditText) vSex.findViewById(R.id.name);
        btn = (Button) vSex.findViewById(R.id.btn);
        dialog = new BottomDialog(this, v, 0.8f, false);
        nameDialog = new BottomDialog(this,vSex,0.8f,true);
        lv_sex = (ListView) v.findViewById(R.id.lv_adapter);
        tvTitle.setText("完善个人信息");

        // Today's date as yyyy-MM-dd, split into year, month and day strings to seed the date
        // picker.
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String[] times = format.format(new Date(time)).split("-");

        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sex);//创建Adapter并且和资源数组关联
        lv_sex.setAdapter(arrayAdapter);//将ListView与Adapter关联

        entityList.add(new CreateListEntity("宝宝小名", "请填写", "", true, false));
        entityList.add(new CreateListEntity("手机号码", BBPreferenceManager.getStringValue("key_login_name"), BBPreferenceManager.getStringValue("key_login_name"), false, false));
        entityList.add(new CreateListEntity("性别", "请选择", "", false, true));
        entityList.add(new CreateListEntity("生日", "请选择", "", false, true));

        // The picker opens on today; the month from the text is one-based while DatePickerDialog
        // takes a zero-based month, so "03" is passed as 2.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                datePickerDialog.dismiss();
                // monthOfYear is zero-based, hence +1; the parts are not zero-padded, so month
                // index 2 and day 9 give the year followed by -3-9.
                String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                entityList.get(3).setContent(time);
                adapter.notifyDataSetChanged();
            }
        }, Integer.parseInt(times[0]), Integer.parseInt(times[1]) - 1, Integer.parseInt(times[2]));


        // Each later edit to entityList is followed by notifyDataSetChanged so the list shows it.
        adapter = new CreateListAdapter(this, entityList);
        shit.setAdapter(adapter);

        lv_sex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                entityList.get(2).setContent(sex[position]);
                adapter.notifyDataSetChanged();
            }
        });

        // Row 0 opens the nickname dialog, row 2 the sex list and row 3 the date picker; row 1,
        // the phone number, has no action.
        shit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 2){
                    dialog.show();
                }else if(position == 3){
                    datePickerDialog.show();
                }else if(position == 0){
                    nameDialog.show();
                }

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
                // The dialog closes either way, but a blank or whitespace-only name keeps the
                // previous nickname.
                if(name.getText().toString().trim().length() > 0){
                    entityList.get(0).setContent(name.getText().toString().trim());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the multi-image selector with the camera enabled and at most one image;
                // its result comes back under REQUEST_IMAGE.
                Intent intent = new Intent(FixUseraActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent,REQUEST_IMAGE);
            }
        });

    }

    /**
     * Bound to the back button and the Save text by the view injector; Save runs judge.
     */
    @OnClick({R.id.btn_back, R.id.tv_messagecount})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_messagecount:
                judge();
                break;
        }

    }

    /**
     * Requires non-blank nickname, sex and birthday; the phone row is not checked. With an avatar
     * it goes through batchImages, otherwise it sends fixUser with an empty image argument. Both
     * paths use the id of the current App login, and fixUser takes nickname, birthday and sex in
     * that order.
     */
    private void judge(){
        int i = 0;
        for (CreateListEntity el : entityList) {
            if (el.getContent().toString().trim().length() > 0) i++;
        }
        if (entityList.get(0).getContent().toString().trim().length() > 0
                && entityList.get(2).getContent().toString().trim().length() > 0
                && entityList.get(3).getContent().toString().trim().length() > 0) {

            if(uria.toString().trim().length() > 0 ){
                List<String> path = new ArrayList<>();
                path.add(uria.getPath());
                batchImages(path);
                
            }else{
                LoginBean loginBean = App.getInstance()
                        .getLoginBean();
                String id = loginBean.getId();
                UserEngine.fixUser(this, id, entityList.get(0).getContent(), entityList.get(3).getContent(), entityList.get(2).getContent(), "", regListener.setUncancelLoadingDialog(this));
            }
                
           
        } else {
            Toast.makeText(this, "请填写相关内容", Toast.LENGTH_SHORT).show();
        }
    }

    //图片上传
    private void batchImages(final List<String> path) {
        try {

            // The first path is passed to MakeImages.compressBySize with 1000 and 1000, and the
            // returned string is sent as the image; if this or the login lookup throws, the stack
            // trace is printed and no request goes out.
            imageUrl = MakeImages.compressBySize(0, path.get(0), 1000, 1000, "");
            LoginBean loginBean = App.getInstance()
                    .getLoginBean();
            String id = loginBean.getId();
            UserEngine.fixUser(this, id, entityList.get(0).getContent(), entityList.get(3).getContent(), entityList.get(2).getContent(), imageUrl, regListener.setUncancelLoadingDialog(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The selector returns the chosen file paths in "select_result"; only the first
                // path goes on to cropImageUri.
                List<String> path = data.getStringArrayListExtra("select_result");
                if (path.size() > 0) {
                    cropImageUri(Uri.fromFile(new File(path.get(0))), 500, 500, REQUEST_CROP);
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // Shows the file the crop activity wrote to cropUri. A cancelled crop keeps uria.
                uria = cropUri;
                // Glide loads the cropped file into the avatar view, showing the launcher icon
                // while loading and on error.
                Glide.with(this).load(uria.toString()).error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).into(iv);
            }
        }
    }

    /**
     * Starts the system crop with a 1:1 aspect. The output goes to a new file under external
     * storage. cropUri is set before launch so the crop result reads it.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A millisecond timestamp names each file, so every crop writes a new file and earlier
        // avatars stay on disk.
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/BBYTeacher/head/" + System.currentTimeMillis() + ".jpg");
        try {
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/BBYTeacher/head/");
            if (!folder.exists() && !folder.isDirectory()) {
                folder.mkdirs();
            }
            // createNewFile returns false when the file already exists; the result is only logged.
            boolean test = f.createNewFile();
            Log.i(">>>>>>>>>>>", test + "<<<<<<<<<");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // cropUri is set even if creating the folder or the file failed.
        cropUri = Uri.fromFile(f);

        // The "output" extra names where the crop result is written, which is the file
        // onActivityResult later loads through cropUri.
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CROP);
    }
}
