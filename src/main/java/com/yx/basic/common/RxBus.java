/*
 * Provides an event bus. post pushes any object into one serialized subject, and toObservable
 * hands out streams filtered by event type. Each live subscription is tracked in a composite, so
 * destroy can cut off all subscribers at once. The lifecycle variants end a subscription through a
 * given LifecycleProvider.
 */
package com.yx.basic.common;

import androidx.annotation.Keep;

import com.yx.basic.utils.log.Logger2;

import lifecycle.Destroyable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import com.trello.rxlifecycle4.LifecycleProvider;

import io.reactivex.rxjava3.subjects.Subject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import io.reactivex.rxjava3.core.Observable;

@Keep
public class RxBus implements Destroyable {

  private final static String TAG = "RxBus";
  private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
  private final Subject<Object> mBus;

  RxBus() {
    // The subject is serialized so posts from several threads reach subscribers one at a time.
    this.mBus = PublishSubject.create().toSerialized();
  }

  @Override
  public void destroy() {
    Logger2.info(TAG, "destroy, disposableSize: " + mCompositeDisposable.size()
        + " , hasObservers: " + mBus.hasObservers());
    // After dispose, the composite also disposes any later subscription as soon as it is added.
    if (!mCompositeDisposable.isDisposed()) {
      mCompositeDisposable.dispose();
    }
    Logger2.info(TAG, "alreday destroy hasObservers: " + mBus.hasObservers());
  }

  public void post(Object object) {
    // Events go only to subscribers present at this moment; a PublishSubject keeps nothing for
    // later ones.
    this.mBus.onNext(object);
  }


  public <T> Observable<T> toObservable(Class<T> eventType) {
    // Deferred so each subscriber gets its own holder, which lets doOnDispose remove exactly that
    // subscription from the composite. ofType passes instances of eventType and of its subclasses.
    return Observable.defer(() -> {
      final Disposable[] disposables = new Disposable[1];
      return mBus.ofType(eventType).doOnSubscribe(disposable -> {
        disposables[0] = disposable;
        mCompositeDisposable.add(disposable);
      }).doOnDispose(() -> {
        if (disposables[0] != null) {
          mCompositeDisposable.remove(disposables[0]);
          disposables[0] = null;
        }
      });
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
  public <T, E> Observable<T> toAutoLifecycleObservable(LifecycleProvider<E> bus, Class<T> eventType) {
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
  public <T, E> Observable<T> toAutoLifecycleObservable(LifecycleProvider<E> bus, Class<T> eventType,
                                                         E lifecycleEvent) {
    // Without an event, bindToLifecycle chooses the end event from the provider's current state;
    // with one, the stream ends when that event arrives.
    if (lifecycleEvent == null) {
      return toObservable(eventType).compose(bus.bindToLifecycle());
    }
    return toObservable(eventType).compose(bus.bindUntilEvent(lifecycleEvent));
  }


}
