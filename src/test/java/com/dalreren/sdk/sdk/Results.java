package com.dalreren.sdk.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalreren.sdk.bean.ResultBean;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the calls a front end makes on its callback (from its worker threads), for a test to
 * await them by name.
 */
public class Results {
    private final List<Object[]> calls = new ArrayList<>();

    public <T> T callback(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            synchronized (calls) {
                calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                calls.notifyAll();
            }
            return null;
        }));
    }

    /**
     * @return the argument of the first call of that name not awaited yet; fails after 5 s
     */
    @SuppressWarnings("unchecked")
    public <T> T await(String name) {
        long end = System.currentTimeMillis() + 5000;
        synchronized (calls) {
            while (true) {
                for (Object[] call : calls) {
                    if (call[0].equals(name)) {
                        calls.remove(call);
                        return (T) call[1];
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("no " + name + " call; calls: " + names());
                }
                try {
                    calls.wait(left);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /**
     * @return the payload of the next result of that name, which must report success
     */
    public <T> T ok(String callback) {
        ResultBean<T> result = await(callback);
        assertTrue(callback + ": " + result.getMsg(), result.isRet());
        return result.getObj();
    }

    /**
     * @return the message of the next result of that name, which must report a refusal
     */
    public String refused(String callback) {
        ResultBean<?> result = await(callback);
        assertFalse(result.isRet());
        return result.getMsg();
    }

    /**
     * @return how many calls of that name came that were not awaited yet
     */
    public int count(String name) {
        synchronized (calls) {
            int count = 0;
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    count++;
                }
            }
            return count;
        }
    }

    private List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object[] call : calls) {
            names.add(call[0]);
        }
        return names;
    }
}
