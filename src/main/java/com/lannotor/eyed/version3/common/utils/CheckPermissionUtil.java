/*
 * Checks each requested permission, calls back at once when none is missing, and otherwise adds a
 * PermissionFragment without a view to the activity. The fragment asks the system in onStart,
 * sorts the answer into the four callbacks, and removes itself after passing on the final one; its
 * result field is the shared state that every later step checks.
 */
package com.lannotor.eyed.version3.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.lannotor.eyed.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check. Granted permissions call permissionSuccess at once; the others are
 * asked for through a headless fragment. A refusal that may be asked again gives permissionError;
 * a refusal for good offers the app's system settings: the negative button gives negativeButton,
 * coming back from settings gives settingComeback.
 */
public class CheckPermissionUtil {

    private static final String FRAGMENT_TAG = "CheckPermissionUtil";
    /**
     * Request codes for this fragment's own permission request and settings screen, so each result
     * handler can tell its own answer apart.
     */
    private static final int REQUEST_PERMISSION = 0x7a1;
    private static final int REQUEST_SETTING = 0x7a2;

    public interface OnPermissionResult {
        void permissionSuccess();

        void permissionError();

        void negativeButton();

        void settingComeback();
    }

    public static void permission(Activity activity, OnPermissionResult result, String... permissions) {
        // With no activity or no callback the call does nothing and no callback runs.
        if (activity == null || result == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only the permissions not yet granted are asked for: asking for CAMERA and
            // RECORD_AUDIO with CAMERA granted asks for RECORD_AUDIO only.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Before Android 6.0 permissions are granted at install, so success is reported without
        // asking; an empty permission list also ends here.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result.permissionSuccess();
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.result = result;
        fragment.permissions = missing.toArray(new String[missing.size()]);
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Asks for the permissions once it is attached and removes itself when the answer is handed on.
     */
    public static class PermissionFragment extends Fragment {
        OnPermissionResult result;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] asked = permissions;
                // The list is cleared before asking, so later onStart calls, such as after the
                // settings screen returns, do not ask again.
                permissions = null;
                requestPermissions(asked, REQUEST_PERMISSION);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_PERMISSION || result == null) {
                return;
            }
            boolean askAgain = false;
            // An empty result, which the system gives when the request is interrupted, counts as
            // denied.
            boolean denied = grantResults.length == 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                    // The rationale check is false for a permission refused with "don't ask
                    // again", so askAgain is true only if some refused permission can still be
                    // asked: two refusals with one still askable give permissionError.
                    if (shouldShowRequestPermissionRationale(names[i])) {
                        askAgain = true;
                    }
                }
            }
            if (!denied) {
                result.permissionSuccess();
                remove();
            } else if (askAgain) {
                result.permissionError();
                remove();
            } else {
                // All refusals are final, so the fragment stays until a button of the settings
                // dialog is used.
                showSettingDialog();
            }
        }

        private void showSettingDialog() {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.permission_dialog_title)
                    .setMessage(R.string.permission_dialog_message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.permission_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.negativeButton();
                            remove();
                        }
                    })
                    .setPositiveButton(R.string.permission_dialog_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getActivity().getPackageName(), null));
                            // Started from the fragment so the return comes to this fragment's
                            // onActivityResult.
                            startActivityForResult(intent, REQUEST_SETTING);
                        }
                    })
                    .show();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Coming back from settings reports settingComeback whatever the result code; the
            // caller has to check the permissions again.
            if (requestCode == REQUEST_SETTING && result != null) {
                result.settingComeback();
                remove();
            }
        }

        private void remove() {
            // Clearing result makes the guards above ignore any late callback; the fragment
            // manager is null once the fragment is detached.
            result = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
