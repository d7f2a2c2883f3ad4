// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): Android runtime permission requests as Observables.
// Permissions already granted answer at once; the others are asked through a headless fragment and answered
// from onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /** Emits true once if every permission is granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** Emits one Permission per name, in the order given, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (!isGranted(name)) missing.add(name);
                }
                Answer answer = granted -> {
                    for (String name : permissions) {
                        emitter.onNext(new Permission(name, granted.contains(name) || isGranted(name)));
                    }
                    emitter.onComplete();
                };
                if (missing.isEmpty()) answer.onAnswer(new HashSet<String>());
                else fragment().request(missing.toArray(new String[0]), answer);
            }
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    interface Answer {
        void onAnswer(Set<String> granted);
    }

    /** Headless fragment that receives the answers to its permission requests. */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<Answer> mPending = new SparseArray<>();
        private int mLastRequestCode;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        void request(String[] permissions, Answer onAnswer) {
            // Request codes here run from 1 to 255 and then wrap to 0, one per pending request, so
            // the answers to overlapping requests reach their own callbacks. RxPermissions' own
            // fragment uses the fixed request code 42 and keeps one subject per permission
            // instead.
            mLastRequestCode = (mLastRequestCode + 1) & 0xff;
            mPending.put(mLastRequestCode, onAnswer);
            requestPermissions(permissions, mLastRequestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Answer onAnswer = mPending.get(requestCode);
            mPending.remove(requestCode);
            if (onAnswer == null) return;
            Set<String> granted = new HashSet<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            }
            onAnswer.onAnswer(granted);
        }
    }
}
