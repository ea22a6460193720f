/*
 * Wraps account, login, verification, message and configuration HTTP endpoints, declared in the
 * nested UserService interface, as methods that return RxJava Observables of BaseResponse. Most
 * public methods do one of two things before handing the service call to the inherited observe:
 * pass a caller-built body straight through, or assemble a request object or a String map from
 * plain arguments. checkTradePwd2FA and verifyLoginPassword do not use observe. They take the raw
 * Retrofit Response and build their own BaseResponse after checking a signature over the body text
 * and request id with SafetyUtil. UserLoader keeps no state of its own and imposes no order on its
 * calls.
 */
package com.yx.basic.model.http.api.user;

import android.text.TextUtils;

import app.util.SafetyUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.request.AlipayRequestBody;
import com.yx.basic.model.http.api.user.request.BindPhoneRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaActivateLoginRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;
import com.yx.basic.model.http.api.user.request.ChangeEmailRequest;
import com.yx.basic.model.http.api.user.request.CountryAreaRequest;
import com.yx.basic.model.http.api.user.request.FeedbackRequestBody;
import com.yx.basic.model.http.api.user.request.FundAccountLoginRequest;
import com.yx.basic.model.http.api.user.request.FundBindRequestBody;
import com.yx.basic.model.http.api.user.request.GuestRequestBody;
import com.yx.basic.model.http.api.user.request.LoginCounterRequest;
import com.yx.basic.model.http.api.user.request.LoginRequestBody;
import com.yx.basic.model.http.api.user.request.OneKeyLoginRequestBody;
import com.yx.basic.model.http.api.user.request.OrgUserVerifyBody;
import com.yx.basic.model.http.api.user.request.PhotoToStockRequest;
import com.yx.basic.model.http.api.user.request.QQWxRequestBody;
import com.yx.basic.model.http.api.user.request.QuoteCouponRequestBody;
import com.yx.basic.model.http.api.user.request.QuoteSkipRequestBody;
import com.yx.basic.model.http.api.user.request.RegisterRequestBody;
import com.yx.basic.model.http.api.user.request.ReplaceEmailRequestBody;
import com.yx.basic.model.http.api.user.request.ReplacePhoneRequestBody;
import com.yx.basic.model.http.api.user.request.ResetLoginPwdRequestBody;
import com.yx.basic.model.http.api.user.request.ResetTradePwdRequestBody;
import com.yx.basic.model.http.api.user.request.SaveUsQuoteStatementRequest;
import com.yx.basic.model.http.api.user.request.SelectModuleRequest;
import com.yx.basic.model.http.api.user.request.SetLoginPasswordRequestBody;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.api.user.request.SigntureRequest;
import com.yx.basic.model.http.api.user.request.SinaWeiboRequestBody;
import com.yx.basic.model.http.api.user.request.SwitchClientIdReq;
import com.yx.basic.model.http.api.user.request.SwitchTradeAccountRequestBody;
import com.yx.basic.model.http.api.user.request.SwitchTraderStatusRequestBody;
import com.yx.basic.model.http.api.user.request.TradeLoginRequest;
import com.yx.basic.model.http.api.user.request.UpdateBaseUserInfoRequestBody;
import com.yx.basic.model.http.api.user.request.UpdateLoginPwdRequestBody;
import com.yx.basic.model.http.api.user.request.UpdateTradePwdRequestBody;
import com.yx.basic.model.http.api.user.request.UserBindRequestBody;
import com.yx.basic.model.http.api.user.request.UserConfigRequest;
import com.yx.basic.model.http.api.user.request.UserLoginInfoRequest;
import com.yx.basic.model.http.api.user.request.VerifyFundAccountWithPswRequest;
import com.yx.basic.model.http.api.user.request.VerifyLoginPasswordRequestBody;
import com.yx.basic.model.http.api.user.request.VerifyReplaceRequestBody;
import com.yx.basic.model.http.api.user.response.AdvertisingPopResponse;
import com.yx.basic.model.http.api.user.response.AlipaySignResponse;
import com.yx.basic.model.http.api.user.response.BMPTokenResp;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.CheckPhoneResp;
import com.yx.basic.model.http.api.user.response.CosTokenResponse;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;
import com.yx.basic.model.http.api.user.response.CouponAdResponse;
import com.yx.basic.model.http.api.user.response.DeviceLoginBlogResponse;
import com.yx.basic.model.http.api.user.response.FlowSecurityCodeCaptchaResp;
import com.yx.basic.model.http.api.user.response.FlowSecurityCodeKeyResp;
import com.yx.basic.model.http.api.user.response.GuestLoginResponse;
import com.yx.basic.model.http.api.user.response.IPAddressResponse;
import com.yx.basic.model.http.api.user.response.IdentifyTypeResponse;
import com.yx.basic.model.http.api.user.response.IpIdentifyRes;
import com.yx.basic.model.http.api.user.response.LoginDeviceInfoResponse;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.MessageCenterResponse;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.api.user.response.NavigationResponse;
import com.yx.basic.model.http.api.user.response.OpenAccountJobStatusResponse;
import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;
import com.yx.basic.model.http.api.user.response.ProAutoUpgradeResponse;
import com.yx.basic.model.http.api.user.response.PublicIPResponse;
import com.yx.basic.model.http.api.user.response.QueryFundAccountForgetPwdRes;
import com.yx.basic.model.http.api.user.response.QuoteCouponResponse;
import com.yx.basic.model.http.api.user.response.SelectModuleResponse;
import com.yx.basic.model.http.api.user.response.SelectProtocolInfoResponse;
import com.yx.basic.model.http.api.user.response.SpacInfoResp;
import com.yx.basic.model.http.api.user.response.TradeStatusResponse;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.api.user.response.TraderInfoResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse;
import com.yx.basic.model.http.api.user.response.ValidatePhoneResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.Response;

import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Body;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Extends BaseLoader parameterized with UserService, so the inherited mBaseServices exposes the
 * endpoint methods declared in the nested interface; UserLoader declares no fields of its own.
 */
public class UserLoader extends BaseLoader<UserLoader.UserService> {

    //添加拓展
    public Observable<BaseResponse<Object>> addExtendStatus(String key) {
        // The key fills the {type} segment of the path through @Path, so it becomes part of the
        // URL rather than a body; Retrofit URL-encodes path values by default.
        return observe(mBaseServices.addExtendStatus(key));
    }

    //支付宝授权
    public Observable<BaseResponse<LoginResponse>> alipayAuthorizeAggregation(AlipayRequestBody body) {
        // The caller's body is passed through unchanged, and the result uses the same
        // LoginResponse wrapper as the other login and authorization aggregation calls.
        return observe(mBaseServices.alipayAuthorizeAggregation(body));
    }

    //绑定资金账号
    public Observable<BaseResponse<Object>> bindFundAccount(String fundAccount, String fundPassword) {
        // The two arguments are forwarded to the FundBindRequestBody constructor in the order they
        // arrive, account first and password second.
        FundBindRequestBody body = new FundBindRequestBody(fundAccount, fundPassword);
        // Posted as JSON to account-bind under account; the data part is typed as Object, so no
        // response class shapes it.
        return observe(mBaseServices.bindFundAccount(body));
    }

    //手机号绑定登录柜台
    public Observable<BaseResponse<LoginResponse>> bindLoginCounter(CaptchaLoginRequestBody body) {
        // Takes the same CaptchaLoginRequestBody type as the captcha login methods but posts it to
        // the phoneNumberBind login path.
        return observe(mBaseServices.bindLoginCounter(body));
    }

    //绑定手机号
    public Observable<BaseResponse<Object>> bindPhone(String areaCode,
                                                 String captcha,
                                                 String password,
                                                 String phoneNumber) {
        // All four values go out as query parameters of a GET to bind-phone v1 rather than in a
        // body; the overload taking a BindPhoneRequestBody posts JSON to the v2 path instead.
        return observe(mBaseServices.bindPhone(areaCode, captcha, password, phoneNumber));
    }

    //绑定TokenApp
    public Observable<BaseResponse<Object>> bindTokenApp(String code) {
        // A new map is built on each call, holding the single entry code, and it becomes the
        // request body with just that one member.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        // Posted to bindLoginToken; unbindTokenApp uses the same map style with an extra checkWay
        // entry.
        return observe(mBaseServices.bindTokenApp(params));
    }

    //绑定第三方用户
    public Observable<BaseResponse<Object>> bindUserId(String loginName, String userId) {
        // loginName and userId are handed to UserBindRequestBody in that order.
        UserBindRequestBody body = new UserBindRequestBody(loginName, userId);
        // Posted to user-auth-login under account, a path no other method here uses.
        return observe(mBaseServices.bindUserId(body));
    }

    //手机、邮箱、账号验证码登录以及注册
    public Observable<BaseResponse<LoginResponse>> captchaRegisterLoginAggregation(CaptchaLoginRequestBody body) {
        // Posts to captcha/login under intel-trade, not to the aggregation-server prefix that most
        // other aggregation-named methods here use.
        return observe(mBaseServices.captchaRegisterLoginAggregation(body));
    }

    //修改邮箱
    public Observable<BaseResponse<Object>> changeEmail(
            String newEmail,
            String tradePassword,
            String captcha) {
        // Values go to ChangeEmailRequest in the order new email, trade password, captcha. The
        // three-string replaceEmail takes the same values but builds a ReplaceEmailRequestBody and
        // uses PUT on replace-email v2.
        ChangeEmailRequest body = new ChangeEmailRequest(newEmail, tradePassword, captcha);
        // Posted to bindOrChangeEmail under user.
        return observe(mBaseServices.changeEmail(body));
    }

    /**
     * 校验邮箱验证码
     *
     * @param code     邮箱验证码
     * @param codeType 验证类型
     * @return 校验邮箱验证码
     */
    public Observable<BaseResponse<CaptchaResponse>> checkEmailCaptcha(
            String code,
            int codeType) {
        // Both values travel as GET query parameters named captcha and type; codeType is written
        // as its decimal text.
        return observe(mBaseServices.checkEmailCaptcha(code, codeType));
    }

