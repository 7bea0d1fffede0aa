/*
 * Static helpers for runtime permissions outside PermissionManager's flow. checkPermission checks
 * a list of permissions and asks the system only for those not yet granted. The activity then
 * passes the system's answer to onRequestPermissionsResultHandler, which reacts only to request
 * code 1 (RECORD_AUDIO_REQUEST_CODE) and offers a way to the settings screen after a refusal.
 */
package com.engine.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brimemex.lhj.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionHandler {
    /**
     * Returns true only for code 1, so the caller can pass any other code elsewhere. A grant for
     * code 1 needs no action but still counts as handled.
     */
    public static boolean onRequestPermissionsResultHandler(Activity main,
                                                            int requestCode,
                                                            String permissions[],
                                                            int[] grantResults){
        //是否处理了该请求码
        boolean handled = false;
        switch (requestCode){
            case PermissionManager.RECORD_AUDIO_REQUEST_CODE:
            {      /**
                    * grantResults是权限请求的结果，int[]类型如果grantResults.length > 0并且grantResults[0]
                    * == PackageManager.PERMISSION_GRANTED则说明用户同意了弹窗，反之如果grantResults.length==0
                    * 或grantResults[0] != PackageManager.PERMISSION_GRANTED则说明用户取消了弹窗即拒绝了权限的获取
                    **/
                if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    //拒绝了 RECORD_AUDIO 权限，会导致语音功能无法使用，提示用户并提供跳转到设置界面的按钮
                    new AlertDialog.Builder(MainActivity.getInstance()).setTitle("麦克风").setMessage("请您开启该应用的麦克风权限后才能使用语音功能")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the system application settings screen, while Cancel
                                    // only closes the dialog.
                                    MainActivity.getInstance().startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                                }
                            }).setNegativeButton("取消",null).show();
                }
                handled = true;
            }
                break;
            default:
        }
        return handled;
    }

    /*判断当前是否已具备了权限,不具备则申请*/
    public static boolean checkPermission(Context context,String[] permissions,int requestCode){
        // Returns true only when every listed permission is already granted, and an empty array
        // also gives true. A null context or array gives false and requests nothing.
        boolean flag = false;
        /*非空判断*/
        if(context != null && permissions!= null){
            List<String> uncheckedPermissions = new ArrayList<>();
            for(int i=0;i< permissions.length ;i++){
                if(ContextCompat.checkSelfPermission(context,permissions[i]) != PackageManager.PERMISSION_GRANTED){
                    uncheckedPermissions.add(permissions[i]);
                }
            }
            /*uncheckedPermissions为空说明已经全部具备权限,flag就为true*/
            if(uncheckedPermissions.size() == 0){
                flag = true;
            }else{
                // Only the missing permissions are requested, so the result arrays cover just
                // those and not the full input list. The context must be an Activity for the cast
                // below.
                String[] permissionStrings = new String[uncheckedPermissions.size()];
                uncheckedPermissions.toArray(permissionStrings);
                ActivityCompat.requestPermissions((Activity) context, permissionStrings, requestCode);
            }
        }
        // Also false while a request is pending, since the answer arrives later through the
        // activity's permission result callback.
        return flag;
    }
}
