/*
 * Collects real-name details and two ID photos, then submits them in one POST. Tapping either
 * photo row records the slot in type and opens a single-image, cropping ImagePicker.
 * onActivityResult takes the first picked path and calls upLoadIma. A successful upload stores the
 * host plus the returned attachUrl in handidcard or indepenceidcard and shows a preview.
 * get_submit checks the fields and both stored photo URLs in a fixed order, then posts them with
 * the saved token; a reply with code "0" closes the screen, and any other code shows its msg.
 */
package com.dorreria.guwen.ui.classroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorreria.guwen.R;
import com.dorreria.guwen.ui.BaseActivity;
import com.dorreria.guwen.util.Utils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实名认证
 */

@ContentView(R.layout.certification_view)
public class Certification_Avtivity extends BaseActivity {

    @ViewInject(R.id.edit_name)
    private EditText edit_name;
    @ViewInject(R.id.edit_card)
    private EditText edit_card;
    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;
    @ViewInject(R.id.edit_bank)
    private EditText edit_bank;
    @ViewInject(R.id.edit_bankcard)
    private EditText edit_bankcard;
    @ViewInject(R.id.img_card)
    private ImageView img_card;
    @ViewInject(R.id.img_dl_card)
    private ImageView img_dl_card;
    @ViewInject(R.id.tv_ms1)
    private TextView tv_ms1;
    @ViewInject(R.id.tv_ms2)
    private TextView tv_ms2;
    @ViewInject(R.id.tv_sc1)
    private TextView tv_sc1;
    @ViewInject(R.id.tv_sc2)
    private TextView tv_sc2;
    /**
     * Picker slot: "0" is the hand-held ID photo and "1" is the separate ID photo. It is set when
     * a picker opens and read when that pick's upload starts.
     */
    private String type;

    /**
     * Request code shared by both photo rows; onActivityResult tells the slots apart by type, not
     * by this code.
     */
    private static final int PHOTO_REQUEST_CUT = 1;
    protected void back() {
        // Closing the activity is the whole of back.
        this.finish();
    }

    protected void setControlBasis() {
        // Sets the screen title shown in the base layout.
        setTitle("实名认证");
    }

    protected void prepareData() {

    }

    /**
     * URLs of the uploaded photos. Each stays "" until an upload of its slot succeeds, and
     * get_submit refuses to post while either is "".
     */
    private String handidcard = "";
    private String indepenceidcard = "";

