/*
 * Keeps the known user accounts and the current user, stores the list as encrypted JSON, and
 * announces changes on the RxBus. The constructor loads the stored list and attaches a single
 * update listener to every entry. Mutations go through synchronized methods and then
 * persistUserList, which serializes on an io thread under the same lock. getCurrentUser lazily
 * picks the first list entry if it is logged in, and otherwise a shared visitor user. Changes
 * reported by a UserInfo come back through onUserUpdated.
 */
package com.yx.basic.common;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.utils.log.Logger2;

import lifecycle.Destroyable;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.util.GsonHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserManager implements Destroyable {
    private static final String KEY_USER_INFO_LIST_V2 = "key_user_info_list_v2";


    private final List<UserInfo> userList = new ArrayList<>();
    private UserInfo currentUser;
    private UserInfo visitorUser;
    /**
     * Both events are single instances reused for every post, and UserEvent.getUser reads the
     * current user when a subscriber calls it, not when the event was posted.
     */
    private final UserEvent visitorEvent = new VisitorUserEvent(this);
    private final UserEvent normalEvent = new UserEvent();
    private final UserUpdateListener userUpdateListener;
    private final EncryptedPrefs userStorage;

    public class UserEvent {

        UserEvent() {
        }

        public UserInfo getUser() {
            return UserManager.this.getCurrentUser();
        }

        public boolean isVisitor() {
            return false;
        }
    }

    protected interface UserUpdateListener {
        void onUserUpdate(UserInfo user);
    }

    protected UserManager() {
        // One listener instance is shared by every UserInfo that this manager creates or loads.
        this.userUpdateListener = user -> onUserUpdated(user);
        this.userStorage = new EncryptedPrefs("user_info_record");
        // 导入本地用户列表
        try {
            String data = userStorage.getSecureStringOrEmpty(KEY_USER_INFO_LIST_V2);
            // If nothing is stored the list stays empty. A parse error is logged and leaves the
            // list empty, because fromJson fails before any entry is added.
            if (!TextUtils.isEmpty(data)) {
                Logger2.debug("UserManager", "init userList, length=" + data.length());
                List<UserInfo> list = GsonHolder.getGson().fromJson(data,
                        new TypeToken<List<UserInfo>>() {
                        }.getType());
                for (UserInfo userInfo : list) {
                    userInfo.setOnUserUpdateListener(userUpdateListener);
                    userList.add(userInfo);
                }
            }

        } catch (Exception e) {
           Logger2.error("UserManager", e.toString());
        }
    }

    /**
     * Runs on an io thread. Locking on this means the JSON never sees the list mid-change from the
     * synchronized mutators. Storage exceptions are logged inside the lock and not passed to the
     * emitter, so true only marks that the attempt ended.
     */
    private void saveUserList(ObservableEmitter<Boolean> emitter) throws Throwable {
        synchronized (this) {
            try {
                // An empty list removes the key rather than storing an empty JSON array.
                if (userList.isEmpty()) {
                    userStorage.removeSecure(KEY_USER_INFO_LIST_V2);
                } else {
                    String data = GsonHolder.getGson().toJson(userList);
                    Logger2.debug("UserManager", "save userList, length=" + data.length());
                    userStorage.putSecureString(KEY_USER_INFO_LIST_V2, data);
                }
            } catch (Exception e) {
               Logger2.error("UserManager", e.toString());
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    private static void logSaveResult(Boolean saved) throws Throwable {
        Logger2.debug("UserManager", "save result = " + saved);
    }

    private synchronized void onUserUpdated(UserInfo user) {
        // Only a change to the current user moves the selection. If that user is neither a visitor
        // nor logged in, selection is re-resolved. For example, with list [A, B] and A logged out,
        // index 0 is A and not logged in, so the visitor becomes current and B is not considered.
        if (currentUser == user) {
            if (!currentUser.isVisitor() && !currentUser.isLogin()) {
                currentUser = null;
                currentUser = getCurrentUser();
                postUserEvent(true);
            } else {
                postUserEvent(false);
            }
        }
        persistUserList();
    }

    private void postUserEvent(boolean updateOrLogin) {
        if (updateOrLogin) {
            SingleManager.getRxBus().post(visitorEvent);
        } else {
            SingleManager.getRxBus().post(normalEvent);
        }
    }

    public synchronized void deleteUser(UserInfo user) {
        Logger2.debug("UserManager", "delete");
        // The visitor user cannot be deleted.
        if (user.isVisitor()) {
            return;
        }
        if (currentUser == user) {
            currentUser = null;
        }
        userList.remove(user);
        persistUserList();
        // If the deleted user was current, a new one is resolved and announced.
        if (currentUser == null) {
            currentUser = getCurrentUser();
            postUserEvent(true);
        }
    }

    /**
     * The new user becomes current and, through updateClientInfoList, goes to the front of the
     * list, is persisted and is announced, whatever the value of temp.
     */
    public synchronized void loginWithResponse(LoginResponse loginResponse, boolean temp) {
        Logger2.debug("UserManager", "login2");
        UserInfo userInfo = new UserInfo(loginResponse, temp);
        userInfo.setOnUserUpdateListener(userUpdateListener);
        currentUser = userInfo;
        updateClientInfoList(userInfo.getUserClientInfolist());
    }

    @Override
    public void destroy() {
        Logger2.debug("UserManager", "destroy");
        // Only starts the asynchronous save, which may finish after destroy returns.
        persistUserList();
    }

    /**
     * Makes no save and posts no event, so callers such as loginWithUser do both. With temp set,
     * the list order is unchanged. Otherwise remove-then-insert moves the user to index 0 without
     * a duplicate.
     */
    public synchronized void setCurrentUser(UserInfo userInfo, boolean temp) {
        if (userInfo.isVisitor()) {
            return;
        }
        this.currentUser = userInfo;
        if (temp) {
            return;
        }

        userList.remove(userInfo);
        userList.add(0, userInfo);
    }

    public synchronized void updateClientInfoList(List<LoginResponse.Client> userClientInfolist) {
        if (currentUser == null) {
            return;
        }
        currentUser.setUserClientInfolist(userClientInfolist);
        // Every entry with the current user's XUid is dropped before the re-insert. For example,
        // [B, A_old] with A_new current becomes [A_new, B].
        if (!userList.isEmpty()) {
            Iterator<UserInfo> iterator = userList.iterator();
            while (iterator.hasNext()) {
                UserInfo data = iterator.next();
                if (data.getXUid() == currentUser.getXUid()) {
                    iterator.remove();
                }
            }
        }

        userList.add(0, currentUser);
        persistUserList();
        postUserEvent(true);
    }

    protected void persistUserList() {
        Logger2.debug("UserManager", "save mUserList: size=" + userList.size());
        // Saving is asynchronous. The calling synchronized method already holds the lock, so
        // saveUserList simply waits until that method returns.
        Observable.<Boolean>create(emitter -> saveUserList(emitter)).subscribeOn(Schedulers.io()).subscribe(saved -> logSaveResult(saved));
    }

    // 获取当前用户：为空时取列表中第一个已登录用户，否则使用游客用户
    public synchronized UserInfo getCurrentUser() {
        if (currentUser == null) {
            if (!userList.isEmpty()) {
                UserInfo user = userList.get(0);
                if (user.isLogin()) {
                    currentUser = user;
                }
            }
            if (currentUser == null) {
                if (visitorUser == null) {
                    visitorUser = new UserInfo(true);
                    visitorUser.setOnUserUpdateListener(userUpdateListener);
                }
                currentUser = visitorUser;
            }
        }
        return currentUser;
    }

    public synchronized void loginWithUser(UserInfo loginResponse) {
        Logger2.debug("UserManager", "login3");
        boolean notify = true;
        setCurrentUser(loginResponse, false);
        persistUserList();
        postUserEvent(notify);
    }

    /**
     * Drops every user that is not logged in, and saves only if something was removed.
     */
    public synchronized void removeLoggedOutUsers() {
        if (this.userList.isEmpty()) {
            return;
        }

        boolean modified = false;
        Iterator<UserInfo> iterator = userList.iterator();
        while (iterator.hasNext()) {
            UserInfo user = iterator.next();
            if (!user.isLogin()) {
                iterator.remove();
                modified = true;
            }
        }
        if (modified) {
            persistUserList();
        }
    }

    // 返回列表的副本
    public synchronized List<UserInfo> getUserList() {
        Logger2.debug("UserManager", "getUserList");
        return new ArrayList<>(userList);
    }

    public synchronized void login(LoginResponse loginResponse) {
        Logger2.debug("UserManager", "login1");
        loginWithResponse(loginResponse, false);
    }
}
