/*
 * Lists place names for the user, lets them search, add a new place, and return a chosen one to
 * the caller. Both loading and searching call getPlace with the user id and the current condition,
 * and the list arrives through an EventBus event that rebuilds the adapter. The text watcher does
 * two things: after a search, it reloads the full list when the box is cleared, and it strips
 * emoji typed into the box. Adding goes through a dialog that calls savePlace; a success event
 * triggers a reload with the same condition. Tapping a row returns its name and numeric id with
 * RESULT_OK.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.PlaceSearchAdapter;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.PlaceAddressListBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.EmojiUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaceSearchActvity extends SubcribeStartStopActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    HttpService httpService;
    private ImageView product_search_im_c;
    ListView place_search_list;
    private EditText product_search_ed_c;
    PlaceSearchAdapter placeSearchAdapter;
    private ArrayList<PlaceAddressListBean> arrpb;
    SharedPreferences sp;
    /**
     * condition starts empty, so the first load asks for the unfiltered list.
     */
    String uid,condition="";
    private TextView product_search_text_s;
    private Button add_place_content;
    private Dialog dialog;
    /**
     * Becomes true after the first explicit search, so clearing the box only reloads once a search
     * has been made.
     */
    boolean bl=false;
    /**
     * Set by the loop in afterTextChanged to whether the typed character matched an entry in
     * EmojiUtil.str.
     */
    boolean bool=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_place_search);
        initView();
        initData();
    }

    @Override
    void initData() {
        // uid is read here, after initView, because initView creates sp; the first request then
        // uses the empty condition.
        uid=sp.getString("uid","m");
        httpService.getPlace(uid,condition);
    }

    @Override
    protected void initView() {
        sp = getSharedPreferences("user",MODE_PRIVATE);
        httpService=new HttpService(this);
        product_search_im_c = (ImageView) findViewById(R.id.product_search_im_c);
        product_search_im_c.setOnClickListener(this);

        place_search_list = (ListView) findViewById(R.id.place_search_list);
        place_search_list.setOnItemClickListener(this);
        product_search_ed_c = (EditText) findViewById(R.id.product_search_ed_c);
        product_search_text_s=(TextView)findViewById(R.id.product_search_text_s);
        product_search_text_s.setOnClickListener(this);
        add_place_content=(Button)findViewById(R.id.add_place_content);
        add_place_content.setOnClickListener(this);

        product_search_ed_c.clearFocus();
        product_search_ed_c.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(bl){
                    if(CheckDateType.isEmpty(s)){
                        condition="";
                        httpService.getPlace(uid,condition);
                    }
                }
                // Index of the character just before the cursor; since the test is index > 0, the
                // first character in the box is never checked.
                int index=product_search_ed_c.getSelectionStart()-1;
                if(index>0){
                    String st=String.valueOf(s.charAt(index));
                    // bool ends true only if some entry equals the character, because a match
                    // breaks out of the loop; with an empty EmojiUtil.str it keeps its previous
                    // value.
                    for(int i=0;i<EmojiUtil.str.length;i++){
                        if(EmojiUtil.str[i].equals(st)){
                          bool=true;
                            break;
                        }else{
                            bool=false;
                        }
                    }
                    // Characters that are listed in EmojiUtil.str are let through even if they
                    // count as emoji.
                    if(!bool) {
                        if(EmojiUtil.isEmojiCharacter(s.charAt(index))) {
                            Editable edit = product_search_ed_c.getText();
                            // Removes the two chars of the emoji just typed, which end at the
                            // cursor.
                            edit.delete(index - 1, index + 1);
                        }
                    }
                }
            }
        });
    }
    /**
     * EventBus erases the generic type, so this also receives the add-place reply; the check on
     * 1009 keeps only the list reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ArrayList<PlaceAddressListBean>> baseModel) {
        if (baseModel.getApiOperationCode()==1009) {
            switch (baseModel.getCode()) {
                case 1:
                    arrpb = baseModel.getObject();
                    // A new adapter replaces the old one on every reply, so arrpb and the list
                    // always match the latest result.
                    placeSearchAdapter = new PlaceSearchAdapter(arrpb, this);
                    place_search_list.setAdapter(placeSearchAdapter);
                    break;
                case 0:
                    showToast(baseModel.getMessage());
                    break;

            }
        }
    }

    @Override
    public void onClick(View view) {
            switch (view.getId()){
                case R.id.product_search_im_c:
                    finish();
                    break;
                case R.id.product_search_text_s:
                    condition=product_search_ed_c.getText().toString().trim();
                    bl=true;
                    httpService.getPlace(uid,condition);
                    break;
                case R.id.add_place_content:
                    addcontent();
                    break;

        }
    }

    @Override
    public  void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent in=new Intent();
        Bundle bu=new Bundle();
        bu.putString("place",arrpb.get(i).getName());
        bu.putInt("placeId",Integer.parseInt(arrpb.get(i).getId()));
        in.putExtras(bu);
        setResult(RESULT_OK, in);
        finish();
    }
    /**
     * Builds a fresh dialog view on each tap; the confirm button keeps it open and shows a toast
     * when the name is blank, otherwise it saves and dismisses.
     */
    public void addcontent(){
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_util,null);
        final EditText ed=(EditText)view.findViewById(R.id.dialog_ed);
        ImageView im=(ImageView)view.findViewById(R.id.dialog_im_delete);
        Button but=(Button)view.findViewById(R.id.dialog_but);
        Button dialog_cancel=(Button)view.findViewById(R.id.dialog_cancel);
        EmojiUtil.editTextEmoji(ed);
        DialogUtil dialogUtil = new DialogUtil(this);
        dialog=dialogUtil.aldialoglv(view);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save sends cid (default "m"), the trimmed name and uid; the reply arrives in
                // processSucessEventliadd.
                String cid=sp.getString("cid","m");
                String address=ed.getText().toString().trim();
                if(CheckDateType.isEmpty(address)){
                    showToast("请输入产地名称");
                }else {
                    httpService.savePlace(cid,address,uid);
                    dialog.dismiss();
                }
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed.setText("");
                dialog.dismiss();
            }
        });
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed.setText("");
            }
        });
    }
    /**
     * Receives every BaseModel as well, filtering on 1023: code 1 shows the server message and
     * reloads with the current condition so the new place appears, code 0 shows a duplicate-name
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventliadd(@NonNull BaseModel<Object> baseModel) {
        if (1023==baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 1:
                   showToast(baseModel.getMessage());
                  httpService.getPlace(uid,condition);
                    break;
                case 0:
                  showToast("地址名重复");
                    break;

            }
        }
    }
}
