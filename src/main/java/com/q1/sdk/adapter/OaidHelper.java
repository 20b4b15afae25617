/*
 * Reads the device's OAID, VAID and AAID through the miitmdid SDK and hands them to an
 * OnOaidListener. initOaid first tries to load the native library and register a certificate read
 * from assets, then calls MdidSdkHelper.InitSdk with a listener of whichever interface class can
 * be loaded, falling back to two older listener packages in turn. The identifiers reach the caller
 * through the listener callback; initOaid returns only the code from InitSdk, or -1 when every
 * attempt throws.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.q1.sdk.utils.Q1Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper {
    private OnOaidListener listener;

    public OaidHelper(OnOaidListener listener) {
        this.listener = listener;
    }


    public static String TAG = "MdidAdapter";

    public static final String CERT_SUFFIX = ".cert.pem";
    /**
     * Static and shared across instances; each initSdk call overwrites it with the package name
     * plus ".cert.pem", so a package com.example.app looks for the asset com.example.app.cert.pem.
     */
    public static String certFileName = "";

    /**
     * Reads a text asset line by line and appends '\n' after each line, so lines "a" and "b" give
     * "a\nb\n" whatever line endings the file used. On IOException it logs and returns the empty
     * string, which initSdk then passes to InitCert.
     */
    public static String readAssetFile(Context ctx, String file) {
        String res = "";
        try (InputStream input = ctx.getAssets().open(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append('\n');
            }
            res = sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed:" + e.getMessage());
        }
        return res;
    }

    private boolean certInitialized = false;

    /**
     * Library loading and certificate registration sit in a catch of Error because
     * System.loadLibrary reports a missing library with UnsatisfiedLinkError; any such failure
     * leaves certInitialized false and sends control to the second callback style below.
     */
    private int initSdk(Context context) {
        try {
            System.loadLibrary("msaoaidsec");
            certFileName = Q1Utils.getPackName() + CERT_SUFFIX;
            Log.d(TAG, "packName:" + certFileName);
            certInitialized = MdidSdkHelper.InitCert(context, readAssetFile(context, certFileName));
        } catch (Error e) {
            certInitialized = false;
            Log.d(TAG, "exception:" + e.getMessage());
        }
        Log.d(TAG, "InitCert:" + certInitialized);

        int errCode;

        try {
            // With the certificate registered, the newer onSupport(IdSupplier) callback does the
            // work and the older OnSupport stays empty; without it the two roles swap. A missing
            // interface makes Class.forName throw ClassNotFoundException, which moves control to
            // the fallback chain.
            if (certInitialized) {
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                Log.d(TAG, "移动安全联盟1.1.0及以上版本");
                errCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    public void OnSupport(boolean isSupport, IdSupplier _OAID) {

                    }

                    @Override
                    public void onSupport(IdSupplier supplier) {
                        if (supplier == null) {
                            return;
                        }

                        String oaid = supplier.getOAID();
                        String vaid = supplier.getVAID();
                        String aaid = supplier.getAAID();

                        boolean isSupported = supplier.isSupported();
                        boolean isLimited = supplier.isLimited();
                        // isSupported and isLimited are only logged; the three identifiers are
                        // passed on whatever those flags say.
                        Log.e(TAG, "isSupported:" + isSupported + ",isLimited:" + isLimited);
                        if (listener != null) {
                            listener.onOaidResult(oaid,vaid,aaid);
                        }
                    }
                });
                return errCode;
            }
            //证书未初始化时按1.0.23至1.0.30版本的回调方式初始化
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Log.d(TAG, "移动安全联盟1.0.23至1.0.30");
            errCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                public void OnSupport(boolean isSupport, IdSupplier _OAID) {
                    if (_OAID == null) {
                        return;
                    }

                    String oaid = _OAID.getOAID();
                    String vaid = _OAID.getVAID();
                    String aaid = _OAID.getAAID();

                    if (listener != null) {
                        listener.onOaidResult(oaid,vaid,aaid);
                    }
                }

                @Override
                public void onSupport(IdSupplier supplier) {

                }
            });
            return errCode;
        } catch (Exception e) {
            // Falls back to the listener interface in com.bun.supplier, calling JLibrary.InitEntry
            // before InitSdk as the last fallback below also does.
            try {
                //回退到com.bun.supplier包下的监听接口
                Class.forName("com.bun.supplier.IIdentifierListener");
                Log.d(TAG, "移动安全联盟1.0.13");
                JLibrary.InitEntry(context);
                errCode = MdidSdkHelper.InitSdk(context, true, new com.bun.supplier.IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, com.bun.supplier.IdSupplier _OAID) {
                        if (_OAID == null) {
                            return;
                        }

                        String oaid = _OAID.getOAID();
                        String vaid = _OAID.getVAID();
                        String aaid = _OAID.getAAID();

                        if (listener != null) {
                            listener.onOaidResult(oaid,vaid,aaid);
                        }
                    }
                });
                return errCode;

            } catch (Exception e1) {
                try {
                    //使用旧类名执行操作
                    Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    Log.d(TAG, "移动安全联盟1.0.10");
                    JLibrary.InitEntry(context);

                    errCode = MdidSdkHelper.InitSdk(context, true, new com.bun.miitmdid.core.IIdentifierListener() {

                        public void OnSupport(boolean isSupport, com.bun.miitmdid.supplier.IdSupplier _OAID) {
                            if (_OAID == null) {
                                return;
                            }

                            String oaid = _OAID.getOAID();
                            String vaid = _OAID.getVAID();
                            String aaid = _OAID.getAAID();
                            if (listener != null) {
                                listener.onOaidResult(oaid,vaid,aaid);
                            }
                        }
                    });
                    return errCode;

                } catch (Exception e2) {

                    // Reached when the oldest listener class cannot be loaded either, or when an
                    // InitSdk call in this last branch throws.
                    return -1;
                }
            }
        }
    }

    /**
     * Each call repeats library loading, certificate registration and SDK initialisation; the
     * identifiers are delivered by the SDK's callback into the listener, not by this return value.
     */
    public int initOaid(Context context) {
        int errCode = initSdk(context);
        Log.d(TAG, "return value: " + errCode);
        return errCode;
    }

    public interface OnOaidListener {
        void onOaidResult(String oAid, String vAid, String aAid);
    }
}