    /**
     * 检测用户ip地址
     *
     * @return 用户ip地址信息
     */
    public Observable<BaseResponse<IPAddressResponse>> checkIpAddress() {
        // The device query parameter is fixed to the string "0" on every call; callers cannot
        // choose it.
        return observe(mBaseServices.checkIpAddress("0"));
    }

    /**
     * 校验手机号
     *
     * @param areaCode    区号
     * @param phoneNumber 手机号
     * @return 校验手机号
     */
    public Observable<BaseResponse<CheckPhoneResp>> checkPhone(String areaCode,
                                                          String phoneNumber) {
        // GET to new-check-phone with areaCode and phoneNumber as query parameters; validatePhone
        // uses the older check-phone path and adds a userType value.
        return observe(mBaseServices.checkPhone(areaCode, phoneNumber));
    }

    //校验交易密码
    public Observable<BaseResponse<Object>> checkTradePwd(String tradePassword) {
        // Sends a JSON body with the password field, as tradeLogin does. checkTradePwd2FA instead
        // sends appTraderPwd and checks the response signature.
        TradeLoginRequest body = new TradeLoginRequest();
        // Only the password is set, so every other TradeLoginRequest field keeps what its
        // no-argument constructor gives.
        body.setPassword(tradePassword);
        // Posted to check-trade-password under user; verifyTradePassword sends the same body type
        // to verify-trade-password under account.
        return observe(mBaseServices.checkTradePwd(body));
    }

    //校验交易密码
    public Observable<BaseResponse<Object>> checkTradePwd2FA(String tradePassword) {
        // The password goes into a SetTradePwdRequestBody, the same body type that setTradePwd and
        // setTradePwd2FA send.
        SetTradePwdRequestBody body = new SetTradePwdRequestBody();
        body.setAppTraderPwd(tradePassword);
        // The service returns Response<JsonObject>, and the result comes from map rather than
        // observe, so nothing observe does for the other methods happens here. Errors from the
        // call itself, and any exception thrown inside the lambda, reach the subscriber as
        // onError.
        return observe(mBaseServices.checkTradePwd2FA(body))
                .map(rsp -> {
                    // A new BaseResponse is filled by hand with only code and msg, so its data
                    // part keeps whatever the constructor gives.
                    BaseResponse<Object> response = new BaseResponse<>();
                    // If rsp.isSuccessful() is false, or rsp.body() is null, control falls through to the
                    // -999 result with an empty message at the end of this lambda.
                    if (rsp.isSuccessful()) {
                        JsonObject json = rsp.body();
                        if (json != null) {
                            // The signed text is rebuilt from the parsed body with
                            // JsonObject.toString, which yields Gson's compact form, so
                            // verification depends on that form matching the text the server
                            // signed.
                            String data = json.toString();
                            // Both the request id and the signature are looked up on rsp.headers() by
                            // name. "X-Request-Id" and "resp-sign" must match what the server
                            // sends, character for character.
                            String requestId = rsp.headers().get("X-Request-Id");
                            String sign = rsp.headers().get("resp-sign");
                            // The checked message is the body text followed directly by the
                            // request id, with no separator. For a body {"code":0,"msg":"ok"} and
                            // id abc it is {"code":0,"msg":"ok"}abc. A missing header makes
                            // OkHttp's get return null, and Java concatenation then appends the
                            // four letters null.
                            String result = data + requestId;
                            // The emptiness test runs first and short-circuits, so verifySignature
                            // is only ever called with non-empty text.
                            if (!TextUtils.isEmpty(data) && SafetyUtil.verifySignature(result, sign)) {
                                // On a matching signature, code and msg are copied from the
                                // top-level members of the same JSON, so {"code":0,"msg":"ok"}
                                // yields 0 and ok. Neither member is checked for presence: if
                                // either is absent, get returns null, the call throws, and map
                                // turns that into onError.
                                response.setCode(json.get("code").getAsInt());
                                response.setMsg(json.get("msg").getAsString());
                            } else {
                                //签名不一致
                                response.setCode(-999);
                                // -999 with the message wrong sign marks a signature mismatch. The
                                // fallback at the end uses the same code with an empty message, so
                                // callers can tell the two cases apart only by msg.
                                response.setMsg("wrong sign");
                            }
                            // Returning here keeps the fallback assignments below from overwriting
                            // a verified or wrong-sign result.
                            return response;
                        }
                    }
                    response.setCode(-999);
                    response.setMsg("");
                    return response;
                });
    }

    //反馈建议
    public Observable<BaseResponse<Object>> feedback(FeedbackRequestBody body) {
        // The caller's FeedbackRequestBody goes unchanged to add-feedback under config.
        return observe(mBaseServices.feedback(body));
    }

    //资金账号登录
    public Observable<BaseResponse<LoginResponse>> fundAccountLogin(String fundAccount, String fundPassword) {
        // The third constructor argument is fixed to true here. fundAccountLogin2 instead takes a
        // FundAccountLoginRequest the caller built, so the caller decides its contents.
        FundAccountLoginRequest body = new FundAccountLoginRequest(fundAccount, fundPassword, true);
        // Posted to security-account/login. fundAccountLogin2 posts to login-security-account and
        // fundAccountLoginCounter to fundAccount/login, so the three paths must not be swapped.
        return observe(mBaseServices.fundAccountLogin(body));
    }

    //资金账号登录
    public Observable<BaseResponse<LoginResponse>> fundAccountLogin2(FundAccountLoginRequest body) {
        return observe(mBaseServices.fundAccountLogin2(body));
    }

    //资金账号登录柜台
    public Observable<BaseResponse<LoginResponse>> fundAccountLoginCounter(String fundAccount, String fundPassword) {
        // Uses a LoginCounterRequest holding just account and password, unlike the three-argument
        // body in fundAccountLogin.
        LoginCounterRequest body = new LoginCounterRequest(fundAccount, fundPassword);
        return observe(mBaseServices.fundAccountLoginCounter(body));
    }

    //获取token签名密钥
    public Observable<BaseResponse<String>> generateTokenSecret() {
        // Sent with no body and no parameters; the data part is typed as a plain String.
        return observe(mBaseServices.generateTokenSecret());
    }

    /**
     * Issues a parameterless GET to get-alipay-auth-sign and parses the data part into
     * AlipaySignResponse.
     */
    public Observable<BaseResponse<AlipaySignResponse>> getAlipaySign() {
        return observe(mBaseServices.getAlipaySign());
    }

    //获取所有已登录设备
    public Observable<BaseResponse<LoginDeviceInfoResponse>> getAllLoginDevice() {
        // A POST with no body to getOnlineTokens, parsed into LoginDeviceInfoResponse.
        return observe(mBaseServices.getAllLoginDevice());
    }

    /**
     * 获取注册或重置密码验证码
     *
     * @param reqBody 请求内容
     * @return 注册或重置密码验证码
     */
    public Observable<BaseResponse<CaptchaResponse>> getCaptcha(CaptchaRequestBody reqBody) {
        // Sends the body to send-phone-captcha. getEmailCaptcha and getSelectedEmailCaptcha take
        // the same CaptchaRequestBody type but post it to the email paths.
        return observe(mBaseServices.getCaptcha(reqBody));
    }

    /**
     * token手机验证码验证
     *
     * @param type 操作类型
     * @return 验证手机号
     */
    public Observable<BaseResponse<CaptchaResponse>> getCaptchaWithToken(int type) {
        // Only type is sent, as a query parameter; unlike verifyCaptchaWithPhone, no phone number
        // or area code goes with it.
        return observe(mBaseServices.getCaptchaWithToken(type));
    }

    @Deprecated
    public Observable<BaseResponse<CosTokenResponse>> getCosToken() {
        return observe(mBaseServices.getCosToken());
    }

    //获取国家列表
    public Observable<BaseResponse<CountryAreaResponse>> getCountryArea(CountryAreaRequest body) {
        // Posted to config-manager on the trade_center_inner host, not the trade_center host that
        // most account calls use.
        return observe(mBaseServices.getCountryArea(body));
    }

    /**
     * 获取邮箱验证码
     *
     * @param reqBody 请求内容
     * @return 邮箱验证码
     */
    public Observable<BaseResponse<CaptchaResponse>> getEmailCaptcha(CaptchaRequestBody reqBody) {
        // Posted to send-email-captcha, a different path from getSelectedEmailCaptcha's
        // send-selectEmail-captcha.
        return observe(mBaseServices.getEmailCaptcha(reqBody));
    }

    //获取证件类型
    public Observable<BaseResponse<IdentifyTypeResponse>> getIdentifyType() {
        // GET with no parameters to get-customer-identify-type under account.
        return observe(mBaseServices.getIdentifyType());
    }

    //查询登录日志
    public Observable<BaseResponse<DeviceLoginBlogResponse>> getListLoginLog(String token) {
        // The token argument is stored as the deviceId of a new UserLoginInfoRequest; kickoutToken
        // and modifyDeviceName build the same request type the same way.
        UserLoginInfoRequest body = new UserLoginInfoRequest();
        body.setDeviceId(token);
        // Posted to listLoginLog, with the result parsed into DeviceLoginBlogResponse.
        return observe(mBaseServices.getListLoginLog(body));
    }

    //获取消息中心（最新）
    public Observable<BaseResponse<MessageCenterResponse>> getMessageLatestList() {
        // A GET with no query on trade_center; getMessageList reads a different path on
        // trade_center_inner and sends paging parameters.
        return observe(mBaseServices.getMessageLatestList());
    }

    /**
     * 获取消息中心
     *
     * @param count        获取条数
     * @param time         消息时间
     * @param isHistoryMsg 是否为历史消息
     */
    public Observable<BaseResponse<MessageResponse>> getMessageList(int count, long time, boolean isHistoryMsg) {
        // isHistoryMsg picks the opt value: true sends before and false sends after, next to count
        // and time. For example count 20, time 1000 and true produce
        // count=20&time=1000&opt=before, in the order the service declares the parameters.
        return observe(mBaseServices.getMessageList(count, time, isHistoryMsg ? "before" : "after"));
    }

    /**
     * 获取导航配置
     *
     * @param version 导航配置的版本号
     */
    public Observable<BaseResponse<NavigationResponse>> getNavigationConfig(int version) {
        // version is sent as a query parameter named version on trade_center_inner.
        return observe(mBaseServices.getNavigationConfig(version));
    }

