package com.valrovan.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on the SDK's behalf. The request goes through a fragment with no
 * view, added to the activity, so the activity's permission result comes back here without the
 * game forwarding it.
 */
public class PermissionManager {
    private static final String FRAGMENT_TAG = "ln_permission";
    private static PermissionManager sInstance;

    public interface PermissionCallback {
        void onPermissionGranted();

        /** The permissions refused, each with whether the system would show a rationale for it. */
        void onPermissionDenied(String[] permissions, Boolean[] needShowRationale);
    }

    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * Grants at once when the activity holds every permission; else asks for the missing ones,
     * first showing their descriptions when {@code explain} is set.
     */
    public void requestPermissions(final Activity activity, final PermissionRequest request, final boolean explain,
                                   final PermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        StringBuilder descriptions = new StringBuilder();
        for (PermissionRequest.PermissionInfo info : request.getPermissionInfos()) {
            if (activity.checkSelfPermission(info.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(info.getPermission());
                descriptions.append(info.getDescription()).append('\n');
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        final String message = descriptions.toString().trim();
        activity.runOnUiThread(() -> {
            if (explain) {
                new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (d, w) -> ask(activity, missing, request.getRequestCode(), callback))
                        .show();
            } else {
                ask(activity, missing, request.getRequestCode(), callback);
            }
        });
    }

    private static void ask(Activity activity, List<String> permissions, int requestCode, PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(permissions.toArray(new String[0]), requestCode);
    }

    /** Receives the activity's permission result for one request, then removes itself. */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            List<Boolean> rationale = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    rationale.add(shouldShowRequestPermissionRationale(permissions[i]));
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null || permissions.length == 0) {
                return; // recreated, or the request was interrupted
            }
            if (denied.isEmpty()) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied(denied.toArray(new String[0]), rationale.toArray(new Boolean[0]));
            }
        }
    }
}
