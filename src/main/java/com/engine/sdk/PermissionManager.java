/*
 * Singleton that runs a runtime-permission flow for one of two permissions, chosen by request code
 * as an index into permission: 0 for external storage write, 1 for audio recording.
 * requestPermission stores the dialog texts and callback in instance fields, may show an
 * explanation, then asks the system. The activity must route the system's answer to
 * onRequestPermissionsResult, which reads those fields and, on denial, calls showFailDialog. A
 * permanent denial is saved through SharedPreferencesUtils under the permission string. Each call
 * overwrites the shared fields, so only one request is tracked at a time.
 */
package com.engine.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

public final class PermissionManager {

    public final static  int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

    public final static  int RECORD_AUDIO_REQUEST_CODE = 1;

    /**
     * Indexed by request code, so a code other than 0 or 1 has no entry here.
     */
    public  String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * 申请权限后显示框内容的描述
     */
    public String request;
    /**
     * 权限通过,但有未授权，提示信息
     */
    public String result;
    /**
     * 当用户选择不再询问后，再次请求权限时提示信息
     */
    public String gotoSetting;
    /**
     * 请求权限的请求码
     */
    public int mRequestCode;

    /*是否勾选过不再提醒*/
    private boolean isGouXuan;

    /**
     * Created on the first getInstance call, with no synchronization.
     */
    static PermissionManager manager;

    public static PermissionManager getInstance(){
        if(manager != null){
            return manager;
        }else{
            manager = new PermissionManager();
            return manager;
        }
    }

    public PermissionCallBack permissionCallback;