    /**
     * 获取随手记消息列表
     *
     * @param pageUrl 根据关键词获取消息类型的值
     * @return 获取随手记消息列表
     */
    public Observable<BaseResponse<MessageResponse>> getNoteMessage(String pageUrl) {
        // pageUrl is sent as a query parameter exactly as given, apart from the URL encoding
        // Retrofit applies.
        return observe(mBaseServices.getNoteMessage(pageUrl));
    }

    /**
     * A parameterless GET to get-open-account-job-status under user-account-server.
     */
    public Observable<BaseResponse<OpenAccountJobStatusResponse>> getOpenAccountJobStatus() {
        return observe(mBaseServices.getOpenAccountJobStatus());
    }

    //获取弹窗消息
    public Observable<BaseResponse<MessageResponse>> getPopMessage(int showPage) {
        // showPage is sent as the query name show_page, with an underscore, on quote_info_center.
        // queryAdvertisingPop instead sends showPage to trade_center.
        return observe(mBaseServices.getPopMessage(showPage));
    }

    //查询用户模块流程配置列表
    public Observable<BaseResponse<SelectModuleResponse>> getSelectModuleListConfig(SelectModuleRequest body) {
        // The caller's SelectModuleRequest is posted as JSON to select-module-list on
        // trade_center_inner.
        return observe(mBaseServices.getSelectModuleListConfig(body));
    }

    /**
     * 获取所选的邮箱验证码
     *
     * @param reqBody 请求内容
     * @return 邮箱验证码
     */
    public Observable<BaseResponse<CaptchaResponse>> getSelectedEmailCaptcha(CaptchaRequestBody reqBody) {
        // Posted to send-selectEmail-captcha, distinct from the send-email-captcha path of
        // getEmailCaptcha.
        return observe(mBaseServices.getSelectedEmailCaptcha(reqBody));
    }

