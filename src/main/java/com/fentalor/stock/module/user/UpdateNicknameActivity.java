/*
 * Edits the user's nickname and saves it through updateBaseUserInfo. initBaseView loads the
 * current nickname from the shared user info, wires the save and clear controls and a text
 * watcher, then puts the current nickname into the field. Each text change updates the empty flag
 * and the input copy read by updateSaveState, then enforces a 20-unit length limit. A successful
 * save reports RESULT_OK to the listener given to start and closes the screen.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.dialog.DialogUtils;
import com.trello.rxlifecycle4.android.ActivityEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UpdateBaseUserInfoRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import observer.ResponseObserver;

import java.util.concurrent.TimeUnit;

public class UpdateNicknameActivity extends BaseActivity {

    /**
     * The nickname at load time; saving is allowed only when the input differs from it.
     */
    private String nickname;
    private String inputNickname;
    /**
     * Starts true and is updated on every text change, together with inputNickname.
     */
    private boolean isNicknameEmpty = true;

    private EditText nicknameEt;
    private ImageView clearIv;
    private Button saveButton;

    private UserLoader userLoader = new UserLoader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nickname;
    }

    @Override
    protected void initBaseView() {
        nickname = SingleManager.getUserInfo().getNickname();

        nicknameEt = findViewById(R.id.nickname_et);
        clearIv = findViewById(R.id.clear_nickname_iv);
        saveButton = findViewById(R.id.save_btn);
        RxView.clicks(saveButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new ResponseObserver<Unit>() {
                    @Override
                    public void onNext(Unit result) {
                        saveNickname();
                    }
                });
        saveButton.setOnClickListener(this::onSaveClick);

        clearIv.setOnClickListener(this::onClearClick);

        nicknameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // State is updated before the limit check, which may rewrite the text and so run
                // this watcher again.
                isNicknameEmpty = TextUtils.isEmpty(s);
                inputNickname = s.toString();
                updateSaveState();

                limitNicknameLength(s, start, count);
            }
        });

        // Runs after the watcher is attached, so the initial text sets the save button and clear
        // icon.
        restoreNickname();

    }

    private void restoreNickname() {
        nicknameEt.setText(nickname);
        nicknameEt.setSelection(nicknameEt.getText().length());
        nicknameEt.requestFocus();
    }

    private void onClearClick(View view) {
        nicknameEt.setText("");
    }

    private void updateSaveState() {

        // Empty input hides the clear icon and disables save. Otherwise save needs a change from
        // the loaded nickname and at least one non-whitespace character, so "Tom " can be saved
        // when the stored name is "Tom", but "   " cannot.
        if (isNicknameEmpty) {
            saveButton.setEnabled(false);
            clearIv.setVisibility(View.INVISIBLE);
        } else {
            clearIv.setVisibility(View.VISIBLE);
            saveButton.setEnabled(!inputNickname.equals(nickname) &&
                    !TextUtils.isEmpty(inputNickname.trim()));
        }

    }

    private void onSaveClick(View view) {
        saveNickname();
    }

    /**
     * @param s     输入框当前文本
     * @param start 输入开始的位置
     * @param count 新输入的字符数量
     */
    private void limitNicknameLength(CharSequence s, int start, int count) {
        // Characters from 19968 up to 40868 count 2 units and all others count 1, against a budget
        // of 20 units. lengthIndex records how many characters fit: either the position just past
        // the character that brings the total to exactly 20, or just before a 2-unit character
        // that jumps the total from 19 to 21. For example, nine 2-unit characters followed by
        // "abc" reach 20 at "b", so lengthIndex is 10.
        int index = 0;
        int lengthIndex = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (19968 <= c && c < 40869) {
                index += 2;
                if (index == 2 * 10) {
                    lengthIndex = i + 1;
                } else if (index == 2 * 10 + 1) {
                    lengthIndex = i;
                }
            } else if ((index += 1) == 2 * 10) {
                lengthIndex = i + 1;
            }
        }

        // Exactly 20 units locks the field at its current character count; under 20 units the cap
        // is 20 characters.
        if (index == 2 * 10) {
            nicknameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s.length())});
        } else if (index > 2 * 10) {
            // Over budget, the field is capped at lengthIndex characters and the text is rebuilt.
            nicknameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthIndex)});
            StringBuilder str = new StringBuilder();
            // When the input started exactly at the cut point, only the first lengthIndex
            // characters are kept.
            if (start == lengthIndex) {
                nicknameEt.setText(str.append(s.subSequence(0, lengthIndex)).toString());
                nicknameEt.setSelection(lengthIndex);
            } else {
                // Otherwise t is how many of the count new characters still fit, and they are kept
                // together with the text after them. For example, 18 one-unit characters with
                // "abcd" pasted at 5 give length 22 and lengthIndex 20, so t = 20 - 22 + 4 = 2,
                // "ab" stays and the cursor lands at 7.
                int t = lengthIndex - s.length() + count;
                nicknameEt.setText(str
                        .append(s.subSequence(0, start))
                        .append(s.subSequence(start, start + t))
                        .append(s.subSequence(start + count, s.length()))
                        .toString());
                nicknameEt.setSelection(start + t);
            }
        } else {
            nicknameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2 * 10)});
        }
    }

    private void saveNickname() {
        UpdateBaseUserInfoRequestBody body = new UpdateBaseUserInfoRequestBody();
        // inputNickname is sent as typed, without trimming.
        body.setNickname(inputNickname);
        userLoader.updateBaseUserInfo(body)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ActivityObserver<>(this))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            DialogUtils.showSimpleToast(getString(R.string.save_success));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Code 300104 shows the length message in a dialog and 300105 the
                            // format message; any other failure shows the server message as a
                            // toast.
                            if (response.getCode() == 300104) {
                                DialogUtils.showPlainDialogRes(UpdateNicknameActivity.this, R.string.nickname_length_error, this::onLengthErrorAck);
                            } else if (response.getCode() == 300105) {
                                DialogUtils.showPlainDialogRes(UpdateNicknameActivity.this, R.string.nickname_format_error, this::onFormatErrorAck);
                            } else {
                                DialogUtils.showSimpleToast(response.getMsg());
                            }
                        }
                    }

                    private void onLengthErrorAck() {

                    }

                    private void onFormatErrorAck() {

                    }
                });
    }

    /**
     * The listener receives the result, and RESULT_OK is set only after a successful save.
     */
    public static void start(BaseActivity activity, ActivityResultListener listener) {
        Intent intent = new Intent(activity, UpdateNicknameActivity.class);
        activity.startActivityForResult(intent, listener);
    }
}
