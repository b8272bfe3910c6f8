/*
 * Stand-in for the aicare (AiFit) scale SDK's entry point, which no registry here serves: only
 * the member this app calls. init keeps the application; the parsing the app needs is in
 * utils.AicareBleConfig.
 */
package aicare.net.cn.iweightlibrary;

import android.app.Application;

public class AiFitSDK {
    private static final AiFitSDK INSTANCE = new AiFitSDK();
    private Application application;

    public static AiFitSDK getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
