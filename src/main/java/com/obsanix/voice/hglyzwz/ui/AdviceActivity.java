/*
 * Runs the feedback form. A submit click checks that both fields are non-empty, then starts
 * AsyncAdvice. Its onPreExecute shows a progress dialog and copies the field text into content and
 * contact. doInBackground posts them together with appname and apptype. onPostExecute closes the
 * dialog and finishes the screen only when the reply contains "1".
 */
package com.obsanix.voice.hglyzwz.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseActivity;
import com.obsanix.voice.hglyzwz.util.NetUtils;
import com.obsanix.voice.hglyzwz.view.WatcherText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    EditText et_content;
    EditText et_contact;
    TextView tv_wordxz;
    Button btn_submit;
    TextView tv_title;
    private String apptype = "9";
    private String appname;
    private ProgressDialog pd;
    String content;
    String contact;

    @Override
    protected void initData() {
        tv_title.setText("意见反馈");
        // WatcherText is given the limit 280, the content field and the tv_wordxz label, and is
        // attached to typing in et_content.
        et_content.addTextChangedListener(new WatcherText(280, et_content, this, tv_wordxz));
        appname = getString(R.string.app_name);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void  onClick(View view){
        switch (view.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_submit:
                // Only isEmpty is checked, so text made only of spaces passes.
                if (et_content.getText().toString().isEmpty()){
                    Toast.makeText(this,"说点什么吧!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_contact.getText().toString().isEmpty()){
                    Toast.makeText(this,"联系方式不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each accepted click starts a fresh task; the cast null only satisfies the
                // varargs execute signature.
                new AsyncAdvice().execute((Void) null);
                break;
        }
    }

    class AsyncAdvice extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the dialog indeterminate and cancellable by the user.
            pd = ProgressDialog.show(AdviceActivity.this, null,
                    "提交数据", true, true);
            // The field text is read here because onPreExecute runs on the main thread, while
            // doInBackground must not touch views.
            content=et_content.getText().toString();
            contact=et_contact.getText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The map keys become the parameter names posted to the feedback endpoint; remark
            // always goes out empty.
            Map<String, String> map = new HashMap<String, String>();
            map.put("advice", content);
            map.put("appname", appname );
            map.put("apptype", apptype);
            map.put("contact", contact);
            map.put("remark", "");
            Response response = NetUtils.getInstance().postDataSynToNet(map,
                    "http://www.app-host.example/InsertAdvice");

            // If reading the body fails, an empty string is returned, which onPostExecute treats
            // as failure since it holds no "1".
            try {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // Success is a substring test, so any reply containing the character 1, such as "1" or
            // "10", counts as accepted.
            if (s != null && s.contains("1")) {
                Toast.makeText(AdviceActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(AdviceActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public int getLayoutRes() {
        return R.layout.act_advice;
    }
}
