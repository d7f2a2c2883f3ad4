package com.melvara.base.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Counts down on the main thread: emits time, time-1, ... 0, one step per unit, then completes.
 */
public class RxCountDown {

    private RxCountDown() {
    }

    public static Observable<Integer> countdown(int time) {
        return countdown(time, TimeUnit.SECONDS);
    }

    public static Observable<Integer> countdown(int time, TimeUnit unit) {
        // A negative time counts as 0 and emits a single 0.
        final int count = Math.max(time, 0);
        // The first value comes at once, so countdown(3) emits 3, 2, 1, 0 over three units.
        return Observable.interval(0, 1, unit)
                .take(count + 1)
                .map(passed -> count - passed.intValue())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
