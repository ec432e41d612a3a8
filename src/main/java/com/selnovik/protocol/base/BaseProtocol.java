/*
 * Sends one typed request to the server and reports its outcome to a BaseCallback on the main
 * thread. send creates a parameter object if none was set and reports START. It then either posts
 * the parameter fields as a form or, when getUploadFilePath returns paths, shrinks those images on
 * a background thread and uploads them. The OkHttp callback fills mResult from the JSON body, or
 * with a fresh result object on failure. notifyOnMainThread turns that outcome into onSuccess or
 * onFailure followed by onEnd. While a request runs the protocol observes its activity, so
 * destroying the activity cancels the call and reports onEnd alone.
 */
package com.selnovik.protocol.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.selnovik.common.http.HttpManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.LogUtil;
import com.selnovik.common.util.ReflectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.BaseParam;
import com.selnovik.model.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseProtocol<Param extends BaseParam, Result extends BaseResult> implements BaseActivity.ActivityStateChangedObser {
    /**
     * Values for mOnNeedLogin, read by the callbacks when a result code calls for a new login: 0
     * does nothing, 1 opens the login screen and finishes the activity, 2 only opens the login
     * screen.
     */
    public static final int DO_NOT_LOGIN=0;
    public static final int FINISH_AND_LOGIN=1;
    public static final int GOTO_LOGIN=2;
    /**
     * Read once, when the class loads, from the system property selnovik.baseUrl, with a built-in
     * host as the fallback; each request URL is this value followed by the key's type.
     */
    private static final String BASE_URL=System.getProperty("selnovik.baseUrl", "http://www.app-host.example/");
    private Param mParam;
    private Result mResult;
    /**
     * Read by DefaultCallback, which then shows and dismisses a progress dialog instead of driving
     * its loading state.
     */
    private boolean mShowDialog;
    private String mLoadingMsg = "正在加载...";
    private BaseActivity mActivity;
    /**
     * Replaced on each send, and read by cancel.
     */
    private Call mCall;
    private BaseCallback mCallback;
    /**
     * Defaults to FINISH_AND_LOGIN, so unless setOnNeedLogin is called, a login error also closes
     * the activity.
     */
    private int mOnNeedLogin=FINISH_AND_LOGIN;

    /**
     * callback must be non-null, since every notification calls into it directly.
     */
    public void send(BaseActivity activity, BaseCallback callback) {
        // Registering as an observer lets a destroyed activity cancel this request; the
        // registration is dropped again when any notification other than START runs.
        setActivity(activity);
        // A parameter set through setParam is kept; otherwise an empty instance of the key's
        // parameter class is created by reflection.
        if (mParam == null) {
            mParam = (Param) ReflectUtil.newInstace(getKey().getParamClazz());
        }
        mCallback = callback;
        // START is reported before the request is built or sent.
        notifyOnMainThread(BaseCallback.START);
        final Callback httpCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("onFailure:" + e);
                // A cancelled call has had its END from cancel().
                if (call.isCanceled()) {
                    return;
                }
                // A fresh result object instead of null lets onFailure and onEnd read code and
                // desc; these keep whatever the result class sets by default.
                mResult = (Result) ReflectUtil.newInstace(getKey().getResultClazz());
                notifyOnMainThread(BaseCallback.FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.e("onResponse:");
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    LogUtil.i("response:" + result);
                    try {
                        // Any exception from parsing, or from setting resultStr on the parsed
                        // object, is reported as FAILURE with a fresh result.
                        mResult = JsonUtil.toObject(result, getKey().getResultClazz());
                        // The raw body is kept alongside the parsed fields.
                        mResult.resultStr = result;
                        notifyOnMainThread(BaseCallback.SUCCESS);
                    } catch (Exception e) {
                        mResult = (Result) ReflectUtil.newInstace(getKey().getResultClazz());
                        notifyOnMainThread(BaseCallback.FAILURE);
                    }
                } else {
                    // For a non-2xx response the body is closed unread, and the HTTP status and
                    // message become the result's code and desc; a 404, for example, gives code
                    // 404.
                    response.close();
                    mResult = (Result) ReflectUtil.newInstace(getKey().getResultClazz());
                    mResult.code = response.code();
                    mResult.desc = response.message();
                    notifyOnMainThread(BaseCallback.FAILURE);
                }
            }
        };
        // A non-empty list switches the request from a form post to a file upload; the parameter
        // object is not passed to the upload call.
        final List<String> uploadFilePath = getUploadFilePath();
        if (!ArrayUtil.isEmpty(uploadFilePath)) {
            // Decoding and re-encoding the images happens on a background thread, and the upload
            // call is then started from the main thread.
            UIUtil.postToSub(new Runnable() {
                @Override
                public void run() {
                    // Paths that compressBitmap cannot read are dropped, so the upload can carry
                    // fewer files than were asked for.
                    final List<String> compressedPaths = checkImageSize(uploadFilePath);
                    UIUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            mCall = HttpManager.getInstance().upload(BASE_URL + getKey().getType
                                    (), compressedPaths, httpCallback);
                        }
                    });
                }
            });
        } else {
            // Each field of the parameter object becomes one form entry, read by reflection.
            Map<String, String> paramMap = ReflectUtil.getFieldsAndValue(mParam);
            mCall = HttpManager.getInstance().post(BASE_URL + getKey().getType(), paramMap,
                    httpCallback);
        }

    }

    /**
     * 图片压缩
     */
    private List<String> checkImageSize(List<String> srcPaths) {
        // Keeps the input order and leaves a path out only when compressBitmap returns an empty
        // string, that is, when the file is missing or is a directory.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < srcPaths.size(); i++) {
            String imagePath = compressBitmap(srcPaths.get(i));
            if (!TextUtils.isEmpty(imagePath)) {
                paths.add(imagePath);
            }
        }
        return paths;
    }

    /**
     * Returns the path of a scaled JPEG copy under DCIM/.cache/ named after the source file. It
     * returns the source path when the file cannot be decoded or the copy cannot be written, and
     * an empty string when the source is missing or is a directory.
     */
    public static String compressBitmap(String srcPath) {
        String imagePath = "";
        File file = new File(srcPath);
        if (file.exists() && !file.isDirectory()) {
            String name = file.getName();
            LogUtil.e("length1:" +file.length());

            float maxWh = 640;  //最大宽高
            // 数字越大读出的图片占用的heap越少 不然总是溢出
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);
            final float w = newOpts.outWidth;
            final float h = newOpts.outHeight;
            // ratio is the longer side divided by 640, or 1 when that side is at most 640; for
            // example, 1920x1080 gives 3.0 and 800x1000 gives 1000/640 = 1.5625.
            float ratio = 1.0f;
            if (w > h) {
                if (w > maxWh) {
                    ratio = (w + 0.0f) / maxWh;
                }
            } else {
                if (h > maxWh) {
                    ratio = (h + 0.0f) / maxWh;
                }
            }
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.cache/";
            File backDir = new File(dir);
            if (!backDir.exists() || !backDir.isDirectory()) {
                backDir.mkdirs();
            }
            // Any earlier copy with the same name is deleted before the new one is written.
            imagePath = dir + name;
            File imgFile = new File(imagePath);
            if (imgFile.exists() && !imgFile.isDirectory()) {
                imgFile.delete();
            }

            // Rounds ratio to the nearest whole sample size: 3.0 becomes 3 and 1.5625 becomes 2,
            // while ratios below 1.5 give 1, a full-size decode.
            newOpts.inSampleSize = (int) (ratio + 0.5f);
            newOpts.inJustDecodeBounds = false;
            LogUtil.e("ratio:"+ratio);
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            if (bitmap == null) {
                // Not a picture that can be decoded: the file is sent as it is.
                return srcPath;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encoded at quality 100, so only the sampling above scales the picture down.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            try {
                LogUtil.e("length2:" +imgFile.length());
                try (FileOutputStream fileOutputStream = new FileOutputStream(imgFile)) {
                    fileOutputStream.write(baos.toByteArray());
                    fileOutputStream.flush();
                }
                LogUtil.e("length3:" +imgFile.length());
            } catch (Exception e) {
                e.printStackTrace();
                // If writing fails, the original file is used instead.
                imagePath = srcPath;
            }
        }
        return imagePath;
    }


    /**
     * 图片压缩
     */
    private String checkOneImage(String srcPath) {
        // Files up to 100 KB are returned as they are. Larger ones are sampled by their size over
        // 100 KB and saved as JPEG at quality 50 directly under DCIM, keeping the source's name. A
        // missing file, a directory or any exception yields an empty string.
        FileOutputStream fileOutputStream = null;
        String imagePath=srcPath;
        try {
            File file = new File(srcPath);
            LogUtil.e("length1:" +file.length());
            if (!file.exists() || file.isDirectory()) {
                return "";
            }
            if (file.length() <= 100 * 1024) {
                return imagePath;
            }
            // For example, a 512000-byte file gives ratio 5.0, and after rounding, inSampleSize 5.
            float ratio = file.length() / (100 * 1024.0f);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = (int)(ratio+0.5f);
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            String path = Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DCIM) + "/" + file.getName();
            file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
            imagePath = path;
            LogUtil.e("length2:" +file.length());
        } catch (Exception e) {
            imagePath = "";
            LogUtil.e(e);
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return imagePath;

    }

    /**
     * Acts only on a call not yet cancelled, so a second cancel reports nothing; onEnd then comes
     * without onSuccess or onFailure.
     */
    public void cancel() {
        // An enqueued call counts as executed at once, so a call still in flight is one that is
        // not cancelled yet; a finished one is no longer registered with the activity.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
            if (mActivity != null) {
                mActivity.unregistStateChangedObser(this);
            }
            if (mCallback != null) {
                // A result object is created only if none exists, so onEnd can read it; a result
                // left from an earlier request is kept.
                if (mResult == null) {
                    mResult = (Result) ReflectUtil.newInstace(getKey().getResultClazz());
                }
                notifyOnMainThread(BaseCallback.END);
            }
        }
    }

    /**
     * START calls onStart, SUCCESS and FAILURE call onSuccess or onFailure followed by onEnd, and
     * END calls onEnd alone, so onEnd always ends a request.
     */
    private void notifyOnMainThread(final int state) {
        UIUtil.runInMain(new Runnable() {
            @Override
            public void run() {
                // A finished request no longer follows the activity's state.
                if (state != BaseCallback.START && mActivity != null) {
                    mActivity.unregistStateChangedObser(BaseProtocol.this);
                }
                if (state == BaseCallback.START) {
                    mCallback.onStart(BaseProtocol.this);
                } else if (state == BaseCallback.SUCCESS) {
                    mCallback.onSuccess(BaseProtocol.this);
                    mCallback.onEnd(BaseProtocol.this);
                } else if (state == BaseCallback.FAILURE) {
                    mCallback.onFailure(BaseProtocol.this);
                    mCallback.onEnd(BaseProtocol.this);
                } else if (state == BaseCallback.END) {
                    mCallback.onEnd(BaseProtocol.this);
                }
            }
        });
    }

    /**
     * Supplies the request type appended to BASE_URL, plus the parameter and result classes that
     * are created by reflection.
     */
    public abstract ProtocolKey getKey();

    public void setParam(Param param) {
        this.mParam = param;

    }

    public Param getParam() {
        return mParam;
    }

    public Result getResult() {
        return mResult;
    }

    public void setResult(Result result) {
        mResult = result;
    }

    public void setShowDialog(boolean showDialog) {
        this.mShowDialog = showDialog;
    }

    public boolean isShowDialog() {
        return mShowDialog;
    }

    /**
     * A non-empty message also turns the dialog on; an empty or null one leaves mShowDialog as it
     * was.
     */
    public void setLoadingMsg(String loadingMsg) {
        this.mLoadingMsg = loadingMsg;
        if (!TextUtils.isEmpty(mLoadingMsg)) {
            mShowDialog = true;
        }
    }

    public String getLoadingMsg() {
        return mLoadingMsg;
    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
        // Passing null clears the activity without registering anything.
        if (mActivity != null) {
            mActivity.registStateChangedObser(this);
        }
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    /**
     * 需要上传的图片路径
     *
     * @return 路径
     */

    protected List<String> getUploadFilePath() {
        // The default of null keeps send on the form-post path; a subclass returns paths here to
        // upload files instead.
        return null;
    }

    public void setOnNeedLogin(int onNeedLogin) {
        this.mOnNeedLogin = onNeedLogin;
    }

    public int getOnNeedLogin() {
        return mOnNeedLogin;
    }

    @Override
    public void onActivityStateChanged(int state) {
        // Only destruction is handled, and it cancels the request through cancel.
        if (state == BaseActivity.ACTIVITY_STATE_DESTROY) {
            cancel();
        }
    }
}
