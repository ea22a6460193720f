package com.yx.basic.common;

import androidx.annotation.Keep;

import com.yx.basic.utils.log.Logger2;

import lifecycle.Destroyable;

import disposable.DisposableGroup;
import disposable.SubscriptionHandle;

import lifecycle.LifecycleBinder;

import relay.EventRelay;
import relay.PublishEventRelay;

import stream.EventStream;

@Keep
public class RxBus implements Destroyable {

  private final static String TAG = "RxBus";
  private final DisposableGroup mCompositeDisposable = new DisposableGroup();
  private final EventRelay<Object> mBus;

  /**
   * Package-private: SingleManager creates it and destroys it on release.
   */
  RxBus() {
    this.mBus = PublishEventRelay.create().serialized();
  }

  @Override
  public void destroy() {
    Logger2.info(TAG, "destroy, disposableSize: " + mCompositeDisposable.size()
        + " , hasObservers: " + mBus.hasObservers());
    // Disposing the group ends every subscription made through toObservable. The second log shows
    // whether observers remain.
    if (!mCompositeDisposable.isDisposed()) {
      mCompositeDisposable.dispose();
    }
    Logger2.info(TAG, "alreday destroy hasObservers: " + mBus.hasObservers());
  }

  public void post(Object object) {
    this.mBus.accept(object);
  }


  public <T> EventStream<T> toObservable(Class<T> eventType) {
    // A one-slot array holds the subscription so the dispose callback removes exactly what
    // doOnSubscribe added. The group then holds only live subscribers.
    final SubscriptionHandle[] disposables = new SubscriptionHandle[1];
    return mBus.ofType(eventType).doOnSubscribe(disposable -> {
      disposables[0] = disposable;
      mCompositeDisposable.add(disposable);
    }).doOnDispose(() -> {
      if (disposables[0] != null) {
        mCompositeDisposable.remove(disposables[0]);
        disposables[0] = null;
      }
    });
  }

  /**
   * 默认与声明周期同步
   *
   * @param bus
   * @param eventType
   * @param <T>
   * @return
   */
  public <T, E> EventStream<T> toAutoLifecycleObservable(LifecycleBinder<E> bus, Class<T> eventType) {
    return toAutoLifecycleObservable(bus, eventType, null);
  }

  /**
   * 自动绑定两个生命周期
   *
   * @param bus
   * @param eventType
   * @param lifecycleEvent
   * @param <T>
   * @param <E>
   * @return
   */
  public <T, E> EventStream<T> toAutoLifecycleObservable(LifecycleBinder<E> bus, Class<T> eventType,
                                                         E lifecycleEvent) {
    // Null binds to the binder's own lifecycle; otherwise the stream ends at the given event.
    if (lifecycleEvent == null) {
      return toObservable(eventType).compose(bus.bindToLifecycle());
    }
    return toObservable(eventType).compose(bus.bindUntilEvent(lifecycleEvent));
  }


}
