/*
 * Loads a set of SDK modules named in the dlhm_assemble assets folder and fans every lifecycle and
 * account callback out to them. onApplicationCreate must come first, because it calls init, which
 * turns the folder listing into class names with a creation mode and reads each file's content as
 * the key the module is stored under. Each callback then goes first to the module under
 * AssembleConstants.BASE_ASSEMBLE and afterwards to the other modules in HashMap order, skipping
 * BaseSdkInfo instances. Other code reaches a module by key through getSystemServiceName on the
 * shared instance from share().
 */
package com.seldalor.dlhm_base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AssembleSdkActivityResult;
import com.seldalor.base_api.base.common.AssembleSdkPermissionResult;
import com.seldalor.base_api.base.common.IAssembleLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.bean.assemble.AssembleConstants;
import com.evdelix.union.dl_common.common.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.event.SdkEventMessage;
import com.seldalor.dlhm_base.event.SdkObserverManager;
import com.seldalor.dlhm_base.utils.GameActivityLife;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AssembleEnter implements IAssembleLifeCycle {

    private static final String ASSEMBLE_CONFIG_DIR = "dlhm_assemble";
    private static final String SINGLE = "single";
    private static final String NEW = "new";
    /**
     * Live modules keyed by the tag read from their asset file; a later module with the same tag
     * replaces an earlier one.
     */
    private Map<String, IAssembleLifeCycle> mAssembleConfig = new HashMap<>();
    /**
     * Filled by readAssetAssemble as class name to tag, and read by init to choose each module's
     * key.
     */
    private Map<String, String> clazzTypeMap = new HashMap<>(); // 类：标签

    /**
     * Instantiates every class listed by readAssetAssemble. Each class has its own try, so one
     * that fails to load or cast is logged and the rest still load.
     */
    public void init(Context context) {
        Map<String, String> config = readAssetAssemble(context);
        // Iteration follows HashMap order, so modules are created in no fixed order.
        for (String clazz : config.keySet()) {
            IAssembleLifeCycle assemble = null;
            try {
                // A type other than single or new, or a singleton that fails to load, leaves
                // assemble null, and a null module is not stored.
                if (TextUtils.equals(config.get(clazz), SINGLE)) {
                    assemble = (IAssembleLifeCycle) newSingleInstance(clazz);
                } else if (TextUtils.equals(config.get(clazz), NEW)) {
                    // Needs an accessible no-argument constructor, and each call to init makes a
                    // fresh object.
                    assemble = (IAssembleLifeCycle) Class.forName(clazz).newInstance();
                }
                if (assemble != null) {
                    // Example: a file sdk_new_com.example.Foo whose content is "push" stores a new
                    // Foo under the key "push".
                    mAssembleConfig.put(clazzTypeMap.get(clazz),assemble);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Logs the final tag-to-module map at error level, whatever the outcome.
        HmLogUtils.e("assembleConfig:"+mAssembleConfig);
    }

    // 处理单例类
    private Object newSingleInstance(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod("getInstance");
            return method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every callback below follows this shape. The base module must exist, or get returns null and
     * the call throws NullPointerException before any module runs. The loop then skips every
     * BaseSdkInfo, so a BaseSdkInfo under the base key gets the call once, while one under any
     * other key gets none.
     */
    @Override
    public void onCreate(Activity activity) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onCreate(activity);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onCreate(activity);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // init runs on every call, so calling this twice reloads the config and replaces the
        // stored modules.
        init(application);
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onApplicationCreate(application);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onApplicationCreate(application);
        }
    }

    @Override
    public void onResume(Activity activity) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onResume(activity);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onPause(activity);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onPause(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onRestart(activity);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onRestart(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onStart(activity);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onStop(activity);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onDestroy(activity);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Observers registered with SdkObserverManager hear about the result before any module
        // does.
        SdkEventMessage message = new SdkEventMessage("base_event_on_activity_result", new AssembleSdkActivityResult(requestCode, resultCode, data));
        SdkObserverManager.getInstance().notifyObservers(message);
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onActivityResult(requestCode, resultCode, data);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // As with activity results, observers are notified first, with the request code,
        // permissions and grant results.
        SdkEventMessage message = new SdkEventMessage("base_event_on_permissions_result", new AssembleSdkPermissionResult(requestCode, permissions, grantResults));
        SdkObserverManager.getInstance().notifyObservers(message);
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Account events such as logout, login result, user data upload and real-name result follow
     * the same base-first order as the lifecycle calls.
     */
    @Override
    public void onLogout() {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onLogout();
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onLogout();
        }
    }

    @Override
    public void uploadUserData(JSONObject object) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).uploadUserData(object);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.uploadUserData(object);
        }
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onLoginRep(sdkUserInfo);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onLoginRep(sdkUserInfo);
        }
    }

    @Override
    public void onRealNameResult(boolean isVali, String idcard) {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onRealNameResult(isVali, idcard);
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onRealNameResult(isVali, idcard);
        }
    }

    @Override
    public void onAppBackground() {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onAppBackground();
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onAppBackground();
        }
    }

    @Override
    public void onAppForeground() {
        mAssembleConfig.get(AssembleConstants.BASE_ASSEMBLE).onAppForeground();
        for (IAssembleLifeCycle assemble : mAssembleConfig.values()) {
            if (assemble instanceof BaseSdkInfo){
                continue;
            }
            assemble.onAppForeground();
        }
    }

    /**
     * Builds a class-name-to-mode map from file names: sdk_single_<class> maps to single,
     * sdk_new_<class> to new, and other names are ignored. Any IOException stops the scan and
     * returns what was built so far.
     */
    private Map<String, String> readAssetAssemble(Context context) {
        Map<String, String> assembleConfig = new HashMap<>();
        try {
            // An empty or missing folder gives an empty map, so no module is loaded.
            String[] fileNames = context.getAssets().list(ASSEMBLE_CONFIG_DIR);
            if (fileNames == null || fileNames.length == 0) {
                return assembleConfig;
            }
            for (String fileName : fileNames) {
                String key = "";
                boolean isLegal = false;
                if (fileName.startsWith("sdk_single")) {
                    // replace removes every occurrence of the prefix, not just the leading one.
                    key = fileName.replace("sdk_single_", "");
                    assembleConfig.put(key, SINGLE);
                    isLegal = true;
                }
                if (fileName.startsWith("sdk_new")) {
                    key = fileName.replace("sdk_new_", "");
                    assembleConfig.put(key, NEW);
                    isLegal =true;
                }
                if (isLegal){
                    // The whole file content, decoded with the platform charset and not trimmed,
                    // becomes the tag, so a trailing newline would be part of the key.
                    byte[] bytes = FileUtil.readFile(context.getAssets().open(ASSEMBLE_CONFIG_DIR + "/" + fileName));
                    String value = new String(bytes);
                    clazzTypeMap.put(key,value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assembleConfig;
    }

    /**
     * Created eagerly when the class loads; share() always returns this same object.
     */
    private static AssembleEnter share = new AssembleEnter();

    public static AssembleEnter share() {
        return share;
    }

    /**
     * Unchecked cast to whatever type the caller expects: an unknown tag returns null, and a wrong
     * type throws ClassCastException at the caller's assignment.
     */
    public <T> T getSystemServiceName(String name) {
        return (T) mAssembleConfig.get(name);
    }

    /**
     * Forwards app background and foreground changes from GameActivityLife to the shared instance,
     * not necessarily to this one, so the base module and the other modules receive them.
     */
    public void openApplicationLife(Application context) {
        GameActivityLife gameActivityLife = new GameActivityLife(context);
        gameActivityLife.registerCallback(new GameActivityLife.IApplicationLife() {
            @Override
            public void onAppBackground() {
                AssembleEnter.share().onAppBackground();
            }

            @Override
            public void onAppForeground() {
                AssembleEnter.share().onAppForeground();
            }
        });
    }
}
