/*
 * Checks the user's identity document number before a trade password is reset or set.
 * fetchTypeAndStart first asks the server which document type applies, then launches this screen
 * with that type and a flag for the setting flow. onCreate reads both extras, picks the layout and
 * wires the input. Submitting sends the number for verification. On success the setting flow opens
 * the password setup dialog, while the reset flow opens TradePwdPhoneActivity for result and
 * reacts to its result code; the flag also decides how back presses and errors are handled.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import draw.DensityUtils;
import com.fentalor.stock.utils.RequestCallbackHelper;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.NumberFormatView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.IdentifyTypeResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

public class TradePwdIdentifyActivity extends BaseActivity {

    /**
     * Extra keys shared by fetchTypeAndStart, which writes them, and onCreate, which reads them.
     */
    private static final String KEY_IDENTIFY_TYPE = "key_identify_type";
    private static final String KEY_IS_SETTING_TRADE_PASSWORD = "KEY_IS_SETTING_TRADE_PASSWORD";

    /**
     * Document type taken from the launching extra; updateIdentifyHint maps the values 1 to 4 to a
     * label and an input content type.
     */
    private int identifyType;

    private TitleBar titleBar;
    private TextView tipsTv;
    private NumberFormatView identifyInput;
    private Button nextButton;
    private TextView messageTv;

    private UserLoader userLoader = new UserLoader();
    private TextView identifyTypeTv;
    /**
     * True for the setting flow and false for the reset flow; it picks the layout, the back
     * behaviour, the success path and where errors appear.
     */
    private boolean isSettingTradePassword;

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        tipsTv = findViewById(R.id.tips_tv);
        identifyTypeTv = findViewById(R.id.identify_type_tv);
        identifyInput = findViewById(R.id.identify_et);
        // The hint is wrapped in an 11 dp absolute-size span over its whole length, so it renders
        // smaller than the typed text.
        SpannableString spannableString = new SpannableString(ResUtils.getAppString(R.string.input_identify_id_2));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(11.0F), false);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        identifyInput.getEditText().setHint(spannableString);
        identifyInput.setTitleVisibility(View.GONE);


        nextButton = findViewById(R.id.next_btn);
        messageTv = findViewById(R.id.tv_message);

        titleBar.getLeftView().setOnClickListener(this::showGiveUpDialog);

        identifyInput.setAfterTextChangeListener( this::onInputChanged);

        findViewById(R.id.service_layout).setOnClickListener(this::onServiceClick);

        // Runs last because updateIdentifyHint writes to identifyTypeTv and identifyInput, which
        // must already be found by then.
        initListeners();
    }

    /**
     * Starts the reset flow: the flag is false, so a verified number leads on to the phone captcha
     * screen.
     */
    public static void start(Activity activity) {
        fetchTypeAndStart(activity, false);
    }

    @Override
    public void onBackPressed() {
        // In the setting flow back closes at once; in the reset flow it asks first, and the yes
        // button falls through to the default back handling.
        if (isSettingTradePassword) {
            // 设置交易密码的流程
            finish();
        } else {
            // 忘记交易密码的流程
            DialogUtils.showDialogWithCancel(this,
                    getString(R.string.give_up_reset_trade_password),
                    getString(R.string.yes),
                    this::defaultBackPress,
                    getString(R.string.no),
                    null);
        }

    }

    private void defaultBackPress() {
        super.onBackPressed();
    }

    /**
     * Title-bar back asks in both flows, and its yes button calls finish directly rather than the
     * default back handling.
     */
    private void showGiveUpDialog(View view) {
        DialogUtils.showDialogWithCancel(this,
                getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes),
                this::finish,
                getString(R.string.no),
                null
        );
    }

    private void updateIdentifyHint(NumberFormatView editText) {
        String identifyHint = "";
        // Types 1 and 3 use content type 2, while types 2 and 4 use content type 3; for example,
        // type 2 shows the identify_card_hk label inside the input_id_card_format text. Any other
        // type leaves the label empty and the content type unchanged.
        if (identifyType == 1) {
            identifyHint = getString(R.string.identify_card);
            identifyInput.setContentType(2);
        } else if (identifyType == 2) {
            identifyHint = getString(R.string.identify_card_hk);
            identifyInput.setContentType(3);
        } else if (identifyType == 3) {
            identifyHint = getString(R.string.passport);
            identifyInput.setContentType(2);
        } else if (identifyType == 4) {
            identifyHint = getString(R.string.identify_card_hk_forever);
            identifyInput.setContentType(3);
        }

        identifyTypeTv.setText(ResUtils.formatAppString(R.string.input_id_card_format, identifyHint));
        identifyTypeTv.setVisibility(View.VISIBLE);
    }

    private void onInputChanged(Editable editable) {
        // Typing clears any earlier server error shown inline, and the next button stays disabled
        // while the input is empty.
        if (messageTv != null) {
            messageTv.setText("");
        }

        nextButton.setEnabled(!TextUtils.isEmpty(identifyInput.getInputString()));
    }

    private void initListeners() {
        updateIdentifyHint(identifyInput);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        verifyIdentity();
    }

    private void verifyIdentity() {
        // The request is bound to the activity lifecycle and passed through ActivityObserver
        // before the response reaches onNext.
        userLoader.verifyIdentifyId(identifyInput.getInputString())
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // The setting flow continues on this screen; the reset flow hands off
                            // to the phone screen and waits for its result in onPhoneResult.
                            if (isSettingTradePassword) {
                                openTradePasswordSetting();
                                return;
                            } else {
                                Intent intent = new Intent(TradePwdIdentifyActivity.this, TradePwdPhoneActivity.class);
                                startActivityForResult(intent, (activity, requestCode, resultCode, data) ->
                                        onPhoneResult((TradePwdIdentifyActivity) activity, requestCode, resultCode, data));
                            }
                        } else {

                            // Errors appear inline only in the setting flow when the message view
                            // was found; in every other case they show as a toast.
                            if (isSettingTradePassword && messageTv != null) {
                                messageTv.setText(response.getMsg());
                            } else {
                                DialogUtils.showSimpleToast(response.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Static, so it acts on the activity passed to the callback. RESULT_OK from the phone screen
     * is passed up and closes this screen, 301 clears the entered number so it can be typed again,
     * and any other code leaves the screen as it is.
     */
    private static void onPhoneResult(TradePwdIdentifyActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            activity.setResult(resultCode);
            activity.finish();
        } else if (resultCode == 301) {
            activity.identifyInput.getEditText().setText("");
        }
    }

    private void openTradePasswordSetting() {
        // The ID is checked: the password is set without another check, then asks a trade token.
        AccountHelper.showTradePwdSetupDialog(this, true, false, new AccountHelper.TradeCallback() {
            @Override
            public boolean shouldShowErrorToast() {
                // Each override delegates to RequestCallbackHelper, passing the callback itself as
                // the first argument.
                return RequestCallbackHelper.shouldHandle(this);
            }

            @Override
            public void onTradeTokenSucceeded(BaseResponse response) {
                RequestCallbackHelper.onResponse(this, response);
            }

            @Override
            public void onFailed(int code, String message) {
                RequestCallbackHelper.onFail(this, code, message);
            }

            @Override
            public void onSuccess() {
                RequestCallbackHelper.onStart(this);
                // Success reports RESULT_OK to the caller and closes this screen.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void onServiceClick(View view) {
        AccountHelper.showContactDialog(this);
    }

    public static void fetchTypeAndStart(Activity activity, boolean isSettingTradePassword) {
        // Only a BaseActivity can be used, since the request is bound to its lifecycle; any other
        // caller returns without doing anything.
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        new UserLoader()
                .getIdentifyType()
                .compose(((BaseActivity) activity).bindToLifecycle())
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ResponseObserver<BaseResponse<IdentifyTypeResponse>>() {
                    @Override
                    public void onNext(BaseResponse<IdentifyTypeResponse> response) {
                        if (response.isSuccess()) {
                            Intent intent = new Intent(activity, TradePwdIdentifyActivity.class);
                            // The document type comes from the server response. If the fetch
                            // fails, a toast shows the message and no screen opens.
                            intent.putExtra(KEY_IDENTIFY_TYPE, response.getData().getIdentifyType());
                            intent.putExtra(KEY_IS_SETTING_TRADE_PASSWORD, isSettingTradePassword);

                            activity.startActivity(intent);
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A missing extra falls back to type 1.
        identifyType = getIntent().getIntExtra(KEY_IDENTIFY_TYPE, 1);

        isSettingTradePassword = getIntent().getBooleanExtra(KEY_IS_SETTING_TRADE_PASSWORD, false);
        // The flag chooses between two layouts, and initViews then runs on whichever one was set.
        if (isSettingTradePassword) {
            setContentView(R.layout.activity_trade_pwd_identify_setting_trade_password);
        } else {
            setContentView(R.layout.activity_trade_pwd_identify);
        }

        initViews();
    }

}
