// Stand-in for com.jady.retrofitclient.callback.HttpCallback: the answer to a HttpManager get or
// post. The JSON reply is turned into the type the subclasses give for T (e.g. AccountInfo for
// ResponseCallBack<AccountInfo, AccountInfo>) and handed to onResolve; a failed request goes to
// onFailed with a numeric code. Both run on the main looper.
package com.jady.retrofitclient.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpCallback<T> {

    private final Type type;

    public HttpCallback() {
        // Follows the type arguments from the concrete class up to HttpCallback's own T.
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        Class<?> c = getClass();
        while (c != null && c != HttpCallback.class) {
            Type superType = c.getGenericSuperclass();
            Class<?> superClass = c.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < args.length && i < vars.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
            }
            c = superClass;
        }
        Type t = bound.get(HttpCallback.class.getTypeParameters()[0]);
        type = t == null || t instanceof TypeVariable ? Object.class : t;
    }

    /** The reply, turned into T. */
    public abstract void onResolve(T t);

    /**
     * The request failed: errorCode is the HTTP status, "-1" when the server could not be
     * reached, or "-2" when the reply could not be read as T.
     */
    public abstract void onFailed(String errorCode, String message);

    /** The type the reply is turned into. */
    public Type getType() {
        return type;
    }
}
