/*
 * Lets a logged-in user type a redemption code and submit it. The constructor first sets up an
 * untitled, transparent, centred window that cannot be cancelled, and loads the layout; only then
 * are views looked up, because they come from that layout. Confirm checks the trimmed code and the
 * user name, then sends the request. The navigator's loading indicator is shown in onStart and
 * hidden in onFinish. A server result with code 1 refreshes the caller's coupon data and closes
 * the dialog. Any non-null server response has its message shown as a toast, whatever its code.
 */
package com.q1.sdk.ui.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CouponUseInfoCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.Response;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.ui.BaseReportDialog;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.AlphanumericTextWatcher;

public class ExchangeDialog extends BaseReportDialog {

    private TextView nameView;

    Context context;
    private String userName;
    private UserInfo userInfo;
    private EditText codeEditText;
    /**
     * Optional; when null, a successful exchange still closes the dialog but refreshes nothing.
     */
    private CouponUseInfoCallback couponCallback;


    public ExchangeDialog(Context context, String userName, CouponUseInfoCallback couponUse) {
        super(context);
        this.context = context;
        this.userName = userName;
        this.couponCallback = couponUse;
        initWindow();
        initViews();
    }


    private void exchangeCode() {
        // Trimmed, so input made only of spaces counts as empty and is rejected before any
        // request.
        String s = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            Q1ToastUtils.showTips("请输入兑换码");
            return;
        }
        // An empty user name is treated as not logged in, and no request is sent.
        if (TextUtils.isEmpty(userName)) {
            Q1ToastUtils.showTips("请先登录");
            return;
        }

        RequestHelper.exchangeCode(userName, s, new ResponseCallback<Response<Object>>() {
            @Override
            public void onStart() {
                SdkManager.getNavigator().showLoading();
            }

            @Override
            public void onSuccess(Response<Object> data) {
                Q1LogUtils.d("onSuccess:data" + data);
                // A null response body shows nothing and leaves the dialog open.
                if (data != null) {
                    Q1ToastUtils.showTips(data.getMessage());
                    // Only code 1 counts as success; any other code shows the server message and
                    // keeps the dialog open so the user can change the code.
                    if (data.getCode() == 1) {
                        if (couponCallback!=null){
                            couponCallback.refresh();
                        }
                        dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // On a transport failure the throwable's message is shown and the dialog stays
                // open.
                Q1ToastUtils.showTips(throwable.getMessage());
            }

            @Override
            public void onFinish() {
                SdkManager.getNavigator().hideLoading();
            }
        });
    }

    protected void initWindow() {
        // The feature request must come before the setContentView at the end of this method, or
        // the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundResource(R.color.transparent);
        window.setGravity(Gravity.CENTER);

        // The back key and outside taps do not close the dialog; only the cancel button or a
        // successful exchange does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(ResUtils.getLayout("dialog_exchange"));
    }

    protected void initViews() {
        nameView = findViewById(ResUtils.getId("tv_name"));
        codeEditText = findViewById(ResUtils.getId("code_et"));

        userInfo = SdkManager.getLoginSession().getUserInfo();
        if (!TextUtils.isEmpty(userName)) {
            nameView.setText(userName);
        }
        codeEditText.addTextChangedListener(new AlphanumericTextWatcher(codeEditText));
        ReportHelper.reportEvent(ReportConstants.SHOW_CONFIRM_PRIVACY_POLICY_UI);
        findViewById(R.id.btn_cancel_bc_jh02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ok_bc_jh03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeCode();
            }
        });

    }

    @Override
    public String getPageId() {
        return "JH";
    }

    @Override
    public void show() {
        super.show();

    }
}
