/*
 * Collects a real name and ID number in an MVP dialog backed by a RealNameAuthPresenter, with an
 * optional grid of reward icons. The constructor records the source page in PageState and builds a
 * StrategyDispatcher, which sets up and handles the skip button. initView wires the fields: losing
 * focus on the ID field asks the presenter to check the number, and the first real input in each
 * field is reported once. initData fills the reward grid, calls the presenter's onEvent, and shows
 * tip strings that arrive on the updateTipTv event. Confirm passes both texts to the presenter.
 */
package com.q1.sdk.mvp.ui.addiction;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.adapter.AuthIconAdapter;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.AuthEntity;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.RealNameAuthPresenter;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.mvp.ui.visitor.strategy.StrategyDispatcher;
import com.q1.sdk.widget.LineEditText;

import java.util.List;

public class AuthenticationDialog extends BaseMvpDialog implements View.OnClickListener {
  private LineEditText realNameEt;
  private LineEditText idCardEt;
  private TextView tipTv;
  private GridView gridView;
  /**
   * Decides what the skip button shows in initView and what happens when it is tapped.
   */
  private final StrategyDispatcher visitorHelper;

  /**
   * One-shot guards, so each text-change report fires at most once per dialog instance.
   */
  private boolean nameTracked = false;
  private boolean idTracked = false;

  public AuthenticationDialog(PageFrom pageFrom) {
    // Set before the dispatcher is created, so the source page is already recorded when the
    // dispatcher is built.
    PageState.getInstance().setVisitorPage(pageFrom);
    this.visitorHelper = new StrategyDispatcher();
  }

  protected RealNameAuthPresenter initHelpers() {
    return new RealNameAuthPresenter();
  }

  @Override
  protected BaseMvpPresenter createPresenter() {
    return initHelpers();
  }

  @Override
  protected int getLayoutId() {
    // The reward layout is used only when rewards are enabled and the reward list has at least one
    // entry; otherwise the plain layout is used.
    return SdkManager.getLoginConfig().isAuthRewardEnabled() &&
        SdkManager.getLoginConfig().getAuthRewardList().size() > 0 ? R.layout.dialog_authentication_reward : R.layout.dialog_authentication;
  }

  @Override
  protected void initView() {
    viewHelper.setTitle(R.string.q1_real_name_authentication);
    // The back button is hidden, leaving the confirm and skip buttons as the ways to continue.
    viewHelper.setBackVisible(false);
    ReportHelper.track(ReportConstants.SHOW_AUTH_UI);
    realNameEt = findViewById(R.id.et_real_name);
    idCardEt = findViewById(R.id.et_id_card);
    tipTv = findViewById(R.id.tv_tip);
    TextView visitorTv = findViewById(R.id.tv_authentication_cancel_bc_rn03);
    gridView = findViewById(R.id.grid_view);
    realNameEt.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
    visitorHelper.setupSwitchView(visitorTv);
    visitorTv.setOnClickListener(this);
    findViewById(R.id.btn_authentication_confirm_bc_rn02).setOnClickListener(this);
    // The ID number is checked when focus leaves the field, not on each keystroke.
    idCardEt.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
      @Override
      public void onFocusChanged(boolean hasFocused) {
        if (!hasFocused) {
          ((RealNameAuthPresenter) presenter).checkIdNumber((idCardEt.getText()));
        }
      }
    });
    realNameEt.getEditText().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires once the trimmed text is longer than one character. Example: "a" or "a " does not
        // report, "ab" does.
        if (!nameTracked && s.toString().trim().length() > 1) {
          ReportHelper.track(ReportConstants.AUTH_NAME_TEXT_CHANGE);
          nameTracked = true;
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    idCardEt.getEditText().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!idTracked && s.toString().trim().length() > 1) {
          ReportHelper.track(ReportConstants.AUTH_ID_TEXT_CHANGE);
          idTracked = true;
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  @Override
  protected void initData() {
    // The grid is filled from the same reward list that getLayoutId checked, and LoginHelper lays
    // it out with 5 columns.
    List<AuthEntity.AuthBean> authList = SdkManager.getLoginConfig().getAuthRewardList();
    AuthIconAdapter authIconAdapter = new AuthIconAdapter(getContext());
    gridView.setAdapter(authIconAdapter);
    authIconAdapter.setAuthList(authList);
    LoginHelper.setGridViewWidth(5, gridView);
    ((RealNameAuthPresenter) presenter).onEvent(null);

    // Bound to this dialog's lifecycle, so tips posted by the presenter replace the text only
    // while the dialog observes.
    EventBus.getInstance()
        .with(UiEvents.TipOnlyEvent.updateTipTv, String.class)
        .observe(
            this,
            new Observer<String>() {
              @Override
              public void onChanged(String tip) {
                tipTv.setText(tip);
              }
            });
  }

  @Override
  public String getPageId() {
    return "RN";
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_authentication_confirm_bc_rn02) {
      // The confirm event is reported before the submit call.
      ReportHelper.track(ReportConstants.AUTH_CLICK_AUTH_CONFIRM);
      ((RealNameAuthPresenter) presenter).onRealNameSubmit(realNameEt.getText(), idCardEt.getText());
    } else if (id == R.id.tv_authentication_cancel_bc_rn03) {
      ReportHelper.track(ReportConstants.AUTH_CLICK_NEXT_TIME);
      // The skip tap is reported first, then the dispatcher decides where to go.
      visitorHelper.onSwitch();
    }
  }
}
