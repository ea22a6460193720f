/*
 * Collects a feedback text, an optional contact phone and picked or captured images, then sends
 * them to the server. Image paths live in selectedImagePaths, which ImageAdapter shows and edits
 * in place. On submit, any images are first uploaded through CosManager: its callbacks run on the
 * UI thread, count successes in uploadCounter and collect URLs in uploadedUrls, and the last
 * success calls submitFeedback. A masked phone number prefilled from the profile is swapped for
 * the real one at submit unless the user edits the field. After a successful submit a dialog shows
 * and a three-second timer closes the screen.
 */
package com.fentalor.stock.module.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import com.trello.rxlifecycle4.android.ActivityEvent;

import observer.ResponseObserver;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import app.util.AppUtils;

import app.util.ImageUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.PhoneInputView;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ImagePickHelper;
import com.yx.basic.common.LogUploadService;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.FeedbackRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.cos.CosManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedbackActivity extends BaseActivity implements CosManager.TransferCallback {
    private EditText adviseEt;
    private TextView inputNumTv;
    private PhoneInputView phoneInputView;
    private Button submitBtn;
    private TextView contactUsTv;
    private Dialog successDialog;
    private CountDownTimer countDownTimer;
    /**
     * Target file for the camera; set by openCamera and checked again when request 101 returns.
     */
    private File imageFile;
    private ImageAdapter imageAdapter;
    /**
     * Same list instance is handed to ImageAdapter, so deletions made in the grid change this list
     * directly.
     */
    private final ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Filled by upload callbacks, sent as the request's file paths, and cleared after every
     * failure or server reply so the next submit starts empty.
     */
    private final List<String> uploadedUrls = new ArrayList<>();
    /**
     * Counts successful uploads in the current run; reset to zero in uploadImages before each run.
     */
    private AtomicInteger uploadCounter = new AtomicInteger(0);
    private CosManager cosManager;
    /**
     * True while the phone field still holds the profile's masked number; submitFeedback then
     * sends the unmasked profile number instead of the field text.
     */
    private boolean phoneMasked;

    private final UserLoader userLoader = new UserLoader();

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    protected boolean isHideKeyboardOnOutEdit() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the gallery pick started in onPhotoSourceSelected; the loading dialog
        // covers the time the helper takes to produce a file.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            DialogUtils.createLoadingDialog(FeedbackActivity.this, true);
            ImagePickHelper.handlePickResult(this, data, new ImageUtils.MultiFileCallback() {
                @Override
                public void onSuccess(List<File> list) {
                    // Only the first returned file is added, so one gallery pick adds one image.
                    selectedImagePaths.add(list.get(0).getAbsolutePath());
                    imageAdapter.notifyDataSetChanged();
                    DialogUtils.dismissLoadingDialog();
                }

                @Override
                public void onError(String s) {
                    DialogUtils.dismissLoadingDialog();
                }
            });
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (imageFile != null) {
                    if (imageFile.exists()) {
                        selectedImagePaths.add(imageFile.getAbsolutePath());
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (successDialog != null) {
            successDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Deleting files runs on the shared thread pool, keeping disk work off the UI thread as
        // the screen closes.
        SingleManager.getThreadPool().execute(FeedbackActivity::clearTempImages);
    }

    // CosManager.TransferCallback implementation
    @Override
    public void onUploadStart() {
        // Upload callbacks touch dialogs and views, so each one is moved to the UI thread.
        runOnUiThread(this::showUploadProgress);
    }

    @Override
    public void onUploadProgress(long complete, long target) {
    }

    @Override
    public void onUploadSuccess(CosXmlResult result) {
        runOnUiThread(() -> onImageUploaded(result));
    }

    @Override
    public void onUploadFailure(String tag, CosXmlClientException exception, CosXmlServiceException serviceException, String action) {
        runOnUiThread(this::onUploadFailed);
    }

    private void initViews() {
        adviseEt = findViewById(R.id.advise_et);
        phoneInputView = findViewById(R.id.contact_et);
        RecyclerView imgRecyclerView = findViewById(R.id.img_recycler_view);
        inputNumTv = findViewById(R.id.input_num_tv);
        submitBtn = findViewById(R.id.submit_btn);
        contactUsTv = findViewById(R.id.text_contact_us);

        // Starts the counter at zero against the same 500-character threshold used by the text
        // watcher below.
        inputNumTv.setText(String.format(Locale.CHINA, "0/%d", 500));

        // Area code comes from the profile first, then from the stored history, and is left unset
        // if both are empty.
        String areaCode = SingleManager.getUserInfo().getAreaCode();
        if (!TextUtils.isEmpty(areaCode)) {
            phoneInputView.setAreaCode(areaCode);
        } else {
            String historyAreaCode = AccountHelper.getHistoryAreaCode();
            if (!TextUtils.isEmpty(historyAreaCode)) {
                phoneInputView.setAreaCode(historyAreaCode);
            }
        }

        String phoneNumber = SingleManager.getUserInfo().getEncryptPhoneNumber();
        // A number containing '*' is masked, so '*' is added to the allowed keys; otherwise the
        // masked text could not be shown or kept.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("*")) {
            phoneInputView.getEditText().setKeyListener(DigitsKeyListener.getInstance("1234567890*"));
            phoneMasked = true;
        }

        phoneInputView.getEditText().setText(phoneNumber);
        phoneInputView.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // The first edit of a masked number clears the whole field and limits input to
                // digits. The flag is cleared before setText(null) because that call fires this
                // watcher again, and with the flag already false the second call does nothing.
                if (phoneMasked) {
                    phoneMasked = false;
                    phoneInputView.getEditText().setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                    phoneInputView.getEditText().setText(null);
                }
            }
        });
        adviseEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the feedback text is non-empty.
                submitBtn.setEnabled(!TextUtils.isEmpty(s));
                if (s != null) {
                    inputNumTv.setText(String.format(Locale.CHINA, "%d/%d", s.length(), 500));
                    // At 500 or more characters, for example "500/500", the counter switches to
                    // the warning color.
                    if (s.length() >= 500) {
                        inputNumTv.setTextColor(getResources().getColor(R.color.textColorWarring));
                    } else {
                        inputNumTv.setTextColor(getResources().getColor(R.color.dark_third_text_color));
                    }
                }
            }
        });

        RxView.clicks(submitBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        // Without images the request goes straight out; with images the loading
                        // dialog is shown by onUploadStart and submission waits for the last
                        // upload.
                        if (selectedImagePaths.isEmpty()) {
                            DialogUtils.createLoadingDialog(FeedbackActivity.this, false);
                            submitFeedback();
                        } else {
                            uploadImages();
                        }
                    }
                });

        imgRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        imgRecyclerView.setAdapter(imageAdapter = new ImageAdapter(this, selectedImagePaths));
        imageAdapter.setOnAddClickListener(this::onAddImageClick);

        adviseEt.setOnTouchListener(this::onAdviseTouch);
        String helpService = contactUsTv.getText().toString();
        SpannableStringBuilder styledContact = new SpannableStringBuilder(helpService);
        String helpServiceStr = ResUtils.getAppString(R.string.help_service);
        // Finds the help-service phrase inside the contact text without regard to case; that range
        // is colored and made clickable.
        int helpServiceIndex = helpService.toLowerCase().indexOf(helpServiceStr.toLowerCase());
        styledContact.setSpan(new ForegroundColorSpan(
                        ResUtils.getAppColor(R.color.textColorPrimary)),
                helpServiceIndex,
                helpServiceIndex + helpServiceStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the pressed background.
        contactUsTv.setMovementMethod(LinkMovementMethod.getInstance());
        contactUsTv.setHighlightColor(ResUtils.getAppColor(R.color.transparent));
        styledContact.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AccountHelper.showContactDialog(FeedbackActivity.this);
            }
        },
                helpServiceIndex,
                helpServiceIndex + helpServiceStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactUsTv.setText(styledContact);
    }

    // region Image Handling Methods
    private void showPhotoPicker() {
        DialogUtils.showListDialog(
                this,
                Arrays.asList(getString(R.string.select_from_gallery),
                        getString(R.string.capture),
                        getString(R.string.cancel)),
                this::onPhotoSourceSelected,
                false,
                null
        );
    }

    private void onPhotoSourceSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {  // 0: Gallery, 1: Camera, 2: Cancel
            case 0:
                // The gallery result comes back as request 100 in onActivityResult.
                ImagePickHelper.pickImage(this, 100);
                break;
            case 1:
                openCamera();
                break;
            default:
                // Cancel - do nothing
                break;
        }
    }

    private void openCamera() {
        // File names look like "pic_<current millis>.jpeg", so each capture gets a new file under
        // AppGlobal.cameraDir.
        imageFile = new File(AppGlobal.cameraDir, generateImageFileName());
        Intent captureIntent = AppUtils.createCaptureIntent(this, imageFile);
        startActivityForResult(captureIntent, 101);
    }

    private String generateImageFileName() {
        return "pic_" + System.currentTimeMillis() + ".jpeg";
    }

    private void onAddImageClick() {
        // Directories are initialised before the picker opens, so openCamera can build its file
        // under AppGlobal.cameraDir.
        AppGlobal.initDirs(getApplicationContext());
        showPhotoPicker();
    }

    private void showUploadProgress() {
        DialogUtils.createLoadingDialog(this, false);
    }

    /**
     * Each success adds one URL and one count. When the count reaches the number of selected
     * images the feedback is submitted. Example: with 3 images, the third success makes the count
     * 3 and uploadedUrls holds 3 entries, so submitFeedback runs. If the two sizes differ, the run
     * is reported as failed instead.
     */
    private void onImageUploaded(CosXmlResult result) {
        uploadedUrls.add(result.accessUrl);
        int currentCount = uploadCounter.incrementAndGet();
        
        if (currentCount == selectedImagePaths.size()) {
            if (uploadedUrls.size() != selectedImagePaths.size()) {
                DialogUtils.showSimpleToast(getString(R.string.feedback_fail));
                DialogUtils.dismissLoadingDialog();
                uploadedUrls.clear();
            } else {
                submitFeedback();
            }
        }
    }

    /**
     * A failed upload does not raise uploadCounter; the run ends here with a toast, and the URLs
     * gathered so far are dropped.
     */
    private void onUploadFailed() {
        DialogUtils.dismissLoadingDialog();
        DialogUtils.showSimpleToast(getString(R.string.feedback_fail));
        uploadedUrls.clear();
    }

    private void uploadImages() {
        // Created on the first upload and reused for later submissions from this screen.
        if (cosManager == null) {
            cosManager = new CosManager(
                CosManager.webStaticBucket(),
                "get"
            );
        }
        
        uploadCounter.set(0);
        // Uploads every selected path in one call, with the endpoint string, the "/feedback/"
        // prefix and this activity as the callback.
        cosManager.uploadFiles(
            "/config-manager/api/get-cred-app/v1",
            selectedImagePaths.toArray(new String[0]),
            "/feedback/",
            this
        );
    }

    /**
     * Static and runs off the UI thread. It removes every file directly inside cameraDir, not only
     * those captured on this screen.
     */
    private static void clearTempImages() {
        File tempDir = new File(AppGlobal.cameraDir);
        if (tempDir.exists()) {
            File[] files = tempDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
    // endregion

    private void submitFeedback() {
        FeedbackRequestBody requestBody = new FeedbackRequestBody();
        requestBody.setContent(adviseEt.getText().toString());
        String contactText = phoneInputView.getInputString();
        // While the field still shows the masked number, the profile's full number is sent in its
        // place.
        if (phoneMasked) {
            contactText = SingleManager.getUserInfo().getPhoneNumber();
        }
        // An area code is attached only when there is a contact number; the number itself is set
        // either way, even if empty.
        if (!TextUtils.isEmpty(contactText)) {
            requestBody.setAreaCode(phoneInputView.getAreaCode());
        }
        requestBody.setPhoneNumber(contactText);
        // Empty when no images were picked, since uploadedUrls is cleared after every outcome.
        requestBody.setFilePath(uploadedUrls);

        userLoader.feedback(requestBody)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        DialogUtils.dismissLoadingDialog();
                        uploadedUrls.clear();
                    }

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        super.onNext(t);
                        if (t.isSuccess()) {
                            successDialog = DialogUtils.showDialogWithCallbacks(
                                    FeedbackActivity.this,
                                    ResUtils.getAppString(R.string.submit_success),
                                    ResUtils.getAppString(R.string.feedback_success_info),
                                    "",
                                    null,
                                    "",
                                    null,
                                    0,
                                    false,
                                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER,
                                    true
                            );
                            // The timer is built once and restarted on later successes. With a
                            // 3000 ms total and a 3000 ms interval it fires once and closes the
                            // screen after three seconds. onDestroy cancels it and dismisses the
                            // dialog.
                            if (countDownTimer == null) {
                                countDownTimer = new CountDownTimer(3000, 3000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // do nothing
                                    }

                                    @Override
                                    public void onFinish() {
                                        finish();
                                    }
                                };
                            }
                            countDownTimer.start();
                        } else {
                            DialogUtils.showSimpleToast(t.getMsg());
                        }
                        // Runs for both success and server error, so a later submit re-uploads the
                        // images and gets fresh URLs.
                        DialogUtils.dismissLoadingDialog();
                        uploadedUrls.clear();
                    }
                });
        // Both log uploads start as soon as the request is sent, without waiting for its result.
        LogUploadService.upload(1);
        LogUploadService.upload(0);
    }


    private boolean onAdviseTouch(View view, MotionEvent motionEvent) {
        // While the feedback text can scroll, the parent is told not to take the touch, so a drag
        // scrolls the text rather than the outer container. The request is released on ACTION_UP.
        if (view.getId() == R.id.advise_et && isEditTextScrollable(adviseEt)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves normal EditText touch handling, such as cursor placement, in
        // place.
        return false;
    }

    private boolean isEditTextScrollable(EditText editText) {
        int verticalScrollOffset = editText.getScrollY();
        // The range is the text layout's height minus the visible height inside the compound
        // paddings. Example: a layout of 800 px in a 400 px view with 20 px top and bottom padding
        // gives 800 − 360 = 440.
        int verticalScrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (verticalScrollRange == 0) {
            return false;
        }
        // Short text gives a negative range. Example: a layout of 100 px in the same view gives
        // 100 − 360 = −260; with offset 0 both tests fail, so the result is false.
        return verticalScrollOffset > 0 || verticalScrollOffset < verticalScrollRange - 1;
    }
}