    /**
     * @param context
     * @param requestCode 请求的权限码   具体请参照  当前类的常量编码
     * @param tip 申请权限后显示框内容的描述
     * @param resultTip 权限通过,但有未授权，提示信息
     * @param toSettingTip 当用户选择不再询问后，再次请求权限时提示信息
     * @param permissionCallBack  权限回调
     *
     * 返回  true   已经获取权限    false   目前没有获取权限 正在获取
     */
    public  boolean requestPermission(Context context, int requestCode, String tip, String resultTip, String toSettingTip,PermissionCallBack permissionCallBack){

        this.request = tip;
        this.result = resultTip;
        this.gotoSetting = toSettingTip;
        this.mRequestCode = requestCode;
        this.permissionCallback = permissionCallBack;

        if(needPermission(context,permission[requestCode])){

            // shouldShowRequestPermissionRationale is also false before the first request, so the
            // saved flag is what separates a never-asked permission from one denied with never ask
            // again; only the second case skips the system prompt.
            Log.e("LHJ","需要申请权限");
            //用户曾勾选过不再提醒，不再弹出系统请求
            if(!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission[requestCode]) && (boolean)SharedPreferencesUtils.getParam(context,permission[requestCode],false)){
                Log.e("LHJ","不应该再请求,  提示用户去设置界面开启权限,当前权限是" + permission);
                // Both buttons report fail(true), and the system prompt is not shown in this
                // branch.
                AlertDialogUtil.showSingleAlert(context, gotoSetting, new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {
                        permissionCallback.fail(true);
                    }

                    @Override
                    public void onClickCancleButton() {
                        permissionCallback.fail(true);
                    }
                });
            }else {

                // With no tip, the system prompt appears at once; otherwise it appears only after
                // OK is tapped on the tip dialog.
                if(TextUtils.isEmpty(tip)){
                    ActivityCompat.requestPermissions((Activity) context, new String[] {permission[requestCode]},requestCode);
                }else{
                    AlertDialogUtil.showSingleAlert(context, tip, new AlertDialogUtil.AlertListener() {
                        @Override
                        public void onClickOKButton() {
                            // mRequestCode is read at click time, so a requestPermission call made
                            // before the click changes which permission is asked for.
                            ActivityCompat.requestPermissions((Activity) context, new String[] {permission[mRequestCode]},mRequestCode);
                        }

                        @Override
                        public void onClickCancleButton() {

                        }
                    });
                }

            }
            // false means the outcome arrives later through permissionCallback, not that the
            // permission was refused.
            return false;
        }else{
            // The callback runs synchronously, before true is returned.
            permissionCallback.success();
            Log.e("LHJ","不需要申请权限");
            return true;
        }
    }


    //判断是否有当前权限
    public  boolean hasPermission(Context context,int requestCode){
        return !needPermission(context,permission[requestCode]);
    }

    /**
     * @param context
     * @param permission 请求的权限字符串
     *
     * 返回   true   需要申请此权限    false     不需要申请此权限
     */
    public  boolean needPermission(Context context, String permission){
        // Below API 23 this returns false, so on API 22, for example, requestPermission goes
        // straight to success.
        if (Build.VERSION.SDK_INT >= 23
                && context.checkCallingOrSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Must run after requestPermission, whose callback and texts it uses. Returns true for codes 0
     * and 1 so the caller knows the result was consumed, and false for any other code.
     */
    public  boolean onRequestPermissionsResult(final Context context, int requestCode, String[] permissions, int[] grantResults) {
        isGouXuan =false;
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
            case RECORD_AUDIO_REQUEST_CODE:
                // Success needs exactly one result, and it must be granted, since each request
                // asks for a single permission.
                Log.e("LHJ","请求默认权限的结果处理");
                //如果请求成功
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("LHJ","请求单一权限结果  成功");

                    permissionCallback.success();
                } else {//失败的时候，判断用户是否勾选了不在请求
                    //没有返回权限结果时重新请求
                    if(permissions.length == 0){
                        // An empty permissions array means the request ended with no answer, so it
                        // is asked again and the callback waits for that next result.
                        ActivityCompat.requestPermissions((Activity) context, new String[] {permission[requestCode]},requestCode);
                        return true;
                    }
                    // After a denial, a false rationale means never ask again was chosen. That is
                    // saved so the next requestPermission skips the system prompt.
                    Log.e("LHJ","请求默认权限结果  失败");

                    if(!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0])){//用户勾选了永久拒绝的情况
                        Log.e("LHJ","用户勾选了下次不再提示 "+ " 当前权限是" + permissions[0]);
                        isGouXuan = true;
                        SharedPreferencesUtils.setParam(context,permission[requestCode],true);
                    }else{//仅仅是用户拒绝了此权限的申请，但没选择 ‘不再提示’
                        isGouXuan = false;
                        Log.e("LHJ","用户拒绝过权限 但没有勾选不再提醒     当前权限是" + permissions[0]);
                    }
                    // isGouXuan is true only for a permanent denial and chooses which dialog
                    // showFailDialog shows.
                    showFailDialog(context, requestCode,isGouXuan);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * With no result text, the failure is reported at once. For an ordinary denial, the two-button
     * dialog either asks again, which leads back into onRequestPermissionsResult, or reports
     * fail(false). For a permanent denial, only the settings tip is shown, and OK reports
     * fail(true).
     */
    public void showFailDialog(final Context context, final int requestCode, final boolean flag) {
        if(TextUtils.isEmpty(result)){
            permissionCallback.fail(flag);
        }else{
            if(!flag){
                AlertDialogUtil.showAlert(context, result, false, new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {
                        ActivityCompat.requestPermissions((Activity) context, new String[] {permission[requestCode]},requestCode);
                    }

                    @Override
                    public void onClickCancleButton() {
                        permissionCallback.fail(flag);
                    }
                });
            }else{
                AlertDialogUtil.showSingleAlert(context, gotoSetting, new AlertDialogUtil.AlertListener() {
                    @Override
                    public void onClickOKButton() {
                        permissionCallback.fail(flag);
                    }

                    @Override
                    public void onClickCancleButton() {

                    }
                });
            }
        }
    }
}