    //图片解析股票代码
    public Observable<BaseResponse<PhotoToStockResponse>> getStockFromPhoto(File file, PhotoToStockRequest body) {
        // The whole file becomes one request body typed multipart/form-data. OkHttp's file-backed
        // body reads the file when the request is written, not here, so the file must still exist
        // when the request runs.
        RequestBody reqBody = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), file);
        // Builds the form part named file, using the file's own name as its filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), reqBody);
        // A second plain form part named file_type carries body.file_type, the only field read
        // from the PhotoToStockRequest. A null body throws here, before any request is built.
        MultipartBody.Part partFileType = MultipartBody.Part.createFormData("file_type", body.file_type);
        // Sent as multipart to quote_info_center. The service method declares no Content-Type
        // header, so the @Multipart encoding supplies it.
        return observe(mBaseServices.getStockFromPhoto(part, partFileType));
    }

    //获取交易账户状态
    public Observable<BaseResponse<TradeStatusResponse>> getTradeStatus() {
        // GET with no parameters to get-trade-status.
        return observe(mBaseServices.getTradeStatus());
    }

    //获取交易token
    public Observable<BaseResponse<TradeTokenResponse>> getTradeToken(String tradePassword) {
        // The trade password goes in the password field of a JSON body here as well.
        TradeLoginRequest body = new TradeLoginRequest();
        body.setPassword(tradePassword);
        // Posted to get-trade-password-token, with the result parsed into TradeTokenResponse.
        return observe(mBaseServices.getTradeToken(body));
    }

    //获取未使用的行情优惠券
    public Observable<BaseResponse<QuoteCouponResponse>> getUnusedQuoteCoupon(int useStatus) {
        // useStatus is wrapped in a QuoteCouponRequestBody and posted to product-server with no
        // range check on the int.
        return observe(mBaseServices.getUnusedQuoteCoupon(new QuoteCouponRequestBody(useStatus)));
    }

    //获取用户信息
    public Observable<BaseResponse<UserInfoResponse>> getUserInfo() {
        // Uses the same get-current-user path as getUserInfoAggregation, but without the
        // activateToken query parameter.
        return observe(mBaseServices.getUserInfo());
    }

    //获取用户信息(聚合用户信息及柜台信息)
    public Observable<BaseResponse<UserInfoResponse>> getUserInfoAggregation() {
        // This overload always sends activateToken=false; the overload taking a boolean lets the
        // caller choose.
        return observe(mBaseServices.getUserInfoAggregation(false));
    }

    //获取机构交易员信息
    public Observable<BaseResponse<TraderInfoResponse>> getUserOrgTraderInfo() {
        // A POST with no body to get-user-org-trader-info.
        return observe(mBaseServices.getUserOrgTraderInfo());
    }

    //查询是否属于SPAC标的客户
    public Observable<BaseResponse<SpacInfoResp>> getUserSpacInfo() {
        // A parameterless GET under user-account-server.
        return observe(mBaseServices.getUserSpacInfo());
    }

    //获取用户配置信息
    public Observable<BaseResponse<UserUIConfigResponse>> getUserUIConfig(String dataVersion) {
        // dataVersion is sent as a query parameter of a GET that still declares a JSON
        // Content-Type header.
        return observe(mBaseServices.getUserUIConfig(dataVersion));
    }

    //游客登录
    public Observable<BaseResponse<GuestLoginResponse>> guestLogin(GuestRequestBody body) {
        // The body passes through to guests under user, and the result is parsed into
        // GuestLoginResponse.
        return observe(mBaseServices.guestLogin(body));
    }

    //港股微信授权
    public Observable<BaseResponse<LoginResponse>> hkWxAuthorizeAggregation(QQWxRequestBody body) {
        // Posts the same QQWxRequestBody type to the same wechat-login-aggregation path as
        // wxAuthorizeAggregation; the two service methods differ only in name.
        return observe(mBaseServices.hkWxAuthorizeAggregation(body));
    }

    //踢出其他设备
    public Observable<BaseResponse<Object>> kickoutToken(String token) {
        // The token becomes the deviceId of the request, as in getListLoginLog.
        UserLoginInfoRequest body = new UserLoginInfoRequest();
        body.setDeviceId(token);
        // Posted to kickout under user.
        return observe(mBaseServices.kickoutToken(body));
    }

    //登录
    public Observable<BaseResponse<LoginResponse>> login(LoginRequestBody body) {
        // Posted to login/v1; loginAggregation sends the same LoginRequestBody type to
        // password/login/v2.
        return observe(mBaseServices.login(body));
    }

    //登录以及注册
    public Observable<BaseResponse<LoginResponse>> loginAggregation(LoginRequestBody body) {
        return observe(mBaseServices.loginAggregation(body));
    }

    //退出登录
    public Observable<BaseResponse<Object>> logout() {
        // A GET with no parameters to logout; tradeLogout uses the separate trade-logout path.
        return observe(mBaseServices.logout());
    }

    //标记消息中心的消息为已读
    public Observable<BaseResponse<Object>> markMessage(String msgId) {
        // msgId is sent as the all-lower-case query name msgid, with PUT to closemsg on
        // trade_center_inner.
        return observe(mBaseServices.markMessage(msgId));
    }

    //修改设备名称
    public Observable<BaseResponse<Object>> modifyDeviceName(String token, String deviceName) {
        UserLoginInfoRequest body = new UserLoginInfoRequest();
        body.setDeviceId(token);
        // The device id, taken from the token argument, and the new name are both set before the
        // request is posted to modifyDeviceName.
        body.setDeviceName(deviceName);
        return observe(mBaseServices.modifyDeviceName(body));
    }

    //修改用户配置信息（行情、开关等）
    public Observable<BaseResponse<Object>> modifyUserConfig(UserConfigRequest body) {
        // The caller's UserConfigRequest goes unchanged to modify-user-config.
        return observe(mBaseServices.modifyUserConfig(body));
    }

    //一键登录
    public Observable<BaseResponse<LoginResponse>> oneKeyLoginAggregation(OneKeyLoginRequestBody body) {
        // Posted to one-click-register-aggregation under aggregation-server.
        return observe(mBaseServices.oneKeyLoginAggregation(body));
    }

    //机构验证码登录
    public Observable<BaseResponse<LoginResponse>> orgCaptchaLogin(CaptchaLoginRequestBody body) {
        // Posted to org-user-phone-captcha-login-aggregation. orgDeviceCaptchaLoginAggregation and
        // orgEmailActivateLogin reuse the same CaptchaLoginRequestBody type for their own org
        // paths.
        return observe(mBaseServices.orgCaptchaLogin(body));
    }

    //机构设备验证码登录
    public Observable<BaseResponse<LoginResponse>> orgDeviceCaptchaLoginAggregation(CaptchaLoginRequestBody body) {
        // Posted to org-user-device-captcha-login-aggregation.
        return observe(mBaseServices.orgDeviceCaptchaLoginAggregation(body));
    }

    //邮箱激活验证码验证
    public Observable<BaseResponse<LoginResponse>> orgEmailActivateLogin(CaptchaLoginRequestBody body) {
        // Posted to org-user-login-activate-aggregation under aggregation-server.
        return observe(mBaseServices.orgEmailActivateLogin(body));
    }

    //机构邮箱登录
    public Observable<BaseResponse<LoginResponse>> orgEmailLogin(LoginRequestBody body) {
        // Posted to org-user-email-password-login-aggregation.
        return observe(mBaseServices.orgEmailLogin(body));
    }

    //机构邮箱校验
    public Observable<BaseResponse<Object>> orgEmailVerify(String loginEmial) {
        // A one-entry map keyed loginEmail holds the argument.
        Map<String, String> params = new HashMap<>();
        params.put("loginEmail", loginEmial);
        // Unlike the other map-based methods, this one serializes the map itself with a new Gson
        // instance and wraps the JSON string in an OkHttp RequestBody. The service therefore
        // receives ready-made bytes: for a value x the body is {"loginEmail":"x"}.
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(params));
        // Posted to org-email-verify-login under user.
        return observe(mBaseServices.orgEmailVerify(reqBody));
    }

    //机构手机号密码登录
    public Observable<BaseResponse<LoginResponse>> orgPhonePwdLogin(LoginRequestBody body) {
        // Posted to org-user-phone-password-login-aggregation.
        return observe(mBaseServices.orgPhonePwdLogin(body));
    }

    //机构用户绑定邮箱
    public Observable<BaseResponse<Object>> orgUserBindEmail(BindPhoneRequestBody body) {
        // Takes the same BindPhoneRequestBody type as orgUserBindPhone but posts it to
        // bind-user-email.
        return observe(mBaseServices.orgUserBindEmail(body));
    }

    //机构用户绑定手机号
    public Observable<BaseResponse<Object>> orgUserBindPhone(BindPhoneRequestBody body) {
        // Posted to bind-user-phone under user.
        return observe(mBaseServices.orgUserBindPhone(body));
    }

    //验证手机号/邮箱/身份证号
    public Observable<BaseResponse<LoginResponse>> orgUserVerify(OrgUserVerifyBody body) {
        // Posted to org-user-verify-login, with the result parsed into LoginResponse.
        return observe(mBaseServices.orgUserVerify(body));
    }

    /**
     * 激活手机验证码验证
     *
     * @param body 请求内容
     * @return 验证手机号
     */
    public Observable<BaseResponse<LoginResponse>> phoneCaptchaActivateLogin(CaptchaActivateLoginRequestBody body) {
        // Posted to phone-captcha-activate-login under intel-trade; the aggregation variant posts
        // to captcha-activate-login-aggregation under aggregation-server.
        return observe(mBaseServices.phoneCaptchaActivateLogin(body));
    }

    /**
     * 手机号激活验证码验证聚合接口
     */
    public Observable<BaseResponse<LoginResponse>> phoneCaptchaActivateLoginAggregation(CaptchaActivateLoginRequestBody body) {
        // Posted to captcha-activate-login-aggregation with the same
        // CaptchaActivateLoginRequestBody type.
        return observe(mBaseServices.phoneCaptchaActivateLoginAggregation(body));
    }

    /**
     * 手机验证码验证
     *
     * @param body 请求内容
     * @return 验证手机号
     */
    public Observable<BaseResponse<LoginResponse>> phoneCaptchaLogin(CaptchaLoginRequestBody body) {
        // Posted to phone-captcha-login under intel-trade.
        return observe(mBaseServices.phoneCaptchaLogin(body));
    }

    /**
     * 手机号验证码登录聚合接口
     */
    public Observable<BaseResponse<LoginResponse>> phoneCaptchaLoginAggregation(CaptchaLoginRequestBody body) {
        // Posted to captcha-login-aggregation under aggregation-server.
        return observe(mBaseServices.phoneCaptchaLoginAggregation(body));
    }

    /**
     * 手机验证码验证
     *
     * @param body 请求内容
     * @return 验证手机号(通过手机号和验证码标记账户已激活并登录)
     */
    public Observable<BaseResponse<LoginResponse>> phoneCaptchaRegisterLogin(CaptchaLoginRequestBody body) {
        // Posted to phone-captcha-register-login under intel-trade.
        return observe(mBaseServices.phoneCaptchaRegisterLogin(body));
    }

    /**
     * 手机密码登录
     *
     * @param body 请求内容
     * @return 验证手机号
     */
    public Observable<BaseResponse<LoginResponse>> phonePwdLogin(LoginRequestBody body) {
        // Posted to login-phone-pwd under user.
        return observe(mBaseServices.phonePwdLogin(body));
    }

    //提交电子签名
    public Observable<BaseResponse<Object>> postSignture(SigntureRequest bodyRequest) {
        // The caller's SigntureRequest is posted to new-stock-risk-autograph.
        return observe(mBaseServices.postSignture(bodyRequest));
    }

    //查询广告弹窗
    public Observable<BaseResponse<AdvertisingPopResponse>> queryAdvertisingPop(int showPage) {
        // showPage is sent as the query name showPage to trade_center, on a GET that declares a
        // JSON Content-Type header.
        return observe(mBaseServices.queryAdvertisingPop(showPage));
    }

    //查询BMP（美股）报价TOKEN
    public Observable<BaseResponse<BMPTokenResp>> queryBMPQuoteToken() {
        // A GET with no parameters, with the result parsed into BMPTokenResp.
        return observe(mBaseServices.queryBMPQuoteToken());
    }

    //查询弹窗优惠券码
    public Observable<BaseResponse<CouponAdResponse>> queryCouponInfo() {
        // Reads the current user's uuid from SingleManager at call time, so user info must already
        // be loaded. A null from getUserInfo makes this line throw before any request exists.
        long userId = SingleManager.getUserInfo().getUuid();
        // market is fixed to HK, and the uuid goes out as the decimal text of the long in a query
        // on quote_info_center.
        return observe(mBaseServices.queryCouponInfo("HK", userId));
    }

    /**
     * 根据资金账号查询绑定邮箱
     *
     * @param account 资金账号
     * @return 根据资金账号查询绑定邮箱
     */
    public Observable<BaseResponse<QueryFundAccountForgetPwdRes>> queryFundAccountEmail(String account) {
        // The single key account carries the value; queryFundAccountPhone and
        // requestFlowSecurityCodeCaptcha build the same one-entry shape.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        // Posted to send-account-reset-email-captcha, with the result parsed into
        // QueryFundAccountForgetPwdRes.
        return observe(mBaseServices.queryFundAccountEmail(params));
    }

    /**
     * 根据资金账号查询绑定手机
     *
     * @param account 资金账号
     * @return 根据资金账号查询绑定手机
     */
    public Observable<BaseResponse<QueryFundAccountForgetPwdRes>> queryFundAccountPhone(String account) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        // Posted to send-account-reset-phone-captcha and parsed into the same response type as
        // queryFundAccountEmail.
        return observe(mBaseServices.queryFundAccountPhone(params));
    }

    //查询国内IP归属地
    public Observable<BaseResponse<IpIdentifyRes>> queryIpIdentifyInfo() {
        // A GET with no parameters that declares a JSON Content-Type header.
        return observe(mBaseServices.queryIpIdentifyInfo());
    }

    //查询Pro自动升级弹窗数据
    public Observable<BaseResponse<ProAutoUpgradeResponse>> queryProAutoUpgradePopup() {
        // A parameterless GET under product-server.
        return observe(mBaseServices.queryProAutoUpgradePopup());
    }

    //查询公网IP
    public Observable<BaseResponse<PublicIPResponse>> queryPublicIP() {
        // A POST with no body to get-public-network on trade_center_inner.
        return observe(mBaseServices.queryPublicIP());
    }

    //标记弹窗消息中心的消息为已读
    public Observable<BaseResponse<Object>> readPopMessage(long msgId) {
        // Here msgId is a long sent as the query name msgId, whereas markMessage takes a String
        // and sends msgid.
        return observe(mBaseServices.readPopMessage(msgId));
    }

    //刷新token
    public Observable<BaseResponse<LoginResponse>> refreshToken() {
        // A POST with no body to refreshToken; the result is typed LoginResponse, like the login
        // methods.
        return observe(mBaseServices.refreshToken());
    }

    //注册
    public Observable<BaseResponse<LoginResponse>> register(RegisterRequestBody body) {
        // Posted to sign-in under intel-trade. registerAggregation and
        // thirtyPartRegisterAggregation post the same RegisterRequestBody type to
        // aggregation-server paths.
        return observe(mBaseServices.register(body));
    }

    //注册（聚合接口）
    public Observable<BaseResponse<LoginResponse>> registerAggregation(RegisterRequestBody body) {
        // Posted to sign-aggregation under aggregation-server.
        return observe(mBaseServices.registerAggregation(body));
    }

    /**
     * The two-string form sends email and password as query parameters of a PUT to replace-email
     * v1; the three-string overload sends a JSON body to v2.
     */
    @Deprecated
    //已经登录时修改邮箱 --旧版
    public Observable<BaseResponse<Object>> replaceEmail(String email, String password) {
        return observe(mBaseServices.replaceEmail(email, password));
    }

    //更换手机号
    public Observable<BaseResponse<Object>> replacePhone(ReplacePhoneRequestBody body) {
        // The caller's ReplacePhoneRequestBody is sent by PUT to replace-phone.
        return observe(mBaseServices.replacePhone(body));
    }

    /**
     * 关闭安全码
     *
     * @return 关闭结果
     */
    public Observable<BaseResponse<Object>> requestCloseFlowSecurityCode() {
        // The map stays empty, so the posted body carries no members; only the path tells the
        // server what to do.
        Map<String, String> params = new HashMap<>();
        return observe(mBaseServices.requestCloseFlowSecurityCode(params));
    }

    /**
     * 获取安全码验证码
     *
     * @param account 资金账号
     * @return 安全码验证码
     */
    public Observable<BaseResponse<FlowSecurityCodeCaptchaResp>> requestFlowSecurityCodeCaptcha(String account) {
        Map<String, String> params = new HashMap<>();
        // Only account is sent, to get-flowCode-otp.
        params.put("account", account);
        return observe(mBaseServices.requestFlowSecurityCodeCaptcha(params));
    }

    /**
     * 校验安全码验证码并生成key
     *
     * @param account    资金账号
     * @param otp        验证码
     * @param randomCode 随机码
     * @param secret     安全码密钥
     * @return 生成key
     */
    public Observable<BaseResponse<FlowSecurityCodeKeyResp>> requestFlowSecurityCodeKey(String account, String otp, String randomCode, String secret) {
        // Four entries, account, otp, randomCode and secret, are posted together to
        // verify-flowCode-otp. A null argument is stored as a null map value rather than skipped.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("otp", otp);
        params.put("randomCode", randomCode);
        params.put("secret", secret);
        return observe(mBaseServices.requestFlowSecurityCodeKey(params));
    }

    /**
     * 修改安全码密钥
     *
     * @param oldSecret 旧密钥
     * @param secret    新密钥
     * @return 生成key
     */
    public Observable<BaseResponse<FlowSecurityCodeKeyResp>> requestModifySecurityCodePassword(String oldSecret, String secret) {
        // oldSecret and secret are posted together to update-flowCode-secret; the result type is
        // the same FlowSecurityCodeKeyResp that requestFlowSecurityCodeKey returns.
        Map<String, String> params = new HashMap<>();
        params.put("oldSecret", oldSecret);
        params.put("secret", secret);
        return observe(mBaseServices.requestModifySecurityCodePassword(params));
    }

    /**
     * 重置资金密码接口(邮箱)
     *
     * @return 重置资金密码接口(邮箱)
     */
    public Observable<BaseResponse<Object>> resetFundPasswordByEmail() {
        // A POST with no body to forget-trade-password.
        return observe(mBaseServices.resetFundPasswordByEmail());
    }

    //重置登录密码
    public Observable<BaseResponse<Object>> resetLoginPwd(ResetLoginPwdRequestBody body) {
        // Posted to reset-login-password; resetOrgLoginPwd sends the same body type to
        // org-user-reset-login-password.
        return observe(mBaseServices.resetLoginPwd(body));
    }

    //机构重置登录密码
    public Observable<BaseResponse<Object>> resetOrgLoginPwd(ResetLoginPwdRequestBody body) {
        return observe(mBaseServices.resetOrgLoginPwd(body));
    }

    //重置交易密码
    public Observable<BaseResponse<Object>> resetTradePwd(ResetTradePwdRequestBody body) {
        // Posted to app-forget-trade-pwd-2fa under account.
        return observe(mBaseServices.resetTradePwd(body));
    }

    //保存美股行情声明
    public Observable<BaseResponse<Object>> saveUsQuoteStatement(SaveUsQuoteStatementRequest body) {
        // Shares the save-cust-us-stock-market-statement path with updateQuoteAuthJump, which
        // sends a QuoteSkipRequestBody there instead.
        return observe(mBaseServices.saveUsQuoteStatement(body));
    }

    /**
     * Sends serviceCode as a query parameter of a POST with no body, to config-manager on
     * trade_center_inner.
     */
    public Observable<BaseResponse<SelectProtocolInfoResponse>> selectProtocolInfo(String serviceCode) {
        return observe(mBaseServices.selectProtocolInfo(serviceCode));
    }

    //设置登录密码
    public Observable<BaseResponse<Object>> setLoginPassword(SetLoginPasswordRequestBody body) {
        // Posted to set-login-password under user.
        return observe(mBaseServices.setLoginPassword(body));
    }

    //设置交易密码
    public Observable<BaseResponse<Object>> setTradePwd(SetTradePwdRequestBody body) {
        // Posted to set-trade-password under user; setTradePwd2FA sends the same body type to
        // app-set-trade-pwd-2fa under account.
        return observe(mBaseServices.setTradePwd(body));
    }

    //设置交易密码
    public Observable<BaseResponse<Object>> setTradePwd2FA(SetTradePwdRequestBody body) {
        return observe(mBaseServices.setTradePwd2FA(body));
    }

    //微博授权
    public Observable<BaseResponse<LoginResponse>> sinaWeiboAuthorizeAggregation(SinaWeiboRequestBody body) {
        return observe(mBaseServices.sinaWeiboAuthorizeAggregation(body));
    }

    //切换clientId接口
    public Observable<BaseResponse<UserInfoResponse>> switchClientId(SwitchClientIdReq body) {
        // The result is a UserInfoResponse, the same type getUserInfo returns.
        return observe(mBaseServices.switchClientId(body));
    }

    //切换资金账号
    public Observable<BaseResponse<UserInfoResponse>> switchTradeAccount(String fundAccount, String fundPassword) {
        // Account and password go to SwitchTradeAccountRequestBody in that order, and the result
        // comes back as a UserInfoResponse.
        SwitchTradeAccountRequestBody body = new SwitchTradeAccountRequestBody(fundAccount, fundPassword);
        return observe(mBaseServices.switchTradeAccount(body));
    }

    //切换交易员
    public Observable<BaseResponse<Object>> switchUserOrgTraderInfo(SwitchTraderStatusRequestBody body) {
        return observe(mBaseServices.switchUserOrgTraderInfo(body));
    }

    //第三方注册（聚合接口）
    public Observable<BaseResponse<LoginResponse>> thirtyPartRegisterAggregation(RegisterRequestBody body) {
        // Posted to third-sign-aggregation under aggregation-server.
        return observe(mBaseServices.thirtyPartRegisterAggregation(body));
    }

    //登录
    public Observable<BaseResponse<LoginResponse>> tokenCodeLogin(String loginName, String areaCode, String token, int loginStatus, int userType) {
        // Builds the login map: account from loginName, areaCode as given, code from token, and
        // loginType as the decimal text of loginStatus.
        Map<String, String> params = new HashMap<>();
        params.put("account", loginName);
        params.put("areaCode", areaCode);
        params.put("code", token);
        params.put("loginType", String.valueOf(loginStatus));
        // userType is added only when loginStatus is not 2. With loginStatus 2 the map has four
        // entries and userType is ignored. Any other value gives five entries: loginStatus 1 with
        // userType 0 adds loginType 1 and userType 0.
        if (loginStatus != 2) {
            params.put("userType", String.valueOf(userType));
        }
        // The map becomes the JSON body posted to loginToken, so its keys are the member names the
        // server reads.
        return observe(mBaseServices.tokenCodeLogin(params));
    }

    //交易登录
    public Observable<BaseResponse<Object>> tradeLogin(String tradePassword) {
        TradeLoginRequest body = new TradeLoginRequest();
        // The password goes in the password field, as in checkTradePwd.
        body.setPassword(tradePassword);
        return observe(mBaseServices.tradeLogin(body));
    }

    //交易登录
    public Observable<BaseResponse<Object>> tradeLogin2FA(String tradePassword) {
        TradeLoginRequest body = new TradeLoginRequest();
        // Unlike tradeLogin, the password is set through setAppTraderPwd, and the body goes to
        // app-trade-login-2fa.
        body.setAppTraderPwd(tradePassword);
        return observe(mBaseServices.tradeLogin2FA(body));
    }

    //交易登出
    public Observable<BaseResponse<Object>> tradeLogout() {
        // A GET with no parameters to trade-logout.
        return observe(mBaseServices.tradeLogout());
    }

    //注销用户
    public Observable<BaseResponse<Object>> unRegister() {
        // A POST with no body to cancel under user.
        return observe(mBaseServices.unRegister());
    }

    //解绑TokenApp
    public Observable<BaseResponse<Object>> unbindTokenApp(int checkWay, String code) {
        Map<String, String> params = new HashMap<>();
        // checkWay is stored as its decimal text next to code. For checkWay 1 and code 123456,
        // both entries hold strings: 1 and 123456.
        params.put("checkWay", String.valueOf(checkWay));
        params.put("code", code);
        return observe(mBaseServices.unbindTokenApp(params));
    }

    //更新非密码登录或/或更换手机号 关联字段
    public Observable<BaseResponse<Object>> updateBaseUserInfo(UpdateBaseUserInfoRequestBody body) {
        // Sent by PUT to update-base-user-info.
        return observe(mBaseServices.updateBaseUserInfo(body));
    }

    //更新用户开通期权的状态
    public Observable<BaseResponse<Object>> updateDerivativesStatus() {
        // A POST with no body under user-account-server.
        return observe(mBaseServices.updateDerivativesStatus());
    }

    //更新用户签署灰度风险的状态
    public Observable<BaseResponse<Object>> updateGreyRiskStatus() {
        // A POST with no body to hidden-risk-autograph.
        return observe(mBaseServices.updateGreyRiskStatus());
    }

    //修改登录密码
    public Observable<BaseResponse<Object>> updateLoginPwd(UpdateLoginPwdRequestBody body) {
        // Sent by PUT to update-login-password.
        return observe(mBaseServices.updateLoginPwd(body));
    }

    /**
     * Wraps the flag in a QuoteSkipRequestBody and posts it to the same path saveUsQuoteStatement
     * uses.
     */
    public Observable<BaseResponse<Object>> updateQuoteAuthJump(boolean isSkip) {
        //true代表跳过 false为不跳过
        QuoteSkipRequestBody body = new QuoteSkipRequestBody();
        body.setSkip(isSkip);
        return observe(mBaseServices.updateQuoteAuthJump(body));
    }

    //修改交易密码
    public Observable<BaseResponse<Object>> updateTradePwd(UpdateTradePwdRequestBody body) {
        // Sent by PUT to update-trade-password under user; updateTradePwd2FA posts the same body
        // type to app-modify-trade-pwd-2fa under account.
        return observe(mBaseServices.updateTradePwd(body));
    }

    //修改交易密码
    public Observable<BaseResponse<Object>> updateTradePwd2FA(UpdateTradePwdRequestBody body) {
        return observe(mBaseServices.updateTradePwd2FA(body));
    }

    //验证手机号
    public Observable<BaseResponse<ValidatePhoneResponse>> validatePhone(String areaCode,
                                                                    String phoneNumber,
                                                                    boolean hasLogin) {
        // hasLogin is turned into 1 or 0 and sent under the query name userType, so true yields
        // userType=1 and false yields userType=0.
        return observe(mBaseServices.validatePhone(areaCode, phoneNumber, hasLogin ? 1 : 0));
    }

    /**
     * 校验注册或重置密码验证码
     *
     * @param code 注册或重置密码验证码
     * @param type 验证类型
     * @return 校验注册或重置密码验证码
     */
    public Observable<BaseResponse<CaptchaResponse>> verifyCaptcha(
            String code,
            int type) {

        // captcha and type go to check-phone-captcha as query parameters; unlike
        // verifyCaptchaWithPhone, no phone number is sent.
        return observe(mBaseServices.verifyCaptcha(code, type));
    }

    //校验注册或重置密码验证码
    public Observable<BaseResponse<CaptchaResponse>> verifyCaptchaWithPhone(
            String areaCode,
            String captcha,
            String phoneNumber,
            int type,
            int userType
    ) {
        // All five values are query parameters of one GET, in the declared order areaCode,
        // captcha, phoneNumber, type, userType.
        return observe(mBaseServices.verifyCaptchaWithPhone(areaCode, captcha, phoneNumber, type, userType));
    }

    /**
     * 重置资金账号密码接口(银证)-前检查验证码
     *
     * @param account     资金账号
     * @param captcha     验证码
     * @param captchaType 验证码类型
     * @return 校验结果
     */
    public Observable<BaseResponse<Object>> verifyFundAccountPhoneCaptcha(String account, String captcha, int captchaType) {
        // Three entries are built, with captchaType stored as its decimal text.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("captcha", captcha);
        params.put("captchaType", String.valueOf(captchaType));
        // Posted to account-password-reset under user.
        return observe(mBaseServices.verifyFundAccountPhoneCaptcha(params));
    }

    //校验外部交易密码是否正确
    public Observable<BaseResponse<Object>> verifyFundAccountWithPsw(String account, String password) {
        // account and password go to VerifyFundAccountWithPswRequest in that order and are posted
        // to check-counter-pwd.
        VerifyFundAccountWithPswRequest body = new VerifyFundAccountWithPswRequest(account, password);
        return observe(mBaseServices.verifyFundAccountWithPsw(body));
    }

    /**
     * 验证用户实名证件
     *
     * @param identifyId 证件号码
     * @return 验证用户实名证件
     */
    public Observable<BaseResponse<Object>> verifyIdentifyId(String identifyId) {
        // identifyId is sent as a GET query parameter named identifyId.
        return observe(mBaseServices.verifyIdentifyId(identifyId));
    }

    //校验登录密码
    public Observable<BaseResponse<Object>> verifyLoginPassword(String areaCode,
                                                           String phoneNumber,
                                                           String password) {
        // The three fields are set one by one on a new request object, which is then posted to
        // password/check.
        VerifyLoginPasswordRequestBody body = new VerifyLoginPasswordRequestBody();
        body.setAreaCode(areaCode);
        body.setPhoneNumber(phoneNumber);
        body.setPassword(password);

        // Repeats the checkTradePwd2FA verification inline: the same header names, the same
        // body-plus-id text and the same -999 results. A change to one lambda needs the same
        // change in the other to keep their results alike.
        return observe(mBaseServices.verifyLoginPassword(body))
                .map(rsp -> {
                    BaseResponse<Object> response = new BaseResponse<>();
                    if (rsp.isSuccessful()) {
                        JsonObject json = rsp.body();
                        if (json != null) {
                            String data = json.toString();
                            String requestId = rsp.headers().get("X-Request-Id");
                            String sign = rsp.headers().get("resp-sign");
                            // As in checkTradePwd2FA, a missing X-Request-Id header makes the
                            // checked text end in the letters null.
                            String result = data + requestId;
                            if (!TextUtils.isEmpty(data) && SafetyUtil.verifySignature(result, sign)) {
                                // code and msg are read without presence checks, so an absent
                                // member throws inside map and the subscriber gets onError instead
                                // of a BaseResponse.
                                response.setCode(json.get("code").getAsInt());
                                response.setMsg(json.get("msg").getAsString());
                            } else {
                                //签名不一致
                                response.setCode(-999);
                                response.setMsg("wrong sign");
                            }
                            return response;
                        }
                    }
                    // Reached when rsp.isSuccessful() is false or rsp.body() is null.
                    response.setCode(-999);
                    // The empty message sets this path apart from the wrong sign result, which has
                    // the same code.
                    response.setMsg("");
                    return response;
                });
    }

    /**
     * 验证机构登记号
     *
     * @param registNumber 机构登记号
     * @return 验证机构登记号
     */
    public Observable<BaseResponse<Object>> verifyOrgRegisterNumber(String registNumber) {
        // registNumber is sent under the query name registNumber.
        return observe(mBaseServices.verifyOrgRegisterNumber(registNumber));
    }

    /**
     * 检查旧手机号数据
     *
     * @param body body
     * @return 检查旧手机号数据
     */
    public Observable<BaseResponse<Object>> verifyReplacePhone(VerifyReplaceRequestBody body) {
        // Sent by PUT to verify-replace-phone.
        return observe(mBaseServices.verifyReplacePhone(body));
    }

    //校验交易密码
    public Observable<BaseResponse<Object>> verifyTradePassword(String tradePassword) {
        TradeLoginRequest body = new TradeLoginRequest();
        body.setPassword(tradePassword);
        // Posted to verify-trade-password under account.
        return observe(mBaseServices.verifyTradePassword(body));
    }

    //微信授权
    public Observable<BaseResponse<LoginResponse>> wxAuthorizeAggregation(QQWxRequestBody body) {
        // Posted to wechat-login-aggregation, the same path hkWxAuthorizeAggregation uses.
        return observe(mBaseServices.wxAuthorizeAggregation(body));
    }

    //绑定手机号
    public Observable<BaseResponse<Object>> bindPhone(BindPhoneRequestBody body) {
        // This overload of bindPhone posts a JSON body to bind-phone v2, while the four-string
        // overload sends a GET with query parameters to v1.
        return observe(mBaseServices.bindPhoneV2(body));
    }

    //获取用户信息(聚合用户信息及柜台信息)
    public Observable<BaseResponse<UserInfoResponse>> getUserInfoAggregation(boolean activateToken) {
        // activateToken is sent in the query as true or false.
        return observe(mBaseServices.getUserInfoAggregation(activateToken));
    }

    //已经登录时修改邮箱
    public Observable<BaseResponse<Object>> replaceEmail(String newEmail,
                                                    String tradePassword,
                                                    String captcha) {
        // Values go to ReplaceEmailRequestBody in the order new email, trade password, captcha,
        // and are sent by PUT to replace-email v2.
        return observe(mBaseServices.replaceEmailV2(new ReplaceEmailRequestBody(
                newEmail, tradePassword, captcha)));
    }

    /**
     * Endpoint declarations behind UserLoader. This interface is package-private, so only code in
     * this package can name it. Each method lists a Content-Type and a Domain-Name header next to
     * its path. The Domain-Name values used are trade_center, trade_center_inner and
     * quote_info_center, and a method's value has to move with its path. checkTradePwd2FA and
     * verifyLoginPassword return Response<JsonObject> rather than BaseResponse, because their callers
     * read the body and look up "X-Request-Id" and "resp-sign" on the result.
     */
    interface UserService {

        //支付宝授权聚合接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/alipay-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> alipayAuthorizeAggregation(@Body AlipayRequestBody body);

        //更新行情授权跳转状态
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/user-account-server/api/save-cust-us-stock-market-statement/v1")
        Observable<BaseResponse<Object>> updateQuoteAuthJump(@Body QuoteSkipRequestBody body);

        //获取消息中心
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/message/v2/getmsg")
        Observable<BaseResponse<MessageCenterResponse>> getMessageLatestList();

        //获取token签名密钥
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/getSecretKey/v1")
        Observable<BaseResponse<String>> generateTokenSecret();

        /**
         * Same path and host as updateQuoteAuthJump; only the body type differs.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/user-account-server/api/save-cust-us-stock-market-statement/v1")
        Observable<BaseResponse<Object>> saveUsQuoteStatement(@Body SaveUsQuoteStatementRequest body);

        //退出交易账号
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/trade-logout/v1")
        Observable<BaseResponse<Object>> tradeLogout();

        //登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/phone-captcha-login/v1")
        Observable<BaseResponse<LoginResponse>> phoneCaptchaLogin(@Body CaptchaLoginRequestBody body);

        //资金账号登录柜台
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/fundAccount/login/v1")
        Observable<BaseResponse<LoginResponse>> fundAccountLoginCounter(@Body LoginCounterRequest body);

        //踢出其他设备
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/kickout/v1")
        Observable<BaseResponse<Object>> kickoutToken(@Body UserLoginInfoRequest body);

        //校验手机号
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/new-check-phone/v1")
        Observable<BaseResponse<CheckPhoneResp>> checkPhone(@Query("areaCode") String areaCode,
                                                       @Query("phoneNumber") String phoneNumber);


        //机构重置登录密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/org-user-reset-login-password/v1")
        Observable<BaseResponse<Object>> resetOrgLoginPwd(@Body ResetLoginPwdRequestBody body);


        //退出登录
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/logout/v1")
        Observable<BaseResponse<Object>> logout();

        //获取证件类型
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/account/get-customer-identify-type/v1")
        Observable<BaseResponse<IdentifyTypeResponse>> getIdentifyType();

        //刷新token
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/refreshToken/v1")
        Observable<BaseResponse<LoginResponse>> refreshToken();

        //修改用户配置信息（行情、开关等）
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/modify-user-config/v1")
        Observable<BaseResponse<Object>> modifyUserConfig(@Body UserConfigRequest body);

        //绑定手机号
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/bind-phone/v2")
        Observable<BaseResponse<Object>> bindPhoneV2(@Body BindPhoneRequestBody body);

        /**
         * Unused coupon list under product-server, posted as JSON.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/product-server/api/unused-quotation-coupon-list/v1")
        Observable<BaseResponse<QuoteCouponResponse>> getUnusedQuoteCoupon(@Body QuoteCouponRequestBody body);

        //交易账号密码校验
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/verify-trade-password/v1")
        Observable<BaseResponse<Object>> verifyTradePassword(@Body TradeLoginRequest body);

        //校验交易密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/check-trade-password/v1")
        Observable<BaseResponse<Object>> checkTradePwd(@Body TradeLoginRequest body);

        //机构用户登录激活
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/org-user-login-activate-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> orgEmailActivateLogin(@Body CaptchaLoginRequestBody body);

        //检测用户ip地址
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/product-server/api/get-user-quotation-info-new/v2")
        Observable<BaseResponse<IPAddressResponse>> checkIpAddress(@Query("device") String device);

        //校验外部交易密码是否正确
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/check-counter-pwd/v1")
        Observable<BaseResponse<Object>> verifyFundAccountWithPsw(@Body VerifyFundAccountWithPswRequest body);

        //查询登录日志
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/listLoginLog/v1")
        Observable<BaseResponse<DeviceLoginBlogResponse>> getListLoginLog(@Body UserLoginInfoRequest body);

        //token登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/loginToken/v1")
        Observable<BaseResponse<LoginResponse>> tokenCodeLogin(@Body Map<String, String> params);

        //获取反馈建议COS配置
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/feedback-tokens/v1")
        @Deprecated
        Observable<BaseResponse<CosTokenResponse>> getCosToken();

        //发送邮箱验证码（选择验证码）
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/send-selectEmail-captcha/v1")
        Observable<BaseResponse<CaptchaResponse>> getSelectedEmailCaptcha(@Body CaptchaRequestBody reqBody);

        //微博授权聚合接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/weibo-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> sinaWeiboAuthorizeAggregation(@Body SinaWeiboRequestBody body);

        //获取消息中心
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        @GET("/message-center/api/v1/getmsg")
        Observable<BaseResponse<MessageResponse>> getMessageList(@Query("count") int count,
                                                            @Query("time") long time,
                                                            @Query("opt") String opt);

        //微信授权聚合接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/wechat-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> wxAuthorizeAggregation(@Body QQWxRequestBody body);

        //注销账号
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/cancel/v1")
        Observable<BaseResponse<Object>> unRegister();

        //绑定TokenApp
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/bindLoginToken/v1")
        Observable<BaseResponse<Object>> bindTokenApp(@Body Map<String, String> params);

        //通过资金账号标准密码身份登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/login-security-account/v1")
        Observable<BaseResponse<LoginResponse>> fundAccountLogin2(@Body FundAccountLoginRequest body);

        //资金账号绑定用户
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/user-auth-login/v1")
        Observable<BaseResponse<Object>> bindUserId(@Body UserBindRequestBody body);

        //发送资金账号重置邮箱验证码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/send-account-reset-email-captcha/v1")
        Observable<BaseResponse<QueryFundAccountForgetPwdRes>> queryFundAccountEmail(@Body Map<String, String> params);

        //获取交易token
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/get-trade-password-token/v1")
        Observable<BaseResponse<TradeTokenResponse>> getTradeToken(@Body TradeLoginRequest body);

        //手机号、邮箱、账号验证码激活
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/captcha-activate-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> phoneCaptchaActivateLoginAggregation(@Body CaptchaActivateLoginRequestBody body);

        //机构用户根据邮箱密码登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/org-user-email-password-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> orgEmailLogin(@Body LoginRequestBody body);

        //验证手机号验证码
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/check-phone-captcha/v1")
        Observable<BaseResponse<CaptchaResponse>> verifyCaptcha(@Query("captcha") String code,
                                                           @Query("type") int type);


        //查询机构信息
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/get-user-org-trader-info/v1")
        Observable<BaseResponse<TraderInfoResponse>> getUserOrgTraderInfo();

        //港股一键登录以及注册
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/one-click-register-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> oneKeyLoginAggregation(@Body OneKeyLoginRequestBody body);

        //图片股票识别
        @Multipart
        @Headers("Domain-Name: quote_info_center")
        @POST("/news-imagetranslator/api/v1/query/translation")
        Observable<BaseResponse<PhotoToStockResponse>> getStockFromPhoto(
                @Part MultipartBody.Part file,
                @Part MultipartBody.Part file_type);

        /**
         * The v1 email change sends its values as query parameters of a PUT with a form
         * Content-Type header, not in a body.
         */
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @PUT("/intel-trade/api/user/replace-email/v1")
        @Deprecated
        Observable<BaseResponse<Object>> replaceEmail(@Query("email") String email,
                                                 @Query("password") String password);

        //查询开户进件的状态
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/user-account-server/api/get-open-account-job-status/v1")
        Observable<BaseResponse<OpenAccountJobStatusResponse>> getOpenAccountJobStatus();

        //游客登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/guests/v1")
        Observable<BaseResponse<GuestLoginResponse>> guestLogin(@Body GuestRequestBody body);

        //手机号验证码注册登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/phone-captcha-register-login/v1")
        Observable<BaseResponse<LoginResponse>> phoneCaptchaRegisterLogin(@Body CaptchaLoginRequestBody body);

        //重置登录密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/reset-login-password/v1")
        Observable<BaseResponse<Object>> resetLoginPwd(@Body ResetLoginPwdRequestBody body);

        //已经登录时修改邮箱
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @PUT("/intel-trade/api/user/replace-email/v2")
        Observable<BaseResponse<Object>> replaceEmailV2(@Body ReplaceEmailRequestBody body);

        //验证机构登记号
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/verify-org-regist-number/v1")
        Observable<BaseResponse<Object>> verifyOrgRegisterNumber(@Query("registNumber") String registNumber);

        //app修改交易密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/app-modify-trade-pwd-2fa/v1")
        Observable<BaseResponse<Object>> updateTradePwd2FA(@Body UpdateTradePwdRequestBody body);

        //验证用户实名证件号码
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/account/verify-identify-id/v1")
        Observable<BaseResponse<Object>> verifyIdentifyId(@Query("identifyId") String identifyId);

        //机构手机验证码登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/org-user-phone-captcha-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> orgCaptchaLogin(@Body CaptchaLoginRequestBody body);

        //添加拓展状态
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/add-extend-status/v1/{type}")
        Observable<BaseResponse<Object>> addExtendStatus(@Path("type") String type);

        /**
         * A parameterless GET for the auth sign, on trade_center.
         */
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/get-alipay-auth-sign/v1")
        Observable<BaseResponse<AlipaySignResponse>> getAlipaySign();

        //切换资金账号
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/switch-fundAccount/v1")
        Observable<BaseResponse<UserInfoResponse>> switchTradeAccount(@Body SwitchTradeAccountRequestBody body);

        /**
         * market and uuid must keep these query names, and uuid is written as the decimal text of
         * the long.
         */
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/news-configserver/api/v1/pro-kupon-release")
        //查询弹窗优惠券码
        Observable<BaseResponse<CouponAdResponse>> queryCouponInfo(@Query("market") String market,
                                                              @Query("uuid") long uuid);

        //app校验交易密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/app-verify-trade-pwd-2fa/v1")
        Observable<Response<JsonObject>> checkTradePwd2FA(@Body SetTradePwdRequestBody body);

        /**
         * 验证注册或重置验证码
         *
         * @param captcha     验证码
         * @param type        约定类型
         * @param areaCode    手机国家区号
         * @param phoneNumber 手机号
         */
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/check-captcha-with-phone/v1")
        Observable<BaseResponse<CaptchaResponse>> verifyCaptchaWithPhone(@Query("areaCode") String areaCode,
                                                                    @Query("captcha") String captcha,
                                                                    @Query("phoneNumber") String phoneNumber,
                                                                    @Query("type") int type,
                                                                    @Query("userType") int userType);

        //查询国内IP归属地
        @GET("/intel-trade/api/account/get-customer-ip-identify-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IpIdentifyRes>> queryIpIdentifyInfo();

        //手机号或邮箱或用户得验证码登录以及注册聚合接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/captcha-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> phoneCaptchaLoginAggregation(@Body CaptchaLoginRequestBody body);

        //获取用户信息
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/get-current-user/v1")
        Observable<BaseResponse<UserInfoResponse>> getUserInfo();

        //查询用户协议
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        @POST("/config-manager/api/select-protocol-info/v1")
        Observable<BaseResponse<SelectProtocolInfoResponse>> selectProtocolInfo(@Query("serviceCode") String serviceCode);

        //机构手机号密码登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/org-user-phone-password-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> orgPhonePwdLogin(@Body LoginRequestBody body);

        //pro自动升级的弹窗数据
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/product-server/api/query-pro-auto-upgrade-popup-info/v1")
        Observable<BaseResponse<ProAutoUpgradeResponse>> queryProAutoUpgradePopup();

        /**
         * Sent by PUT with a JSON body to update-base-user-info.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @PUT("/intel-trade/api/user/update-base-user-info/v1")
        //非密码登录或者更换手机号,更新三方属性
        Observable<BaseResponse<Object>> updateBaseUserInfo(@Body UpdateBaseUserInfoRequestBody body);

        //解绑TokenApp
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/unbindLoginToken/v1")
        Observable<BaseResponse<Object>> unbindTokenApp(@Body Map<String, String> params);

        /**
         * JSON body posted to new-stock-risk-autograph.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/new-stock-risk-autograph/v1")
        Observable<BaseResponse<Object>> postSignture(@Body SigntureRequest body);

        /**
         * 手机号找回资金账号信息
         *
         * @param paramMap 请求参数
         * @return 返回参数
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/send-account-reset-phone-captcha/v1")
        Observable<BaseResponse<QueryFundAccountForgetPwdRes>> queryFundAccountPhone(@Body Map<String, String> paramMap);

        //手机号绑定登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/phoneNumberBind/login/v1")
        Observable<BaseResponse<LoginResponse>> bindLoginCounter(@Body CaptchaLoginRequestBody body);

        //获取用户配置信息
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @GET("/product-server/api/get-user-ui-config/v1")
        Observable<BaseResponse<UserUIConfigResponse>> getUserUIConfig(@Query("dataVersion") String dataVersion);

        //账号密码登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("intel-trade/api/user/password/login/v2")
        Observable<BaseResponse<LoginResponse>> loginAggregation(@Body LoginRequestBody body);

        //查询所有登录设备信息
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/getOnlineTokens/v1")
        Observable<BaseResponse<LoginDeviceInfoResponse>> getAllLoginDevice();

        //切换交易员
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/switch-user-org-trader-info/v1")
        Observable<BaseResponse<Object>> switchUserOrgTraderInfo(@Body SwitchTraderStatusRequestBody body);

        //账号密码登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/login/v1")
        Observable<BaseResponse<LoginResponse>> login(@Body LoginRequestBody body);

        //交易账号登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/trade-login/v1")
        Observable<BaseResponse<Object>> tradeLogin(@Body TradeLoginRequest body);

        //验证手机号
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/check-phone/v1")
        Observable<BaseResponse<ValidatePhoneResponse>> validatePhone(@Query("areaCode") String areaCode,
                                                                 @Query("phoneNumber") String phoneNumber,
                                                                 @Query("userType") int userType);

        //修改邮箱
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/bindOrChangeEmail/v1")
        Observable<BaseResponse<Object>> changeEmail(@Body ChangeEmailRequest body);

        //查询公网IP
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        @POST("/broker/api/get-public-network")
        Observable<BaseResponse<PublicIPResponse>> queryPublicIP();

        //设置登录密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/set-login-password/v1")
        Observable<BaseResponse<Object>> setLoginPassword(@Body SetLoginPasswordRequestBody body);

        /**
         * 获取安全码验证码
         *
         * @param paramMap 参数
         * @return 安全码验证码
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/get-flowCode-otp/v1")
        Observable<BaseResponse<FlowSecurityCodeCaptchaResp>> requestFlowSecurityCodeCaptcha(@Body Map<String, String> paramMap);

        //版本反馈意见接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/config/add-feedback/v1")
        Observable<BaseResponse<Object>> feedback(@Body FeedbackRequestBody body);

        //设置交易密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/set-trade-password/v1")
        Observable<BaseResponse<Object>> setTradePwd(@Body SetTradePwdRequestBody body);

        //获取交易账户状态
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/get-trade-status/v1")
        Observable<BaseResponse<TradeStatusResponse>> getTradeStatus();


        //获取国家列表
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        @POST("/config-manager/api/get-country-area/v1")
        Observable<BaseResponse<CountryAreaResponse>> getCountryArea(@Body CountryAreaRequest body);

        //绑定手机号
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/bind-phone/v1")
        Observable<BaseResponse<Object>> bindPhone(@Query("areaCode") String areaCode,
                                              @Query("captcha") String captcha,
                                              @Query("password") String password,
                                              @Query("phoneNumber") String phoneNumber
        );

        //app交易登录2FA
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/app-trade-login-2fa/v1")
        Observable<BaseResponse<Object>> tradeLogin2FA(@Body TradeLoginRequest body);

        /**
         * 修改安全码密钥
         *
         * @param paramMap 参数
         * @return 生成key
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/update-flowCode-secret/v1")
        Observable<BaseResponse<FlowSecurityCodeKeyResp>> requestModifySecurityCodePassword(@Body Map<String, String> paramMap);

        //token发送手机验证码
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/token-send-phone-captcha/v1")
        Observable<BaseResponse<CaptchaResponse>> getCaptchaWithToken(@Query("type") int type);

        //机构用户验证手机号邮箱登录接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/org-user-verify-login/v1")
        Observable<BaseResponse<LoginResponse>> orgUserVerify(@Body OrgUserVerifyBody body);

        //绑定资金账号
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/account-bind/v1")
        Observable<BaseResponse<Object>> bindFundAccount(@Body FundBindRequestBody body);

        //切换clientId接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/switchClientId/v1")
        Observable<BaseResponse<UserInfoResponse>> switchClientId(@Body SwitchClientIdReq body);

        //机构邮箱校验-激活
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/org-email-verify-login/v1")
        Observable<BaseResponse<Object>> orgEmailVerify(@Body RequestBody body);

        //微信授权聚合接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/wechat-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> hkWxAuthorizeAggregation(@Body QQWxRequestBody body);

        //标记弹窗消息为已阅读
        @GET("/message-server/api/read-pop-msg/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<Object>> readPopMessage(@Query("msgId") long msgId);

        //获取导航配置
        @GET("/config-manager/api/select-navigation-list/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<NavigationResponse>> getNavigationConfig(@Query("version") int version);

        //注册聚合接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/sign-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> registerAggregation(@Body RegisterRequestBody body);

        //发送验证码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/send-phone-captcha/v1")
        Observable<BaseResponse<CaptchaResponse>> getCaptcha(@Body CaptchaRequestBody reqBody);

        //查询广告弹窗
        @GET("/intel-trade/api/message-ad/get-advertising-pop/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AdvertisingPopResponse>> queryAdvertisingPop(@Query("showPage") int showPage);

        //机构设备验证码登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/org-user-device-captcha-login-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> orgDeviceCaptchaLoginAggregation(@Body CaptchaLoginRequestBody body);

        /**
         * 标记消息中心的消息为已读
         *
         * @param msgId msgId
         * @return 标记消息中心的消息为已读
         */
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        @PUT("/message-center/api/v1/closemsg")
        Observable<BaseResponse<Object>> markMessage(@Query("msgid") String msgId);

        //更新账户密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @PUT("/intel-trade/api/user/update-login-password/v1")
        Observable<BaseResponse<Object>> updateLoginPwd(@Body UpdateLoginPwdRequestBody body);

        //手机号密码登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/login-phone-pwd/v1")
        Observable<BaseResponse<LoginResponse>> phonePwdLogin(@Body LoginRequestBody body);

        /**
         * 手机号激活验证码验证
         *
         * @param body 请求内容
         * @return 验证手机号
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/phone-captcha-activate-login/v1")
        Observable<BaseResponse<LoginResponse>> phoneCaptchaActivateLogin(@Body CaptchaActivateLoginRequestBody body);

        //发送邮箱验证码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/send-email-captcha/v1")
        Observable<BaseResponse<CaptchaResponse>> getEmailCaptcha(@Body CaptchaRequestBody reqBody);

        //校验用户密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/password/check/v1")
        Observable<Response<JsonObject>> verifyLoginPassword(@Body VerifyLoginPasswordRequestBody body);

        //绑定手机号
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/bind-user-phone/v1")
        Observable<BaseResponse<Object>> orgUserBindPhone(@Body BindPhoneRequestBody body);

        /**
         * 关闭安全码
         *
         * @return 关闭结果
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/close-flowCode/v1")
        Observable<BaseResponse<Object>> requestCloseFlowSecurityCode(@Body Map<String, String> paramMap);

        /**
         * Same body type as setTradePwd and checkTradePwd2FA, on the app-set-trade-pwd-2fa path
         * under account.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/app-set-trade-pwd-2fa/v1")
        Observable<BaseResponse<Object>> setTradePwd2FA(@Body SetTradePwdRequestBody body);

        //修改交易密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @PUT("/intel-trade/api/user/update-trade-password/v1")
        Observable<BaseResponse<Object>> updateTradePwd(@Body UpdateTradePwdRequestBody body);

        //重置资金账户密码接口(银证)
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/account-password-reset/v1")
        Observable<BaseResponse<Object>> verifyFundAccountPhoneCaptcha(@Body Map<String, String> paramMap);

        //注册
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/sign-in/v1")
        Observable<BaseResponse<LoginResponse>> register(@Body RegisterRequestBody body);

        /**
         * 查询BMP（美股）报价TOKEN
         *
         * @return 查询BMP（美股）报价TOKEN
         */
        @GET("/intel-trade/api/user/bmp-quo-token/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<BMPTokenResp>> queryBMPQuoteToken();


        //校验安全码验证码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/verify-flowCode-otp/v1")
        Observable<BaseResponse<FlowSecurityCodeKeyResp>> requestFlowSecurityCodeKey(@Body Map<String, String> paramMap);

        //校验邮箱验证码
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/check-email-captcha/v1")
        Observable<BaseResponse<CaptchaResponse>> checkEmailCaptcha(@Query("captcha") String code,
                                                               @Query("type") int type);

        //获取弹窗消息
        @GET("/news-configserver/api/v1/query/get-pop-msg")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<MessageResponse>> getPopMessage(@Query("show_page") int showPage);

        //重置交易密码
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/account/app-forget-trade-pwd-2fa/v1")
        Observable<BaseResponse<Object>> resetTradePwd(@Body ResetTradePwdRequestBody body);

        /**
         * A POST with no parameters and no body under user-account-server.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/user-account-server/api/update-cust-derivatives-status/v1")
        //更新用户开通期权的状态
        Observable<BaseResponse<Object>> updateDerivativesStatus();

        //更换手机（检查旧手机号数据）
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @PUT("/intel-trade/api/user/verify-replace-phone/v1")
        Observable<BaseResponse<Object>> verifyReplacePhone(@Body VerifyReplaceRequestBody body);

        //更新用户签署灰度风险的状态
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/hidden-risk-autograph/v1")
        Observable<BaseResponse<Object>> updateGreyRiskStatus();

        //获取用户信息(聚合用户信息及柜台信息)
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        @GET("/intel-trade/api/user/get-current-user/v1")
        Observable<BaseResponse<UserInfoResponse>> getUserInfoAggregation(@Query("activateToken") boolean activateToken);

        //已经登录时修改手机号
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @PUT("/intel-trade/api/user/replace-phone/v1")
        Observable<BaseResponse<Object>> replacePhone(@Body ReplacePhoneRequestBody body);

        //资金账号密码登录
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/security-account/login/v1")
        Observable<BaseResponse<LoginResponse>> fundAccountLogin(@Body FundAccountLoginRequest body);

        //手机号、邮箱、账号验证码登录以及注册
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/captcha/login/v1")
        Observable<BaseResponse<LoginResponse>> captchaRegisterLoginAggregation(@Body CaptchaLoginRequestBody body);

        /**
         * 获取消息中心（随手记）
         *
         * @param pageUrl 根据关键词获取消息类型的值
         * @return 获取消息中心（随手记）
         */
        @GET("/intel-trade/api/message-notify/get-note-msg/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<MessageResponse>> getNoteMessage(@Query("pageUrl") String pageUrl);

        /**
         * 重置资金密码接口(邮箱)
         *
         * @return 重置资金密码接口(邮箱)
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/forget-trade-password/v1")
        Observable<BaseResponse<Object>> resetFundPasswordByEmail();

        //修改设备名称
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/modifyDeviceName/v1")
        Observable<BaseResponse<Object>> modifyDeviceName(@Body UserLoginInfoRequest body);

        //绑定邮箱
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/user/bind-user-email/v1")
        Observable<BaseResponse<Object>> orgUserBindEmail(@Body BindPhoneRequestBody body);

        //查询用户模块流程配置列表
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        @POST("config-manager/api/select-module-list/v1")
        Observable<BaseResponse<SelectModuleResponse>> getSelectModuleListConfig(@Body SelectModuleRequest body);

        //第三方注册聚合接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/aggregation-server/api/third-sign-aggregation/v1")
        Observable<BaseResponse<LoginResponse>> thirtyPartRegisterAggregation(@Body RegisterRequestBody body);

        //获取SPAC标的信息
        @GET("/user-account-server/api/get-customer-spac-info/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center"})
        Observable<BaseResponse<SpacInfoResp>> getUserSpacInfo();
    }

}
