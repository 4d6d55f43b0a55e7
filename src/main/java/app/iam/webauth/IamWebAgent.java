/*
 * Builds request headers for IAM calls and runs script inside a WebView, through one shared
 * instance. createIAMHeadersMap gathers a device agent string, the language, the given
 * authorization, a value from IAMHttpUtils.buildPopForGet and an encrypted device id.
 * executeJavascript wraps a script in an optional definedness guard and a try/catch, then loads it
 * as a javascript: URL. destroy drops the stored context and the shared instance.
 */
package app.iam.webauth;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.popsigning.IAMHttpUtils;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class IamWebAgent {

    public static IamWebAgent instance = null;

    private String userAgent = "IAM_Device_Agent/2.0";
    private Context context;

    private IamWebAgent(Context context){
        this.context = context;
    }

    /**
     * Puts a backslash before each double and single quote so the script can sit inside the
     * single-quoted log call in executeJavascript; for example it's becomes it\'s.
     */
    private String escapeQuotes(String s) {
        return s.replaceAll("\"","\\\\\"").replaceAll("'","\\\\'");
    }

    /**
     * Only the context from the first call is kept; later arguments are ignored until destroy
     * clears the instance.
     */
    public static IamWebAgent getInstance(Context context){
        if (instance == null){
            instance = new IamWebAgent(context);
        }
        return instance;
    }

    public Map<String, String> createIAMHeadersMap(String url, String authorization) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        IAMHttpUtils iamHttpUtils = new IAMHttpUtils(RunTimeVariables.getInstance().getPopTokenTTL());

        // With a release string of 13 this gives IAM_Device_Agent/2.0 Android/13.
        String result = userAgent+ " Android/"+ Build.VERSION.RELEASE;
        Timber.v("result DEVICE_AGENT: "+ result);

        String accept_language = AppLocale.getValue(RunTimeVariables.getInstance().getLanguage());

        headers.put("Device-Agent", result);
        headers.put("accept-language", accept_language);
        headers.put("authorization", authorization);
        // buildPopForGet receives the map while it holds the three headers above; x-device-id is
        // added after this call and so is not in the map at that point.
        headers.put("x-authorization",iamHttpUtils.buildPopForGet(url,headers,context));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));

        return headers;
    }

    public void executeJavascript(WebView view, String js, String[] vars){
        Timber.v("javascript="+js);
        for(String var : vars){
            Timber.v("var: "+var);
        }

        StringBuilder javascript = new StringBuilder();
        javascript.append("javascript:");

        // guard: run only when all given variables are defined
        if (vars.length > 0){
            // For vars {a, b} and js f() the result is javascript:if
            // ((typeof(a)!='undefined')&&(typeof(b)!='undefined'))
            // {try{f()}catch(e){IAMAgent.log(e);IAMAgent.log('f()');}};
            javascript.append("if (");
            for(int i=0; i<vars.length; i++){
                if (i > 0){
                    javascript.append("&&");
                }
                javascript.append("(");
                javascript.append("typeof(");
                javascript.append(vars[i]);
                javascript.append(")!='undefined'");
                javascript.append(")");
            }
            javascript.append(") {");
        }

        // function body
        javascript.append("try{");
        javascript.append(js);
        javascript.append("}catch(e){IAMAgent.log(e);IAMAgent.log('"+ escapeQuotes(js) +"');}");

        // Closes the if block only when one was opened above; with no vars the try/catch runs
        // unguarded.
        if (vars.length > 0){
            javascript.append("};");
        }

        view.loadUrl(javascript.toString());
    }

    public void destroy(){
        context = null;
        // Clearing the static reference lets the next getInstance build a new agent with a new
        // context.
        instance = null;
    }
}