    /**
     * Reads all five fields, then stops at the first failed check and shows only that prompt. The
     * order is name, ID number, phone, phone format, hand-held photo, separate photo, bank, and
     * card number with Utils.checkBankCard. Example: with the name filled but the ID number empty,
     * only the ID prompt appears.
     */
    private void get_submit() {
        String name = edit_name.getText().toString();
        String card = edit_card.getText().toString();
        String phone = edit_phone.getText().toString();
        String bank = edit_bank.getText().toString();
        String bankcard = edit_bankcard.getText().toString();
        if (TextUtils.isEmpty(name)) {
            makeText("请输入您的姓名");
        } else if (TextUtils.isEmpty(card)) {
            makeText("请输入您的身份证");
        } else if (TextUtils.isEmpty(phone)) {
            makeText("请输入您的手机号");
        } else {

            // Empty phone is handled above; this checks the format with Utils.isMobileNO.
            boolean Mobile = Utils.isMobileNO(phone);
            Log.e("ggggggggggggggggg", "" + Mobile);
            if (!Mobile)

            {
                makeText("您输入的手机号格式不正确");
            } else if (handidcard.equals("")) {
                makeText("请上传手持身份证照片");
            } else if (indepenceidcard.equals("")) {
                makeText("请上传独立身份证照片");
            } else if (TextUtils.isEmpty(bank)) {
                makeText("请输入您的开户行");
            } else if (TextUtils.isEmpty(bankcard)) {
                makeText("请输入您的银行卡");
            } else {
                boolean b = Utils.checkBankCard(bankcard);
                Log.e("ggggggggggggggggg", "" + b);
                if (!b) {
                    makeText("请输入正确的银行卡号");
                } else {
                    String url = getResources().getString(R.string.host).concat(getString(R.string.certification));
                    RequestParams params = new RequestParams(url);
                    // The token is read through Utils.getDatalogin under the key "token"; the
                    // photo fields carry the full URLs stored by upLoadIma.
                    params.addBodyParameter("token", Utils.getDatalogin(this, "token"));
                    params.addBodyParameter("realname", name);
                    params.addBodyParameter("idcard", card);
                    params.addBodyParameter("mobile", phone);
                    params.addBodyParameter("handidcard", handidcard);
                    params.addBodyParameter("indepenceidcard", indepenceidcard);
                    params.addBodyParameter("bank", bank);
                    params.addBodyParameter("bankcard", bankcard);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("提交", result);
                            JSONObject jo = JSON.parseObject(result);
                            // Code "0" closes the screen; any other code shows the server's msg
                            // and keeps the entered data.
                            if (jo.getString("code").equals("0")) {
                                finish();
                            } else {
                                makeText(jo.getString("msg"));
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Uploads one local file as a multipart part named "Filedata" in UTF-8. On code "0", the slot
     * filled is chosen by type as it stood when the upload started.
     */
    private void upLoadIma(final String path) {
        // Copies the slot now, so tapping the other photo row before this reply arrives does not
        // change where the result goes.
        final String slot = type;
        String url = getResources().getString(R.string.host).concat(getString(R.string.Upload));
        RequestParams params = new RequestParams(url);
        final List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("Filedata", new File(path)));
        //设置multipart格式的请求体
        MultipartBody body = new MultipartBody(list, "UTF-8");
        params.setRequestBody(body);
        // Marks the request as multipart so the body set above is sent as form parts.
        params.setMultipart(true);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("tupian", result);
                JSONObject jo = JSON.parseObject(result);
                // A reply whose code is not "0" changes nothing, and the slot keeps any earlier
                // URL.
                if (jo.getString("code").equals("0")) {
                    if (slot.equals("0")) {
                        String cardirl = jo.getString("attachUrl");
                        // The stored value is the host string followed by attachUrl, which
                        // get_submit later sends as handidcard.
                        handidcard = getResources().getString(R.string.host) + cardirl;
                        // The preview is decoded from the local picked file, not from the uploaded
                        // URL.
                        Bitmap bt_icon = BitmapFactory.decodeFile(path);
                        img_card.setImageBitmap(bt_icon);
                        tv_ms1.setText("上传成功");
                        tv_ms1.setTextColor(Color.parseColor("#ffa42f"));
                        tv_sc1.setText("重新上传");
                    } else {
                        String incard = jo.getString("attachUrl");
                        // Same as the first slot, but this URL is sent as indepenceidcard.
                        indepenceidcard = getResources().getString(R.string.host) + incard;
                        Bitmap bt_icon = BitmapFactory.decodeFile(path);
                        img_dl_card.setImageBitmap(bt_icon);
                        tv_ms2.setText("上传成功");
                        tv_ms2.setTextColor(Color.parseColor("#ffa42f"));
                        tv_sc2.setText("重新上传");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a retry prompt appears; the slot keeps any earlier URL.
                makeText("上传失败，请重试！");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event({R.id.tv_submit, R.id.lin_pz1, R.id.lin_pz2})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                get_submit();
                break;
            case R.id.lin_pz1:
                type = "0";
                // Both rows set up the shared ImagePicker for one image with cropping before the
                // grid opens.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(true);
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, PHOTO_REQUEST_CUT);
                break;
            case R.id.lin_pz2:
                type = "1";
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(true);
                Intent intent1 = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent1, PHOTO_REQUEST_CUT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent means no pick came back, so nothing is uploaded.
        if (requestCode == PHOTO_REQUEST_CUT && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Only the first picked image is used; an empty list leaves both slots unchanged.
            if (images.size() > 0) {
                ImageItem imageItem = images.get(0);
                String path = imageItem.path;
                Log.d("TAG", "path: " + path);
                //异步调用上传方法上传图片
                upLoadIma(path);
            }
        }
    }
}
