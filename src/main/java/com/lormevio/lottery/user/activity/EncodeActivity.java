/*
 * Test screen that runs text through AccountMasker.mask. Encode masks the input into tvEncode and
 * clears tvDecode. Decode runs mask again on tvEncode's text and writes into tvDecode. Copy puts
 * tvEncode's text on the clipboard. Decode and copy both work only from tvEncode, so each shows a
 * toast until an encode has produced text.
 */
package com.lormevio.lottery.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class EncodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView backView;

    private EditText edtContent;
    private TextView tvEncode;
    private TextView tvDecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encode);
        intView();
    }

    private void intView() {
        // The title view doubles as the back control; onClick finishes the activity when it is
        // tapped.
        backView = (TextView) findViewById(R.id.label_center);
        backView.setOnClickListener(this);
        backView.setText("加密/解密");

        edtContent = (EditText) findViewById(R.id.edit_content);
        tvEncode = (TextView) findViewById(R.id.text_encode);
        tvDecode = (TextView) findViewById(R.id.text_decode);
        findViewById(R.id.btn_encode).setOnClickListener(this);
        findViewById(R.id.btn_decode).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:
                finish();
                break;
            case R.id.btn_encode:
                String content = edtContent.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    encodeContent(content);
                    // Clears the old decode output so it doesn't sit next to a new encode result.
                    tvDecode.setText("");
                } else {
                    showToast("请输入要加密的内容");
                }
                break;
            case R.id.btn_copy:
                String encode = tvEncode.getText().toString();
                if (TextUtils.isEmpty(encode)) {
                    showToast("没有加密内容，请先进行加密操作");
                } else {
                    // The success toast appears only when the copy reports true; a false result
                    // shows nothing.
                    if (Utility.copyToClipboard(this, encode)) {
                        showToast("复制成功");
                    }
                }
                break;
            case R.id.btn_decode:
                String encodeContent1 = tvEncode.getText().toString();
                if (!TextUtils.isEmpty(encodeContent1)) {
                    decodeContent(encodeContent1);
                } else {
                    showToast("没有加密内容，请先进行加密操作");
                }
                break;
            default:
                break;
        }
    }

    private void encodeContent(String content) {
        String encode = AccountMasker.mask(content);
        // An empty mask result leaves the earlier text in tvEncode, so copy and decode still act
        // on that earlier value.
        if (!TextUtils.isEmpty(encode)) {
            tvEncode.setText(encode);
        }
    }

    private void decodeContent(String encodeContent) {
        String decode = AccountMasker.mask(encodeContent);
        // As with encoding, an empty result keeps whatever tvDecode already shows.
        if (!TextUtils.isEmpty(decode)) {
            tvDecode.setText(decode);
        }
    }

}
