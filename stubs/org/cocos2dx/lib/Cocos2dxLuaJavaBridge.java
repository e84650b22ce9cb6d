// Stand-in for cocos2d-x's Lua bridge (org.cocos2dx.lib), which no registry serves. There is no
// Lua VM here: each call is logged, and the last value each function id received and the released
// ids are kept, so a caller can see what Lua got.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
    public static final Map<Integer, String> received = Collections.synchronizedMap(new HashMap<Integer, String>());
    public static final Set<Integer> released = Collections.synchronizedSet(new HashSet<Integer>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d("Cocos2dxLuaJavaBridge", "call " + luaFunctionId + ": " + value);
        received.put(luaFunctionId, value);
        // Always 0 here; cocos2d-x's native method runs the Lua function and returns its result.
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.d("Cocos2dxLuaJavaBridge", "release " + luaFunctionId);
        released.add(luaFunctionId);
        return 0;
    }
}
