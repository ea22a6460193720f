package presenter;

/**
 * A screen that follows the network state: BaseActivity and BaseFragment call it on start and on
 * every change.
 */
public interface LogPresenter {
    void onNetStateChanged(boolean isConnected);
}
