// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which is not available here.
// It asks Android for runtime permissions through the activity's ActivityResultRegistry and reports the answer as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * On subscribe: emits true and completes at once when every permission is already granted.
     * Otherwise asks for them with a launcher registered without a lifecycle (so this works from
     * onResume) and, when the answer arrives, emits whether all were granted, completes and
     * unregisters the launcher. Disposing before the answer also unregisters it.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            String key = "rxpermissions2#" + NEXT_KEY.getAndIncrement();
            ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                    key,
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        // onComplete disposes the emitter, which unregisters the launcher.
                        emitter.onNext(allTrue(result));
                        emitter.onComplete();
                    });
            emitter.setCancellable(launcher::unregister);
            launcher.launch(permissions);
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** An empty answer means the request was cancelled, which counts as refused. */
    private static boolean allTrue(Map<String, Boolean> result) {
        if (result.isEmpty()) {
            return false;
        }
        for (Boolean granted : result.values()) {
            if (!Boolean.TRUE.equals(granted)) {
                return false;
            }
        }
        return true;
    }
}
